// Stand-in for the xUtils 2 library class ResponseInfo: the result of a successful request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
