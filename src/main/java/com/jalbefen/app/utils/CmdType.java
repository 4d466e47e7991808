/*
 * Integer codes for two commands: fetching payment and paying.
 */
package com.jalbefen.app.utils;

public class CmdType {
    /** 获取支付 **/
    public static final int GET_PAY = 1;
    public static final int PAY = 2;
}
