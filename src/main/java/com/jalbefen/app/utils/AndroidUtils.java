/*
 * Static helpers for a network check, one private preferences file, an empty-string test and a
 * toast for server codes. getStringByKey and saveStringByKey always use the same file, named by
 * Constant.SHAREDPREFERENCES_NAME, so a value saved by one is read by the other.
 */
package com.jalbefen.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalbefen.app.net.NetworkImpl;

public class AndroidUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which reads as unavailable rather than
        // throwing.
        return info != null && info.isConnected();
    }

    public static String getStringByKey(Context context, String key) {
        // Returns null when the key was never saved.
        return context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public static void saveStringByKey(Context context, String key, String value) {
        // commit writes to disk before returning, rather than in the background.
        context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    public static boolean isEmpty(String str) {
        // Only null and length 0 count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    /**
     * 提示服务器返回的错误码
     */
    public static void showSvrCodeError(Context context, int svrcode) {
        // Example: svrcode 500 shows 服务器错误：500, while NetworkImpl.NETWORK_ERROR gets the network
        // message instead.
        String text = svrcode == NetworkImpl.NETWORK_ERROR ? "网络连接有问题" : "服务器错误：" + svrcode;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
