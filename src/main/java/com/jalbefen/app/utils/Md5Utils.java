/*
 * Hashes through SHA1Utils.digest with the MD5 algorithm name, so both hashes share one hex
 * formatting.
 */
package com.jalbefen.app.utils;

public class Md5Utils {

    /**
     * 字符串UTF-8字节的MD5，小写十六进制
     */
    public static String encode(String text) {
        return SHA1Utils.digest("MD5", text);
    }
}
