/*
 * Converts strings to and from Base64 text with android.util.Base64, reading the input as UTF-8
 * bytes; on an encoding error, encodeToString and decodeToString log it and return an empty
 * string.
 */
package com.ixletia.manage.beauty.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * @Description Base64加解密
 */
public class Base64Utils {

    /**
     * base64编码
     */
    public static String encodeToString(String src) {
        String dest = "";
        try {
            byte[] encode = src.getBytes("UTF-8");
            // Base64.DEFAULT breaks long output into lines and ends it with a newline.
            dest = Base64.encodeToString(encode, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            AppLog.logExceptionMsg(e);
        }
        return dest;
    }

    /**
     * base64解码
     */
    public static String decodeToString(String src) {
        String dest = "";
        try {
            byte[] decode = src.getBytes("UTF-8");
            dest = new String(Base64.decode(decode, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            AppLog.logExceptionMsg(e);
        }
        return dest;
    }

    public static String toBase64(String src) {
        // Newlines are stripped from the input and from the encoded output, so the result is a
        // single line; getBytes() with no argument uses the platform default charset.
        return Base64.encodeToString(src.replaceAll("\n", "").getBytes(), Base64.DEFAULT).replace("\n", "");
    }
}
