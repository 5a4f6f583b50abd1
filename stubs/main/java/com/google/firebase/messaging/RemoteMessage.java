// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by any registry here): only the members this project calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the message's bundle as FCM delivers it: the sender under "from", a notification's
 * fields under "gcm.n.", and the data payload as the remaining string keys.
 */
public final class RemoteMessage {
    private final Bundle _bundle;

    public RemoteMessage(Bundle bundle) {
        _bundle = bundle;
    }

    public String getFrom() {
        return _bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : _bundle.keySet()) {
            Object value = _bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    // null for a data-only message.
    public Notification getNotification() {
        if (!"1".equals(_bundle.getString("gcm.n.e"))) {
            return null;
        }
        return new Notification(_bundle.getString("gcm.n.title"), _bundle.getString("gcm.n.body"));
    }

    public static class Notification {
        private final String _title;
        private final String _body;

        Notification(String title, String body) {
            _title = title;
            _body = body;
        }

        public String getTitle() {
            return _title;
        }

        public String getBody() {
            return _body;
        }
    }
}
