/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest and returns lowercase hex. SHA-1
 * here and MD5 through Md5Utils both go through digest.
 */
package com.jalbefen.app.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Utils {

    /**
     * 字符串UTF-8字节的SHA-1，小写十六进制
     */
    public static String encryptToSHA(String text) {
        return digest("SHA-1", text);
    }

    static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so %02x prints exactly two digits:
                // byte -1 gives ff, byte 10 gives 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and SHA-1 are required on every Java platform, so this is not expected in
            // practice; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
