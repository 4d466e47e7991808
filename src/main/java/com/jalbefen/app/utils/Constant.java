/*
 * Shared string constants: the fixed page addresses the app opens, plus short names used as keys
 * and as the preferences file name.
 */
package com.jalbefen.app.utils;

public class Constant {
    /**
     * 主页网址
     */
    public static final String HOME_URL = "http://m.shop-portal.example/";

    /**
     * 二手房地址
     */
    public static final String HOUSE_URL = "http://m.shop-portal.example/rshow";

    /**
     * 商城地址
     */
    public static final String MALL_URL = "http://jfapp.shop-portal.example/";

    /**
     * 我的页面地址
     */
    public static final String ME_URL = "http://m.shop-portal.example/mine";

    /**
     * 由jsbridge调起的重新打开webview的网址
     */
    public static final String WEBVIEW_URL = "webview_url";

    /**
     * 存在Sharepreference中的一些字段
     */
    public static final String BASE_URL = "base_url" ;

    /**
     * Preferences file name, separate from the key names BASE_URL and KEY_HAS_FINISH_GUIDE that
     * are meant to be stored under it.
     */
    public static final String SHAREDPREFERENCES_NAME = "liangongbao";

    /** 配置文件字段 **/
    public static final String KEY_HAS_FINISH_GUIDE = "finish_guide";


    /**
     * js调起webview关闭时H5初始化网址的跳转
     */
    public static final String WEB_WINDOW_CALL = "call";
}
