// Stand-in for the UMP SDK's ConsentInformation (not served by any registry here): only the members this project calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers as in a region without a consent requirement. The consent status is kept in the app's
 * preferences, so it is known from the last update until the next one.
 */
public class ConsentInformation {
    private static final String PREFS_NAME = "com.google.android.ump";
    private static final String KEY_CONSENT_STATUS = "consent_status";
    // ConsentStatus values of the SDK.
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_NOT_REQUIRED = 1;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    private final SharedPreferences _prefs;

    ConsentInformation(Context context) {
        _prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // The update answers on the main thread, as the SDK's does.
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            _prefs.edit().putInt(KEY_CONSENT_STATUS, STATUS_NOT_REQUIRED).apply();
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return _prefs.getInt(KEY_CONSENT_STATUS, STATUS_UNKNOWN) == STATUS_NOT_REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return _prefs.getInt(KEY_CONSENT_STATUS, STATUS_UNKNOWN) == STATUS_UNKNOWN
                ? PrivacyOptionsRequirementStatus.UNKNOWN : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
