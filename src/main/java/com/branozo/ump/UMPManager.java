/*
 * Wraps the User Messaging Platform consent flow behind a lazily created singleton. init must run
 * first because it stores the ConsentInformation and starts an asynchronous consent update. Until
 * then, canRequestAds and isPrivacyOptionsRequired return false and
 * loadAndShowConsentFormIfRequired does nothing. Both form methods post their work to the
 * activity's UI thread. hasConsentForPurposeOne combines the privacy-options status with the IAB
 * TCF purpose-consent string kept in default shared preferences.
 */
package com.branozo.ump;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class UMPManager {
    private final String TAG = "UMPManager";
    private ConsentInformation consentInformation = null;
    public static final int DEFAULT_VALUE = 0;

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private volatile static UMPManager INSTANCE;

    public static UMPManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UMPManager.class) {
                // Second check under the lock: two threads may both pass the outer check, and only
                // the first to enter creates the instance.
                if (INSTANCE == null) {
                    INSTANCE = new UMPManager();
                }
            }
        }
        return INSTANCE;
    }


    public boolean canRequestAds() {
        if (null == consentInformation) {
            return false;
        }
        Log.d(TAG, "canRequestAds:" + consentInformation.canRequestAds());
        return consentInformation.canRequestAds();
    }


    public ConsentRequestParameters getConsentRequestParameters(Activity activity, String deviceId) {
        // TextUtils.isEmpty treats null and an empty string alike, and either gives production
        // parameters; any other value forces the EEA debug geography and registers the value as a
        // hashed test device ID.
        if (TextUtils.isEmpty(deviceId)) {
            return new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        } else {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(deviceId)
                    .build();
            return new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .setConsentDebugSettings(debugSettings)
                    .build();
        }
    }

    public boolean hasConsentForPurposeOne(Activity activity ) {
        // Also returns true before init, because isPrivacyOptionsRequired returns false while
        // consentInformation is null.
        if (!isPrivacyOptionsRequired()) {
            return true;
        } else if (null != activity) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            // IAB TCF stores one character per purpose, with '1' meaning consent, and index 0 is
            // purpose one; for example "1011" gives true, "0111" gives false, and a missing or
            // empty value falls through to false.
            String consentString = sp.getString("IABTCF_PurposeConsents", "");
            if (!consentString.isEmpty()) {
                return String.valueOf(consentString.charAt(0)).equals("1");
            }
        }
        return false;
    }

    public void init(Activity activity, String deviceId) {
        if (null == activity) {
            return;
        }
        ConsentRequestParameters params = getConsentRequestParameters(activity, deviceId);
        // Assigned before the request finishes, so the other methods see the cached consent state
        // until the update succeeds.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Both listeners only log, so callers are not told when the update completes or fails.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    Log.d(TAG, "OnConsentInfoUpdateSuccessListener ******");
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.w(TAG, String.format("%s:+++: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                }
        );
    }

    public boolean isPrivacyOptionsRequired() {
        if (null == consentInformation) {
            return false;
        }
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void loadAndShowConsentFormIfRequired(Activity activity) {
        if (null == consentInformation) {
            return;
        } else if (null == activity) {
            return;
        }
        // Loading and showing the form are posted to the UI thread, so this method may be called
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (null != formError) {
                            Log.w(TAG, String.format("%s:----: %s", formError.getErrorCode(), formError.getMessage()));
                        }
                        // Checked after dismissal so the log reflects the state that follows the
                        // user's choice.
                        if (consentInformation.canRequestAds()) {
                            Log.d(TAG, "canRequestAds ****** " + true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike loadAndShowConsentFormIfRequired, this method does not require init to have run.
     */
    public void showPrivacyOptionsForm(Activity activity) {
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (null != formError) {
                            Log.d(TAG, "formError:" + formError.getMessage() + formError.getErrorCode());
                        }
                    }
                });
            }
        });
    }
}
