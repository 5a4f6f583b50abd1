/*
 * Converts between query-style text such as a=1&b=2 and string maps. link2Map splits on '&' and
 * '=' and keeps pairs that have a non-empty value, and map2String joins a map back together with
 * its keys in sorted order.
 */
package com.branozo.onesdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一些扩展的字符串处理方法
 *
 */
public class StringUtils {

    private static final String LOG_TAG = "StringUtils";

    /**
     * 将链接转换成键值对
     *
     * @param site 例如：a=1&b=2&c=q1w2e3r4&d=x1
     * @return 认定符合传入形式, value值为空的项会被忽略。return map = {a=1 b=2 c=q1w2e3r4 d=x1}
     */
    public static Map<String, String> link2Map(String site) {
        String[] args = site.split("&");
        Map<String, String> map = new HashMap<>();
        for (String arg : args) {
            // split drops trailing empty strings, so "a=" yields one element and is skipped.
            // "a=1=2" yields three elements: it is logged, yet still stores a=1. "=1" stores an
            // empty key, and a repeated key keeps its last value.
            String[] pair = arg.split("=");
            if (pair.length != 2)
                Log.w(LOG_TAG, arg+" should contains only one '='!!!");
            if (pair.length < 2 || TextUtils.isEmpty(pair[1])) {
                continue;
            }
            map.put(pair[0], pair[1]);
        }

        return map;
    }

    /**
     * 将map转换成字符串
     * @param params 需要转成字符串的map，sdk内部参数会先排序再拼接成字符串
     * @return 以&分隔，以=连接的字符串
     * e.g.
     * 传入map = {a=1 b=2 c=3 d=4}
     * 返回string = "a=1&b=2&c=3&d=4"
     */
    public static String map2String(Map<String, String> params){
        return map2String(params, "=", "&");
    }

    public static String map2String(Map<String, String> params, String kvConnection, String middleConnection){
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting makes the output independent of the map's iteration order, e.g. {b=2, a=1} gives
        // a=1&b=2. Values are appended unescaped, and a null value becomes the text null.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            int lastIndex = keys.size() - 1;
            builder.append(key).append(kvConnection).append(value);
            if(i != lastIndex){
                builder.append(middleConnection);
            }
        }

        return builder.toString();
    }
}
