package com.branozo.client.jni;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.branozo.jelly.ControllerActivity;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;
import com.branozo.ump.UMPManager;

/**
 * JNI bridge to the engine. The native methods are implemented by the engine's library; the Java
 * members answer from the device, the manifest and the stored preferences.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * The engine's UserDefault file, so values stored here are the ones the engine reads.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Context _context = null;
    private static int _dbgThreadId = 0;

    public static native void nativeCall(String event, String json);

    public static native String nativeGetUserID();

    public static native int nativeGetUserLevel();

    public static native void nativeSetIntUserDefault(String key, int value);

    public static native void nativeSetStringUserDefault(String key, String value);

    public static native String nativeClientVersion();

    public static native int nativeIsTestMode();

    public static native String nativeGateway();

    /**
     * Keeps the application context; every other Java member needs it.
     */
    public static void init(Context context) {
        _context = context.getApplicationContext();
    }

    public static boolean hasClass(String className) {
        return Utils.hasClass(className);
    }

    /**
     * The store number of this build, from the manifest meta-data "onesdk.store" (the key BIManager
     * reads as its store); null when the manifest has none.
     */
    public static String getCurrentPlatform() {
        return AndroidUtil.getMetaValue(_context, "onesdk.store");
    }

    public static void putStringSharedPreferences(String key, String value) {
        _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringSharedPreferences(String key, String defaultValue) {
        return _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String getVersionName() {
        return AndroidUtil.getVersionName(_context);
    }

    /**
     * The app's ANDROID_ID (one per signing key, user and device since Android 8); "" when unusable.
     */
    public static String getVendorID() {
        return AndroidUtil.getAndroidID(_context);
    }

    public static String getDeviceModel() {
        return AndroidUtil.getDeviceModel();
    }

    /**
     * The province stored under "province"; "" when none was stored.
     */
    public static String getProvince() {
        return getStringSharedPreferences("province", "");
    }

    public static void setIsFromGameCenter(String isFromGameCenter) {
        putStringSharedPreferences("isFromGameCenter", isFromGameCenter);
    }

    public static void setGame233UID(String uid) {
        putStringSharedPreferences("game233_uid", uid);
    }

    public static void setGame233SID(String sid) {
        putStringSharedPreferences("game233_sid", sid);
    }

    /**
     * Keeps the pid of the debugging agent process started by DebuggingAgent.
     */
    public static void setDbgThreadId(int threadId) {
        _dbgThreadId = threadId;
        Log.i(TAG, "debugging agent pid: " + threadId);
    }

    /**
     * Starts the consent request (UMPManager) on the game activity. deviceId is the hashed test
     * device id, empty in release builds.
     */
    public static void initUMP(final String deviceId) {
        final Activity activity = ControllerActivity.getInstance();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UMPManager.getInstance().init(activity, deviceId);
            }
        });
    }
}
