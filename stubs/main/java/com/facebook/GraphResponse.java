// Stand-in for the Facebook SDK's GraphResponse (not served by any registry here): only the members this project calls.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject _jsonObject;

    GraphResponse(JSONObject jsonObject) {
        _jsonObject = jsonObject;
    }

    // null when the request failed.
    public JSONObject getJSONObject() {
        return _jsonObject;
    }
}
