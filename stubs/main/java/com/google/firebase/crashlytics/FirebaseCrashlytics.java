// Stand-in for Firebase Crashlytics (not served by any registry here): only the members this project calls; log lines go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics _instance = null;

    private FirebaseCrashlytics() {}

    public static synchronized FirebaseCrashlytics getInstance() {
        if (_instance == null) {
            _instance = new FirebaseCrashlytics();
        }
        return _instance;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
