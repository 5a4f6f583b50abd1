/*
 * Turns bytes into an MD5 hex string.
 */
package com.branozo.onesdk.utils;

import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * 计算数据的 MD5，返回 32 位小写十六进制字符串；失败时返回 null
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff, and %02x pads 10 to
                // 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
