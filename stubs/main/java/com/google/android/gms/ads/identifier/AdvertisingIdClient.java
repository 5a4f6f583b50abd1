// Stand-in for Play services' AdvertisingIdClient (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String PREFS_NAME = "com.google.android.gms.ads.identifier";
    private static final String KEY_ADID = "adid";

    /**
     * The advertising id is made once per install and kept in the app's preferences; ad tracking
     * is not limited.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ADID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ADID, id).apply();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String _advertisingId;
        private final boolean _limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            _advertisingId = advertisingId;
            _limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return _advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return _limitAdTrackingEnabled;
        }
    }
}
