/*
 * Opens the QR scanning activity and keeps the caller's listener in a static field, so the scan
 * result can be handed back later through callScanListener. Each scan call replaces the stored
 * listener.
 */
package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.Utils;

public class QrCodeScanUtil {
    private static CodeScanListener listener;

    /**
     * Returns true when no listener is stored; otherwise returns the listener's own result.
     */
    public static boolean callScanListener(int code, String result) {
        if (listener != null) {
            return listener.scanComplete(code, result);
        }
        return true;
    }

    public static void scan(Activity activity, CodeScanListener l) {
        scan(activity, l, true);
    }

    public static void scan(Activity activity, CodeScanListener l, boolean needRequestPermissions) {
        listener = l;
        if (Utils.hasClass("com.google.zxing.MultiFormatReader")) {
            Intent intent = new Intent(activity, QrScanActivity.class);
            intent.putExtra("need_request_permissions", needRequestPermissions);
            activity.startActivity(intent);
        } else {
            // Without the zxing reader class, this reports code -1 with a message instead of
            // opening the scanner.
            callScanListener(-1, activity.getString(R.string.onesdk_qrcode_classes_unloaded));
        }
    }
}
