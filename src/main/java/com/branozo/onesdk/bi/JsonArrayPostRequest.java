/*
 * Volley POST request that sends a list of JSON-object strings as one JSON array and, on any
 * successful reply, hands those same strings back to the listener as a String array. Volley builds
 * the request from getBody and getBodyContentType, then calls parseNetworkResponse and then
 * deliverResponse, which passes the result through notifyResponse to the listener.
 */
package com.branozo.onesdk.bi;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 自定义JsonRequest 继承 Request 
 * 用POST方式 
 */  
public class JsonArrayPostRequest extends Request {  
    private Response.Listener listener;
    private List<String> bodies;

    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    public JsonArrayPostRequest(String url, List<String> bodies, Response.Listener listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.bodies = bodies;
        this.listener = listener;
    }

    protected void notifyResponse(String[] response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        notifyResponse((String[]) response);
    }

    @Override
    public byte[] getBody() {
        JSONArray array = new JSONArray();
        // Strings that are not valid JSON objects are dropped with a stack trace, so
        // ["{\"a\":1}","bad"] sends [{"a":1}].
        for (String body : bodies){
            try {
                array.put(new JSONObject(body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String json = array.toString();
        if (!TextUtils.isEmpty(json)){
            // An empty list still serializes as "[]", so bytes are returned; they use the default
            // charset.
            return json.getBytes();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // The reply body is not read; success carries the original bodies, so the listener learns
        // which records were sent.
        return Response.success(bodies.toArray(new String[0]), HttpHeaderParser.parseCacheHeaders(response));
    }
}
