// Stand-in for androidx.core.app.ActivityCompat (not served by any registry here): hands on to the support library's ActivityCompat.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    // Declared here because AndroidUtil looks them up with getDeclaredMethod.
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
