// Stand-in for the UMP SDK's UserMessagingPlatform (not served by any registry here): only the members this project calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * With no consent requirement there is no form to show: the listener hears at once that the form
 * is dismissed, with no error.
 */
public final class UserMessagingPlatform {
    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
