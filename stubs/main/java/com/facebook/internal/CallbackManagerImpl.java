// Stand-in for the Facebook SDK's CallbackManagerImpl (not served by any registry here): hands the result of an SDK activity to the callback registered for its request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> _callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        _callbacks.put(requestCode, callback);
    }

    // Results of activities the SDK did not start are not claimed.
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = _callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
