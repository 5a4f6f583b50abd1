/*
 * Static helpers that an SDK uses to read device, network, package and locale details, and to
 * launch installs, store pages, URLs and uninstalls. They also handle the clipboard, schedule and
 * cancel local notifications, and call AndroidX or support-library helpers through reflection.
 * Device identifiers pass through shared static caches, which record a failed lookup with a marker
 * word so that later calls return "" without asking the system again. Privacy-sensitive lookups
 * log through logPrivacy, which prints only when the app is debuggable. registerNotification and
 * cancelNotification must use the same numeric request code for a cancel to match a scheduled
 * alarm.
 */
package com.branozo.onesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.android.NotificationBroadcaster;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.purchase.PurchaseController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {
    /**
     * Holds the last subscriber ID, "" before the first lookup, or the marker "imsi" once a lookup
     * has failed, which suppresses all further attempts for the life of the process.
     */
    private static String imsiCache = "";
    /**
     * Holds the formatted hardware address after the first lookup, or a fixed fallback address
     * when none could be read; it never returns to "" once set.
     */
    private static String macAddressCache = "";
    /**
     * Holds the SIM serial, or the marker "iccid" after a failed lookup, which makes getICCID
     * return "" from then on.
     */
    private static String iccidCache = "";
    /**
     * Holds the operator code read while the SIM was ready, or the marker "simoperator" after a
     * failed lookup.
     */
    private static String simOperatorCache = "";
    /**
     * Holds a validated Android ID; values rejected by getAndroidID are stored as "", so each
     * later call queries the system again.
     */
    private static String androidIdCache = "";
    /**
     * Maps a slot index to its IMEI, or to the marker "imei" after a failed lookup; key -1 stands
     * for the default-slot query.
     */
    private static Map<Integer, String> imeiCache = new HashMap<>();
    /**
     * Result of the last real network query, handed back unchanged to calls made within the
     * throttle window; -1 means no usable network.
     */
    private static int lastNetworkStatus = -1;
    /**
     * Debuggable flag cached as -1 (unknown), 0 or 1 by getISApplicationDebug.
     */
    private static int debuggable = -1;
    /**
     * Last clipboard text set by this class or read back on resume; getClipboardValue returns this
     * copy rather than reading the system clipboard.
     */
    private static String clipboardText = "";
    /**
     * Time of the last real network query in wall-clock milliseconds; starting at 0 makes the
     * first call always query.
     */
    private static long lastNetworkCheckTime = 0L;

    public static int getAndroidVersion() {
        // Same value as getBuildVersionCode.
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Tries the marker check before the cache, so a failed lookup is never retried and an empty
     * result is never returned as a cached value.
     */
    public static String getIMSI(Context context) {
        if ("imsi".equals(imsiCache) || !canGetDeviceInfo(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(imsiCache)) {
            logPrivacy(context, "privacy getIMSI but use cached", Log.WARN);
            return imsiCache;
        }
        logPrivacy(context, "privacy getIMSI", Log.ERROR);
        try {
            // Any exception here, including a missing permission or a null service, leaves the
            // cache unchanged and falls through to the empty check below.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsiCache = telephonyManager.getSubscriberId();
        } catch (Exception ignored) {
        }
        // Covers both a null and an empty ID, storing the marker so later calls skip the system
        // query.
        if (TextUtils.isEmpty(imsiCache)) {
            imsiCache = "imsi";
            return "";
        }
        return imsiCache;
    }

    /**
     * Unlike the phone-state lookups, this one does not depend on canGetDeviceInfo or on any
     * failure marker.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(macAddressCache)) {
            logPrivacy(context, "privacy getMacAddress but use cached", Log.WARN);
            return macAddressCache.toLowerCase();
        }
        logPrivacy(context, "privacy getMacAddress", Log.ERROR);
        StringBuffer sb = new StringBuffer();
        try {
            // The "eth1" interface is tried first and "wlan0" only when "eth1" does not exist.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface != null) {
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                for (byte b : hardwareAddress) {
                    // Each byte becomes two upper-case hex digits plus a colon, so bytes 0x0A and
                    // 0xFF give "0A:FF:" before the trailing colon is removed; the caller receives
                    // "0a:ff".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                macAddressCache = sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Anything that left the cache empty, such as a missing interface or an exception, caches
        // the fixed fallback instead, so the interfaces are read only once per process.
        if (TextUtils.isEmpty(macAddressCache)) {
            macAddressCache = "02:00:00:00:00:00";
        }
        if (TextUtils.isEmpty(macAddressCache)) {
            return "";
        }
        return macAddressCache.toLowerCase();
    }

    /** 国际移动设备识别码(IMEI) */
    public static String getIMEI(Context context) {
        return getIMEI(context, -1);
    }

    /**
     * A slotId below 0 queries the default slot; 0 or above calls the overload that takes a slot,
     * found through reflection, with each slot cached under its own key.
     */
    public static String getIMEI(Context context, int slotId) {
        String imei = imeiCache.get(slotId);
        // A cache miss yields null, which fails both checks below and leads to a real query.
        if ("imei".equals(imei) || !canGetDeviceInfo(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(imei)) {
            logPrivacy(context, "privacy getIMEI but use cached", Log.WARN);
            return imei;
        }
        logPrivacy(context, "privacy getIMEI", Log.ERROR);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (slotId < 0) {
                imei = telephonyManager.getDeviceId();
            } else {
                // Reflection means a missing slot overload throws here and is caught, which ends
                // in the failure marker for that slot.
                Method method = telephonyManager.getClass().getMethod("getDeviceId", int.class);
                imei = (String) method.invoke(telephonyManager, slotId);
            }
            imeiCache.put(slotId, imei);
        } catch (Exception ignored) {
        }
        // Replaces a null or empty result cached just above with the marker, so that slot is never
        // queried again.
        if (TextUtils.isEmpty(imei)) {
            imeiCache.put(slotId, "imei");
            return "";
        }
        return imei;
    }

    /** ICCID(SIM卡序列号) */
    public static String getICCID(Context context) {
        // Same cache-and-marker pattern as getIMSI, applied to the SIM serial number.
        if ("iccid".equals(iccidCache) || !canGetDeviceInfo(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(iccidCache)) {
            logPrivacy(context, "privacy getICCID but use cached", Log.WARN);
            return iccidCache;
        }
        logPrivacy(context, "privacy getICCID", Log.ERROR);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iccidCache = telephonyManager.getSimSerialNumber();
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(iccidCache)) {
            iccidCache = "iccid";
            return "";
        }
        return iccidCache;
    }

    /** 设备生产商 */
    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getName() {
        // Returns the build-time user name from Build, not a name tied to the device owner.
        return Build.USER;
    }

    /**
     * 获取当前网络类型, 网络不可用时返回-1
     *
     * @param context
     */
    public static int getNetworkStatus(Context context) {
        // Throttles real queries to one per 2000 ms: a call at 10,000 queries, a call at 11,500
        // returns the stored value, and a call at 12,000 queries again because the difference is
        // no longer below 2000.
        long now = System.currentTimeMillis();
        if (now - lastNetworkCheckTime < 2000) {
            logPrivacy(context, "privacy getNetworkStatus frequently", Log.WARN);
            return lastNetworkStatus;
        }
        lastNetworkCheckTime = now;
        logPrivacy(context, "privacy getNetworkStatus", Log.ERROR);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            // Only an active network that is connecting or connected and also available counts;
            // its type constant from ConnectivityManager becomes the result.
            if (ni != null && ni.isConnectedOrConnecting() && ni.isAvailable()) {
                lastNetworkStatus = ni.getType();
                return lastNetworkStatus;
            }
        } catch (Exception ignored) {
        }
        // Reached with no usable network or after an exception, so both cases report -1 and that
        // value is served during the next throttle window.
        lastNetworkStatus = -1;
        return lastNetworkStatus;
    }

    /**
     * 获取内网IP地址
     *
     * @param useIPv4 true=返回ipv4, false=返回ipv6
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Returns the first non-loopback address of the requested family in enumeration order,
            // so on a device with several interfaces the choice depends on that order.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // The family is judged from the text alone: an address containing a colon
                        // is treated as IPv6.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // The zone suffix is cut before upper-casing, so "fe80::1%wlan0"
                                // becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
        return "";
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** 获取版本号 */
    public static String getVersionName(Context context) {
        // This default is returned only when the package lookup throws; a package without a
        // version name returns null.
        String versionName = "1.0.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getBuildVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static long getCpuTime() {
        // Uses elapsedRealtime, so the result counts whole seconds since boot including deep
        // sleep, truncated by integer division.
        return SystemClock.elapsedRealtime() / 1000;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getProxy() {
        final String host = System.getProperty("http.proxyHost");
        final String port = System.getProperty("http.proxyPort");
        // Both system properties must be non-empty, otherwise "" is returned instead of a partial
        // "host:" value.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return "";
        }
        return host + ":" + port;
    }

    /**
     * Gate for the IMSI, IMEI, ICCID and SIM-operator lookups.
     */
    public static boolean canGetDeviceInfo(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 安卓 10 不能获取设备信息
            return false;
        }
        // If neither compat class can be loaded the helper returns -1, which equals
        // PERMISSION_DENIED, so the gate stays closed.
        int hasPermission = checkSelfPermission4ContextCompat(context, Manifest.permission.READ_PHONE_STATE);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static String getSimOperator(Context context) {
        if ("simoperator".equals(simOperatorCache) || !canGetDeviceInfo(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(simOperatorCache)) {
            logPrivacy(context, "privacy getSimOperator but use cached", Log.WARN);
            return simOperatorCache;
        }
        logPrivacy(context, "privacy getSimOperator", Log.ERROR);
        // This lookup has no try block around the telephony calls, and a null service leaves the
        // cache empty so the marker is stored.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) { // 手机卡状态
            simOperatorCache = telephonyManager.getSimOperator();
        }
        if (TextUtils.isEmpty(simOperatorCache)) {
            simOperatorCache = "simoperator";
            return "";
        }
        return simOperatorCache;
    }

    /** 中国移动 */
    public static boolean isChinaMobile(String imsi) {
        // Compares the whole argument with each listed code, so it expects a bare operator code
        // such as getSimOperator returns and not a full subscriber ID.
        return "46000".equals(imsi) || "46002".equals(imsi) || "46007".equals(imsi) || "46008".equals(imsi);
    }

    /** 中国联通 */
    public static boolean isChinaUnicom(String imsi) {
        return "46001".equals(imsi) || "46006".equals(imsi) || "46009".equals(imsi);
    }

    /** 中国电信 */
    public static boolean isChinaTelecom(String imsi) {
        return "46003".equals(imsi) || "46005".equals(imsi) || "46011".equals(imsi) || "20404".equals(imsi);
    }

    /** 复制文本 */
    public static void setClipboardValue(final Activity activity, final String text) {
        // The static copy is updated at once, before the system clipboard write that runs later on
        // the UI thread.
        clipboardText = text;
        // Clipboard access is posted to the UI thread, so this method may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        ClipData clipData = ClipData.newPlainText("examplecorp", text);
                        clipboardManager.setPrimaryClip(clipData);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /** 获取复制文本 */
    public static String getClipboardValue() {
        return clipboardText;
    }

    /** 界面回来后，立即获取复制文本 */
    public static void setClipboardValueOnResume(Context context) {
        // Meant to run when an activity resumes, because from Android 10 only an app with focus
        // can read the clipboard; only the first item's text is copied, and an empty clipboard
        // leaves the previous value in place.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
                clipboardText = clipData.getItemAt(0).getText().toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 安装应用 */
    public static String installApp(Context context, String apkPath) {
        return installApp(context, apkPath, "");
    }

    /**
     * Returns a status string: "-1" for an empty path, "-2" for a missing file, "-3" for a file
     * that is not a readable package, which is also deleted, "0" once the installer is launched,
     * or the exception message on failure.
     */
    public static String installApp(Context context, String apkPath, String fileProviderAuthority) {
        if (TextUtils.isEmpty(apkPath)) {
            return "-1";
        }
        File apkfile = new File(apkPath);
        try {
            if (apkfile.exists()) {
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
                if (packageInfo == null) {
                    apkfile.delete();
                    return "-3";
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(apkfile);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 24 onward a file URI cannot be shared with another app, so a
                    // content URI from the given FileProvider authority is used when one is
                    // supplied.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !TextUtils.isEmpty(fileProviderAuthority)) { // fileProviderAuthority为空时，表示不使用FileProvider来安装
                        Uri tmpUri = getUriForFile4FileProvider(context, fileProviderAuthority, apkfile);
                        // If the content URI cannot be built the plain file URI is kept, but the
                        // read-grant flag is still set below.
                        if (tmpUri != null) {
                            uri = tmpUri;
                        }
                        // setFlags replaces the earlier flags, so NEW_TASK is repeated here
                        // alongside the read grant the installer needs to open the content URI.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    return "0";
                }
            } else {
                return "-2";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /** 打开应用 */
    public static boolean openApp(Context context, String packageName) {
        // A launchable package is started and reported as true; otherwise the result comes from
        // hasPackageInfo without starting anything.
        Intent launchAppIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchAppIntent != null) {
            context.startActivity(launchAppIntent);
            return true;
        }
        return hasPackageInfo(context, packageName);
    }

    /** 打开 Google Play 应用详情页, 没有 Google Play 时用浏览器打开 */
    public static void openPlayStoreApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Only a handler in the "com.android.vending" package is used; any other app that can open
        // market links is skipped.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (!resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            // NEW_TASK allows starting from a non-activity context, and the reset and clear-top
            // flags bring an existing store task to the front with this page on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(componentName);
            context.startActivity(intent);
            return;
        }
        // Reached when no matching store handler exists; openUrl swallows the exception if nothing
        // can open the web URL either.
        openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** 打开URL */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 退出，不会触发 SDK 的退出回调 */
    public static void quit() {
        // Kills this process at once, with no activity callbacks or SDK exit handling.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** 退出，包括关闭所有 Activity, 不会触发 SDK 的退出回调 */
    public static void quit(Activity activity) {
        // Finishes this activity and every activity below it with the same affinity before the
        // process is killed.
        activity.finishAffinity();
        quit();
    }

    /**
     * Returns 1 when notifications are allowed, 0 when blocked, -1 for a null context, and -2 when
     * the reflective check below fails on older versions.
     */
    public static int getNotificationsEnabled(Context context) {
        if (context == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the public areNotificationsEnabled call answers directly; a null manager
            // counts as disabled.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            return notificationManager != null && notificationManager.areNotificationsEnabled() ? 1 : 0;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = applicationInfo.uid;
            Class appOpsClazz = AppOpsManager.class;
            // Before API 24 the answer comes from the hidden checkOpNoThrow method and the hidden
            // OP_POST_NOTIFICATION constant, both found through reflection.
            Method method = appOpsClazz.getMethod("checkOpNoThrow", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
            Field field = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (Integer) field.get(Integer.class);
            // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as disabled.
            return ((Integer) method.invoke(appOpsManager, value, uid, pkg)) != AppOpsManager.MODE_ALLOWED ? 0 : 1;
        } catch (Exception ignored) {
            return -2;
        }
    }

    /**
     * Looks for two optional third-party billing classes in a fixed order and calls a static
     * method on the first one found; if neither is present nothing happens.
     */
    public static void moreGame(Activity activity) {
        try {
            if (Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
                Class<?> clazz = Class.forName("cn.egame.terminal.paysdk.EgamePay");
                Method method = clazz.getMethod("moreGame", Activity.class);
                method.invoke(null, activity);
            } else if (Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                Class<?> clazz = Class.forName("cn.cmgame.billing.api.GameInterface");
                Method method = clazz.getMethod("viewMoreGames", Context.class);
                method.invoke(null, activity);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches application-level meta-data first and falls back to the calling activity's own
     * meta-data only when the context is an Activity and the key was missing; values pass through
     * toString, so an integer entry 42 comes back as "42", and null means not found.
     */
    public static String getMetaValue(Context context, String key) {
        Object value = null;
        String result = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(key);
                if (value !=null) {
                    result = value.toString();
                }
            }
            if (result != null) {
                return result;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    value = activityInfo.metaData.get(key);
                    if (value !=null) {
                        result = value.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs a chain of checks from ScreenAdaptationUtil and returns true at the first match; any
     * exception makes the result false.
     */
    public static boolean hasNotch(Activity activity) {
        try {
            if (ScreenAdaptationUtil.isHuaweiSupport()) {
                return true;
            }
            if (ScreenAdaptationUtil.isOppoSupport(activity)) {
                return true;
            }
            if (ScreenAdaptationUtil.isVivoSupport()) {
                return true;
            }
            if (ScreenAdaptationUtil.isLenovoSupport(activity)) {
                return true;
            }
            if (ScreenAdaptationUtil.hasNotchXiaoMi(activity)) {
                return true;
            }
            // getRootWindowInsets needs API 23, hence this guard; a matching brand counts as
            // notched outright, otherwise a top safe inset above 0 decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            	if ("OnePlus".equals(Build.BRAND)) {
            		return true;
            	}
                return ScreenAdaptationUtil.getSafeInset(activity.getWindow().getDecorView().getRootWindowInsets(), "top") > 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /** 获取androidID */
    public static String getAndroidID(Context context) {
        if (!TextUtils.isEmpty(androidIdCache)) {
            logPrivacy(context, "privacy getAndroidID but use cached", Log.WARN);
            return androidIdCache;
        }
        logPrivacy(context, "privacy getAndroidID", Log.ERROR);
        try {
            androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Rejects a null ID, one specific fixed value, and any ID shorter than 15 characters,
            // clearing the cache in each case.
            if (androidIdCache == null || androidIdCache.equals("9774d56d682e549c") || androidIdCache.length() < 15) {
                androidIdCache = "";
            }
        } catch (Exception ignored) { }
        if (TextUtils.isEmpty(androidIdCache)) {
            return "";
        }
        return androidIdCache;
    }

    /** 证书signature的md5值 */
    public static String getCertificateFingerprint(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "-1";
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used, so a package signed with several certificates is
        // represented by its first one alone.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
            return "-2";
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
            return "-3";
        }
        try {
            return MD5Util.getMessageDigest(c.getEncoded());
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            return "-4";
        }
    }

    public static String getExternalStoragePublicDirectory() {
        // Returns the shared public Pictures directory with a trailing separator, so a file name
        // can be appended directly.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }

    /** 卸载应用APP */
    public static void uninstallApp(final Activity activity, final String packageName) {
        // The uninstall screen is started from the UI thread with EXTRA_RETURN_RESULT, so the
        // outcome comes back to this activity's onActivityResult under request code 1521.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + packageName));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                activity.startActivityForResult(intent, 1521);
            }
        });
    }

    /**
     * Any package the package manager resolves is reported as installed; a package it does not
     * find is decided by hasPackageInfo.
     */
    public static boolean isAppInstalled(Context context, String appPackage) {
        if (context == null) {
            return false;
        }
        logPrivacy(context, "privacy isAppInstalled", Log.ERROR);
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appPackage, PackageManager.GET_SIGNATURES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return hasPackageInfo(context, appPackage);
        }
    }

    /**
     * Returns false only when the copy step fails on older versions; otherwise it returns true
     * once the installer activity has been started.
     */
    public static boolean installApk(Activity context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // Below API 24 the archive is copied to update.apk in the app's external files directory,
        // replacing any earlier copy, and shared as a file URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            File externalFile = context.getExternalFilesDir("");
            if (externalFile == null) {
                String info = "复制失败！externalFile为null";
                Log.d("AndroidUtil", info);
                return false;
            }
            String toCopyFilePath = externalFile.getAbsolutePath() + "/update.apk";
            FileUtils.deleteFile(toCopyFilePath);
            int flag = FileUtils.copyFile(apkPath, toCopyFilePath);
            // FileUtils.copyFile signals success with 1; any other value aborts the install.
            if (flag != 1) {
                String info = "复制失败！";
                Log.d("AndroidUtil", info);
                return false;
            }
            file = new File(toCopyFilePath);
            uri = Uri.fromFile(file);

        } else {
            // From API 24 the manifest must declare a FileProvider with the authority
            // "<package>.installFileProvider", matching this string, for the content URI to be
            // built.
            String authority = context.getPackageName() + ".installFileProvider";
            uri = getUriForFile4FileProvider(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    public static boolean hasPackageInfo(Context context, String appPackage) {
        return false;
    }

    /**
     * Schedules a one-shot alarm that fires a broadcast to NotificationBroadcaster after "time"
     * seconds, with the display fields carried as intent extras.
     */
    public static void registerNotification(Context context, String data) {
        String uid = "";
        String type = "";
        String key = "";
        String url = "";
        String title = null;
        String content = null;
        String bigContentTitle = "";
        String generateParams = "";
        String channelID = "";
        String channelName = "";
        String description = "";
        int notifyImport = NotificationManager.IMPORTANCE_DEFAULT;
        int notifyPriority = 0;
        int notifyAutoCancel = 1;
        int canShowWhen = 0;
        String largeIcon = "";
        String smallIcon = "";
        long time = 0;
        try {
            // Malformed JSON leaves content null, so nothing is scheduled; valid JSON with missing
            // keys yields "" for strings and 0 for the other integers.
            JSONObject json = new JSONObject(data);
            uid = json.optString("uid");
            type = json.optString("type");
            key = json.optString("key");
            url = json.optString("url");
            title = json.optString("title");
            content = json.optString("content");
            bigContentTitle = json.optString("bigContentTitle");
            time = json.optInt("time");
            generateParams = json.optString("generateParams");
            channelName = json.optString("channelName");
            channelID = json.optString("channelID");
            description = json.optString("description");
            notifyImport = json.optInt("import", NotificationManager.IMPORTANCE_DEFAULT);
            notifyPriority = json.optInt("priority", 0);
            // optInt gives 0 when the key is absent, so auto-cancel is off unless the JSON sets
            // it; the initial 1 is replaced whenever parsing succeeds.
            notifyAutoCancel = json.optInt("autoCancel");
            canShowWhen = json.optInt("canShowWhen");
            largeIcon = json.optString("largeIcon");
            smallIcon = json.optString("smallIcon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A notification needs content text; the title is optional and falls back to the app_name
        // string resource.
        if (!TextUtils.isEmpty(content)) {
            final Intent intent = new Intent(context, NotificationBroadcaster.class);
            if (TextUtils.isEmpty(title)) {
                title = context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
            }
            intent.putExtra("notifyTitle", title);
            intent.putExtra("notifyContent", content);
            intent.putExtra("notifyUID", uid);
            intent.putExtra("notifyType", type);
            intent.putExtra("notifyKey", key);
            intent.putExtra("notifyURL", url);
            intent.putExtra("bigContentTitle", bigContentTitle);
            intent.putExtra("generateParams", generateParams);
            // An empty channel ID falls back to the package name, so all unlabelled notifications
            // share one channel.
            intent.putExtra("channelID", TextUtils.isEmpty(channelID) ? context.getPackageName() : channelID);
            intent.putExtra("channelName", channelName);
            intent.putExtra("description", description);
            intent.putExtra("notifyImport", notifyImport);
            intent.putExtra("notifyPriority", notifyPriority);
            intent.putExtra("notifyAutoCancel", notifyAutoCancel);
            intent.putExtra("notifyShowWhen", canShowWhen);
            intent.putExtra("notifyLargeIcon", largeIcon);
            intent.putExtra("norifySmallIcon", smallIcon);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above, and the
                // receiver only reads the extras, so the intent does not need to be mutable.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The type field doubles as the request code. A later call with the same type matches
            // this PendingIntent, because extras are not part of intent equality. The alarm is
            // replaced and FLAG_UPDATE_CURRENT swaps in the new extras. The type must be a decimal
            // integer string; any other type schedules nothing.
            final int requestCode;
            try {
                requestCode = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            final PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
            // The delay is measured on the elapsed-realtime clock, so "time": 3600 fires one hour
            // later even if the wall clock changes; time is a long, so the multiplication does not
            // overflow int.
            long triggerAtTime = SystemClock.elapsedRealtime() + time * 1000;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // Exact delivery is used only when the system allows it; otherwise an inexact
                // alarm may fire somewhat later.
                if (canScheduleExactAlarms(alarmManager)) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pIntent);
                }
            } catch (Exception e) {
                // Scheduling errors are only printed, so the caller gets no sign that the alarm
                // was not set.
                e.printStackTrace();
            }
        }
    }

    public static void cancelNotification(Context context) {
        // Passing -1 takes the cancel-all branch, which clears shown notifications but leaves
        // scheduled alarms pending.
        cancelNotification(context, -1);
    }

    public static void cancelNotification(Context context, int notifyID) {
        // Only a positive ID cancels a single alarm, so a notification registered with type "0"
        // cannot be cancelled individually.
        if (notifyID > 0) {
            try {
                // Extras are not part of intent equality, so this bare intent plus the request
                // code matches the PendingIntent built in registerNotification.
                Intent intent = new Intent(context, NotificationBroadcaster.class);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pIntent = PendingIntent.getBroadcast(context, notifyID, intent, flags);
                if (pIntent != null) {
                    alarmManager.cancel(pIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * Prefers the AndroidX class and falls back to the support-library class; if neither loads,
     * the exception is printed and -1 is returned.
     */
    public static int checkSelfPermission4ContextCompat(Context context, String permission) {
        String className = "androidx.core.content.ContextCompat";
        boolean hasClass = Utils.hasClass(className);
        if (!hasClass) {
            className = "android.support.v4.content.ContextCompat";
        }
        try {
            Class<?> contextCompat = Class.forName(className);
            Method method = contextCompat.getDeclaredMethod("checkSelfPermission", Context.class, String.class);
            method.setAccessible(true);
            return (int) method.invoke(null, context, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same AndroidX-then-support lookup; false is returned when neither class or method is
     * available.
     */
    public static boolean shouldShowRequestPermissionRationale4ActivityCompat(Activity activity, String permission) {
        String className = "androidx.core.app.ActivityCompat";
        boolean hasClass = Utils.hasClass(className);
        if (!hasClass) {
            className = "android.support.v4.app.ActivityCompat";
        }
        try {
            Class<?> activityCompat = Class.forName(className);
            Method method = activityCompat.getDeclaredMethod("shouldShowRequestPermissionRationale", Activity.class, String.class);
            method.setAccessible(true);
            return (boolean) method.invoke(null, activity, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same lookup; when neither library is present the request is silently skipped, so no
     * permission callback arrives.
     */
    public static void requestPermissions4ActivityCompat(Activity activity, String[] permissions, int requestCode) {
        String className = "androidx.core.app.ActivityCompat";
        boolean hasClass = Utils.hasClass(className);
        if (!hasClass) {
            className = "android.support.v4.app.ActivityCompat";
        }
        try {
            Class<?> activityCompat = Class.forName(className);
            Method method = activityCompat.getDeclaredMethod("requestPermissions", Activity.class, String[].class, int.class);
            method.setAccessible(true);
            method.invoke(null, activity, permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        // API 30 and below need no permission for exact alarms, so true is returned without
        // asking.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return true;
        }
        boolean canSchedule = false;
        try {
            // Called through reflection because the method exists only from API 31; a failed call
            // counts as not allowed.
            canSchedule = (boolean) AlarmManager.class.getMethod("canScheduleExactAlarms").invoke(alarmManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canSchedule;
    }

    /**
     * Returns null when neither FileProvider class loads or when getUriForFile throws, for example
     * for an authority not declared in the manifest.
     */
    public static Uri getUriForFile4FileProvider(Context context, String authority, File file) {
        String className = "androidx.core.content.FileProvider";
        boolean hasClass = Utils.hasClass(className);
        if (!hasClass) {
            className = "android.support.v4.content.FileProvider";
        }
        try {
            Class<?> fileProvider = Class.forName(className);
            Method method = fileProvider.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
            method.setAccessible(true);
            Object uri = method.invoke(null, context, authority, file);
            if (uri instanceof Uri) {
                return (Uri) uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 仅在可调试的应用中输出隐私接口调用日志 */
    private static void logPrivacy(Context context, String msg, int priority) {
        // The debug check runs before every log line, but after the first call with a context it
        // reads the cached flag.
        boolean isDebug = getISApplicationDebug(context);
        if (isDebug) {
            Log.println(priority, "AndroidUtil", msg);
        }
    }

    public static boolean getISApplicationDebug(Context context) {
        if (debuggable != -1) {
            return debuggable == 1;
        }
        // A null context on the first call returns false without caching, so a later call with a
        // context can still set the flag.
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        debuggable = ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? 1 : 0;
        return debuggable == 1;
    }

    public static boolean hasSdkExit() {
        // Both controllers are asked, even when the first already reports an exit, and the result
        // is true if either handles the exit.
        boolean isExit = false;
        if (PurchaseController.getInstance() != null) {
            isExit = PurchaseController.getInstance().exitGame();
        }
        boolean isExitLogin = false;
        if (LoginController.getInstance() != null) {
            isExitLogin = LoginController.getInstance().exitGame();
        }
        return isExit || isExitLogin;
    }
}
