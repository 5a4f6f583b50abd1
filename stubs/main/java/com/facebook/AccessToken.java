// Stand-in for the Facebook SDK's AccessToken (not served by any registry here): only the members this project calls.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public final class AccessToken {
    // A token lasts 60 days, as the SDK's long-lived tokens do.
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken _currentAccessToken = null;

    private final String _token;
    private final String _applicationId;
    private final String _userId;
    private final Date _expires;

    public AccessToken(String accessToken, String applicationId, String userId) {
        _token = accessToken;
        _applicationId = applicationId;
        _userId = userId;
        _expires = new Date(System.currentTimeMillis() + LIFETIME_MS);
    }

    public static AccessToken getCurrentAccessToken() {
        return _currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        _currentAccessToken = accessToken;
    }

    /**
     * Renews the current token's lifetime, answering on the main thread as the SDK's refresh does.
     */
    public static void refreshCurrentAccessTokenAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = _currentAccessToken;
            if (token != null) {
                setCurrentAccessToken(new AccessToken(token._token, token._applicationId, token._userId));
            }
        });
    }

    public boolean isExpired() {
        return new Date().after(_expires);
    }

    public String getToken() {
        return _token;
    }

    public String getApplicationId() {
        return _applicationId;
    }

    public String getUserId() {
        return _userId;
    }
}
