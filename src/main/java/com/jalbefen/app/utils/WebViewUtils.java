/*
 * WebView callbacks that report page state back to MainActivity. The view client keeps links
 * inside the WebView and signals a working network whenever a page finishes. The chrome client
 * toggles the loading view by progress. Both cast their context to MainActivity, so they only work
 * when that context is a MainActivity.
 */
package com.jalbefen.app.utils;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalbefen.app.MainActivity;

public class WebViewUtils {
    private Context context;

    public WebViewUtils(Context context) {
        this.context = context;
    }

    /**
     * 在WebView内打开链接，页面加载完毕说明网络正常
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the url in the same view keeps navigation away from any
            // external browser.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((MainActivity) context).networkWorking();
        }
    }

    /**
     * 根据加载进度显示或隐藏加载中视图
     */
    public class MyWebChromeClient extends WebChromeClient {
        /**
         * This field, not the outer class's context, is what the progress callbacks cast.
         */
        private Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Any progress below 100 shows the loading view, and only 100 hides it: 30 shows, 100
            // hides.
            if (newProgress < 100) {
                ((MainActivity) context).loadingNow();
            } else {
                ((MainActivity) context).overLoad();
            }
        }
    }
}
