// Stand-in for the Facebook SDK's FacebookSdk (not served by any registry here): only the members this project calls.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class FacebookSdk {
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile boolean _sdkInitialized = false;
    private static volatile String _applicationId = null;

    private FacebookSdk() {}

    /**
     * Run at app start by FacebookInitProvider, as the SDK starts itself. The app id comes from the
     * manifest meta-data com.facebook.sdk.ApplicationId; without one the SDK stays uninitialized.
     */
    public static synchronized void sdkInitialize(Context applicationContext) {
        if (_sdkInitialized) {
            return;
        }
        try {
            ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            _applicationId = ai.metaData == null ? null : ai.metaData.getString(APPLICATION_ID_PROPERTY);
        } catch (PackageManager.NameNotFoundException e) {
            _applicationId = null;
        }
        if (TextUtils.isEmpty(_applicationId)) {
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml");
        }
        _sdkInitialized = true;
    }

    public static boolean isInitialized() {
        return _sdkInitialized;
    }

    public static String getApplicationId() {
        return _applicationId;
    }
}
