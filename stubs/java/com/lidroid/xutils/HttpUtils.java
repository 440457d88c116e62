// Stand-in for the xUtils 2 library class HttpUtils: sends the request with Apache HttpClient on a background thread and calls back on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each request on one of three daemon threads and reads the whole response body as a string.
 * It posts onStart, then onSuccess or onFailure, to the main thread's Handler.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xUtils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int connectionTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectionTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /** The response body (UTF-8 unless the response names a charset) is the result; a status of 300 and up is a failure. */
    public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) execute(url, params));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(responseInfo);
                        }
                    });
                } catch (final HttpException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String execute(String url, RequestParams params) throws HttpException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), connectionTimeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), soTimeout);
        try {
            if (params != null && !params.getQueryStringParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?")
                        + URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
            }
            // The method argument is never read, so every request goes out as a POST, with any
            // query-string parameters added to the URL. xUtils sends the HTTP method it was given.
            HttpPost request = new HttpPost(url);
            if (params != null) {
                for (Header header : params.getHeaders()) {
                    request.addHeader(header);
                }
                request.setEntity(params.getEntity());
            }
            HttpResponse response = client.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() >= 300) {
                throw new HttpException(status.getReasonPhrase());
            }
            HttpEntity entity = response.getEntity();
            return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
