// Stand-in for the Facebook SDK's GraphRequest (not served by any registry here): only the members this project calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The graph here is the local stand-in account: a valid token may read its own node ("me");
 * every other request fails as for an object that does not exist.
 */
public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken _accessToken;
    private final String _graphPath;
    private final HttpMethod _httpMethod;
    private final Callback _callback;
    private Bundle _parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        _accessToken = accessToken;
        _graphPath = graphPath;
        _parameters = parameters != null ? parameters : new Bundle();
        _httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        _callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        _parameters = parameters;
    }

    // The callback runs on the main thread, as the SDK's does.
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = new GraphResponse(answer());
            if (_callback != null) {
                _callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        if (_accessToken == null || _accessToken.isExpired()) {
            Log.w(TAG, _httpMethod + " " + _graphPath + ": an active access token must be used");
            return null;
        }
        if (_httpMethod != HttpMethod.GET || !"me".equals(_graphPath)) {
            Log.w(TAG, _httpMethod + " " + _graphPath + ": object does not exist");
            return null;
        }
        try {
            String id = _accessToken.getUserId();
            JSONObject me = new JSONObject();
            me.put("id", id);
            me.put("name", "User " + id);
            me.put("email", id + "@example.com");
            me.put("link", "https://www.facebook.com/" + id);
            // Only the asked fields are answered; id and name when none are asked.
            JSONObject answer = new JSONObject();
            for (String field : _parameters.getString("fields", "id,name").split(",")) {
                answer.putOpt(field.trim(), me.opt(field.trim()));
            }
            return answer;
        } catch (JSONException e) {
            Log.e(TAG, "build json error:" + e.getMessage());
            return null;
        }
    }
}
