// Stand-in for the Facebook SDK's LoginManager (not served by any registry here): only the members this project calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

/**
 * Signs in one local stand-in account: there is no login screen, the account grants what is asked.
 */
public class LoginManager {
    private static LoginManager _instance = null;
    // The local account's user id, made at its first sign-in.
    private static String _userId = null;

    private FacebookCallback<LoginResult> _callback = null;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (_instance == null) {
            _instance = new LoginManager();
        }
        return _instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        _callback = callback;
    }

    /**
     * The result comes on the main thread, as after the SDK's login activity returns: a new token is
     * current, the profile is fetched, then the callback hears of the success.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_userId == null) {
                _userId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), FacebookSdk.getApplicationId(), _userId);
            AccessToken.setCurrentAccessToken(token);
            Profile.fetchProfileForCurrentAccessToken();
            if (_callback != null) {
                _callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
