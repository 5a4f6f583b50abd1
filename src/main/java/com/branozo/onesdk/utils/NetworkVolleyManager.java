/*
 * Holds one Volley RequestQueue, built on the first getInstance call, that every added request
 * goes through.
 */
package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 进程内唯一的 Volley 请求队列
 */
public class NetworkVolleyManager {

    private static NetworkVolleyManager _instance = null;
    private RequestQueue _requestQueue;

    private NetworkVolleyManager(Context context) {
        // 使用 ApplicationContext，队列不持有 Activity
        _requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized stops two first calls from each building a queue; later calls ignore their
     * context argument.
     */
    public static synchronized NetworkVolleyManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new NetworkVolleyManager(context);
        }
        return _instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        _requestQueue.add(request);
    }
}
