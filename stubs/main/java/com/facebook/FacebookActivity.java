// Stand-in for the Facebook SDK's FacebookActivity (not served by any registry here): the login screen LoginManager opens.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * The local stand-in account grants what is asked at once; leaving the screen with Back cancels.
 */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
