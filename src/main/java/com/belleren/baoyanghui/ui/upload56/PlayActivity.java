/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address from the "address"
 * intent extra. Links the user follows load in the same WebView, and a progress bar tracks the
 * page load. The back key first steps back through the WebView's history and closes the activity
 * only when there is no earlier page.
 */
package com.belleren.baoyanghui.ui.upload56;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belleren.baoyanghui.R;

public class PlayActivity extends Activity implements View.OnClickListener {

    private WebView mWebView;
    
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_layout);
        mWebView = (WebView)findViewById(R.id.web);
        mWebView.getSettings().setJavaScriptEnabled(true);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        
        progress_bar.setMax(100);
        
        String url = getIntent().getStringExtra("address");
        mWebView.loadUrl(url);
        
        //实现在当前WebView 中加载网页
        mWebView.setWebViewClient(new WebViewClient()
            {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                // Loading the url into this same view and returning true keeps navigation inside
                // this WebView, so links do not open an external browser.
                view.loadUrl(url);
                return true;
                }
            });
        
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress)
                {
                super.onProgressChanged(view, newProgress);
                
                progress_bar.setProgress(newProgress);
                
                // The bar is hidden once the load reaches 100 and is never shown again, so pages
                // reached later through links show no progress.
                if(newProgress==100){
                    progress_bar.setVisibility(View.GONE);
                }
                }
            
        
        });
    }

    @Override
    public void onClick(View v) {
    }
    
    @Override
    public boolean onKeyDown(int keyCoder,KeyEvent event){
        
        //判断是否有上一个页面
        
        if(mWebView.canGoBack()&& keyCoder == KeyEvent.KEYCODE_BACK){
            //返回上一个页面
            mWebView.goBack();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }   else if (keyCoder == KeyEvent.KEYCODE_BACK) {
            // Back with no history left closes the activity; all other keys fall through and
            // return false.
            finish();
        }
         
        return false;
    }

}
