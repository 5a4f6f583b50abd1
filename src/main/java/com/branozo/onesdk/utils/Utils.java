/*
 * Checks by name whether a class can be loaded; only ClassNotFoundException turns into false.
 */
package com.branozo.onesdk.utils;

/**
 * 通用工具方法
 */
public class Utils {

    /**
     * 判断类是否存在，用于检查可选的 SDK 是否被打包
     */
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
