/*
 * POSTs a batch of JSON event strings as one JSON array through Volley and, on a successful HTTP
 * response, hands back the same event strings it sent rather than anything read from the server
 * reply.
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

public class BiEventRequest extends Request<String[]> {
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    private List<String> bodies = null;
    private Response.Listener<String[]> successListener = null;

    public BiEventRequest(String server, List<String> bodies, Response.Listener<String[]> successListener, Response.ErrorListener errorListener) {
        super(Method.POST, server, errorListener);
        this.bodies = bodies;
        this.successListener = successListener;
    }

    @Override
    protected void deliverResponse(String[] response) {
        this.successListener.onResponse(response);
    }

    /**
     * Each string is parsed into a JSONObject; strings that fail to parse are printed and skipped,
     * so the array can hold fewer events than the list.
     */
    @Override
    public byte[] getBody() {
        JSONArray jsonArray = new JSONArray();
        for (String body : this.bodies) {
            try {
                jsonArray.put(new JSONObject(body));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        String json = jsonArray.toString();
        if (!TextUtils.isEmpty(json)) {
            return json.getBytes();
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected Response<String[]> parseNetworkResponse(NetworkResponse response) {
        // The response body is not read; the success listener receives the original event strings,
        // with cache metadata taken from the response headers.
        return Response.success(this.bodies.toArray(new String[0]), HttpHeaderParser.parseCacheHeaders(response));
    }
}
