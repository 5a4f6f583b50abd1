/*
 * Sends a JSON payload as a Volley POST to the address returned by DeviceManager.nativeGateway()
 * and reports whether the server accepted it. getBody encodes the JSON with CodecUtils and then
 * compresses it, and parseNetworkResponse reverses those steps on the reply before it reads the
 * reply's error field. The Boolean result reaches the listener through deliverResponse, while
 * failures in decoding or parsing go to the error listener.
 */
package com.branozo.jelly.purchase;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;
import com.branozo.client.jni.DeviceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IAPBIRequest extends Request<Boolean> {

    private static final String TAG = "IAPBIRequest";

    private final String PROTOCOL_VER = "cpv";

    private final Response.Listener<Boolean> mListener;
    private final String mJson;

    public IAPBIRequest(String json, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, DeviceManager.nativeGateway(), errorListener);
        mListener = listener;
        mJson = json;
    }

    @Override
    protected void deliverResponse(Boolean response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        // If compress throws, the exception is printed and the encoded bytes are sent without
        // compression.
        byte[] buffer = CodecUtils.en_deCodeV2(mJson.getBytes(), true);
        try {
            buffer = CodecUtils.compress(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("cpv", "2.0");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Content-Encoding", "gzip");

        return headers;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] unGzip = CodecUtils.decompressv2(response.data);
            String jsonString = new String(CodecUtils.en_deCodeV2(unGzip, false), HttpHeaderParser.parseCharset(response.headers));
            Log.i(TAG, "jsonStr:" + jsonString);

            JSONObject json = new JSONObject(jsonString);
            // optInt yields 0 when the error field is absent or not numeric, so a reply without it
            // counts as accepted. A nonzero error still arrives as a successful Response carrying
            // false.
            if (json.optInt("error") == 0) {
                return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Log.i(TAG, "server error:" + json.optString("errorMsg"));
                return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // Any decode, charset or JSON failure becomes a VolleyError for the error listener
            // rather than a false result.
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }
}
