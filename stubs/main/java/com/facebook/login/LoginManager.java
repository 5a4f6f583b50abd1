// Stand-in for the Facebook SDK's LoginManager (not served by any registry here): only the members this project calls.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.UUID;

/**
 * Signs in one local stand-in account: the login screen (FacebookActivity) grants what is asked.
 */
public class LoginManager {
    // The request code the SDK's login screen answers under.
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static LoginManager _instance = null;
    // The local account's user id, made at its first sign-in.
    private static String _userId = null;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (_instance == null) {
            _instance = new LoginManager();
        }
        return _instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, callback));
    }

    /**
     * Opens the login screen; its answer comes back through the activity's onActivityResult to the
     * CallbackManager, as with the SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), LOGIN_REQUEST_CODE);
    }

    /**
     * On RESULT_OK a new token is current, the profile is fetched, then the callback hears of the
     * success; any other result is a cancel.
     */
    private boolean onLoginResult(int resultCode, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return true;
        }
        if (_userId == null) {
            _userId = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), FacebookSdk.getApplicationId(), _userId);
        AccessToken.setCurrentAccessToken(token);
        Profile.fetchProfileForCurrentAccessToken();
        callback.onSuccess(new LoginResult(token));
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
