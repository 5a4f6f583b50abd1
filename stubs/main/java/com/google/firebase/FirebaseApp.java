// Stand-in for Firebase's FirebaseApp (not served by any registry here): only the members this project calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp _defaultApp = null;

    private final Context _applicationContext;

    private FirebaseApp(Context applicationContext) {
        _applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Each call replaces the default app in this stub, unlike Firebase, which keeps the first
        // one.
        _defaultApp = new FirebaseApp(context.getApplicationContext());
        return _defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (_defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return _defaultApp;
    }

    public Context getApplicationContext() {
        return _applicationContext;
    }
}
