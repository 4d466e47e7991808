/*
 * Builds a fresh AsyncHttpClient on every call, so no client and none of its settings are shared
 * between requests.
 */
package com.jalbefen.app.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class MyAsyncHttpClient {

    /**
     * NetworkImpl 每次请求所用的客户端
     */
    public static AsyncHttpClient createClient(Context context) {
        return new AsyncHttpClient();
    }
}
