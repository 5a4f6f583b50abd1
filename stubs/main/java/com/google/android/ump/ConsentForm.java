// Stand-in for the UMP SDK's ConsentForm (not served by any registry here): only the members this project calls.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
