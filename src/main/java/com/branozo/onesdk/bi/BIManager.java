/*
 * Collects analytics events for an Android game, adds app, device and user fields to each, and
 * uploads them in batches through Volley to a configured host. Configuration comes from manifest
 * meta-data, with onesdk.properties in assets as the fallback, and init must run before events are
 * recorded or preferences are read. Every event is appended to an in-memory list that is mirrored
 * to onesdk.cached.dat, and entries are removed only when a success response echoes them back, so
 * pending logs survive restarts and failures. A separate install event is built once, cached in
 * its own file and sent at most once per user id, with retries at growing delays. After the first
 * failure in a session, uploads move from the default host to a random entry of a comma-separated
 * IP list.
 */
package com.branozo.onesdk.bi;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance. init must succeed before recordLog does anything, and the preference
 * getters and setBoolForKey use the context that init stores.
 */
public class BIManager {
    public static final String SDK_VERSION = "1.8";
    /**
     * SharedPreferences file holding every key below, plus the one-time flags such as
     * onesdk.install.status, onesdk.register.service.time and onesdk.adjust.init.
     */
    public static final String PREFS_NAME = "OneSDKPrefsFile";
    public static final String MAC_ADDRESS_PREFS_KEY = "onesdk.mac.address";
    public static final String GOOGLE_ID_PREFS_KEY = "onesdk.google.id";
    public static final String FACEBOOK_ID_PREFS_KEY = "onesdk.facebook.id";
    public static final String WECHAT_ID_PREFS_KEY = "onesdk.wechat.id";
    public static final String PUSH_TOKEN_PREFS_KEY = "onesdk.push.token";
    public static final String PI_PREFS_KEY = "onesdk.game.pi";
    public static final String CERT_MODE_PREFS_KEY = "onesdk.game.cert.mode";
    public static final String IMEI_PREFS_KEY = "onesdk.imei";
    public static final String IMSI_PREFS_KEY = "onesdk.imsi";
    public static final String ICCID_PREFS_KEY = "onesdk.iccid";
    public static final String TRACKING_ENABLE_PREFS_KEY = "onesdk.tracking.enable";
    public static final String TRACKING_LIMITED_PREFS_KEY = "onesdk.tracking.limited";
    public static final String MFID_FROM_SERVICE = "onesdk.register.service.mfid";
    public static final String GAME_UID_PREFS_KEY = "onesdk.game.uid";
    public static final String GAME_LEVEL_PREFS_KEY = "onesdk.game.level";
    public static final String SSO_GAME_TOKEN_KEY = "onesdk.sso.game.token";

    private static BIManager instance;
    private String store;
    private String token;
    private String region;
    private String defaultHost;
    private String currentHost;
    private String installToken;
    /**
     * Non-null while a batch of cached logs is in flight. uploadCachedLogs returns early in that
     * state, so only one batch request is outstanding at a time.
     */
    private BiEventRequest uploadRequest;
    private Context context;
    private boolean initialized = false;
    /**
     * Set while an install request is pending. sendInstallLog returns at once while it is true,
     * and its early exits and both request callbacks reset it.
     */
    boolean installInProgress = false;
    private String ipUrls = "";
    private String biPath = "";
    private String googleAdid = "";
    private boolean hasGoogleApi = false;
    /**
     * True until the first upload or install response in a session. Only a failure while it is
     * true switches to a random IP host, and session_start sets it again.
     */
    boolean firstAttempt = true;
    /**
     * Valid id that gates uploads. It stays empty until recordRegisterServiceTimeLog or
     * addUserExtras fills it.
     */
    private String userId = "";
    /**
     * 1 unless configuration says "0"; it is sent as the env field of every event.
     */
    private int env = 1;
    /**
     * 0 means device ids are read without checking READ_PHONE_STATE. Any other value requires that
     * permission to be granted.
     */
    private int phoneStateMode = 0;

    private BIManager(){}

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }

    /**
     * Resolves configuration and hands it to the full init. Each value comes from manifest
     * meta-data, and only values that are empty there are read from assets/onesdk.properties. A
     * missing properties file is logged, and the meta-data values are used as they are.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to the context's own ApplicationInfo, whose metaData may be null. In that
            // case all values stay empty until the properties file fills them.
            ai = context.getApplicationInfo();
        }
        String store = "";
        String token = "";
        String region = "";
        String httpsUrl = "";
        String ipUrls = "";
        String biPath = "";
        String sso = "";
        String strictPrivacyMode = "";
        String env = "";
        if (ai != null && ai.metaData != null) {
            store = ai.metaData.getString("onesdk.store");
            token = ai.metaData.getString("onesdk.token");
            region = ai.metaData.getString("onesdk.region");
            httpsUrl = ai.metaData.getString("onesdk.httpsUrl");
            ipUrls = ai.metaData.getString("onesdk.ipUrls");
            biPath = ai.metaData.getString("onesdk.biPath");
            sso = ai.metaData.getString("onesdk.ssoGameToken");
            strictPrivacyMode = ai.metaData.getString("onesdk.strictPrivacyMode");
            env = ai.metaData.getString("onesdk.env");
        }
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            try (InputStream in = assetManager.open("onesdk.properties")) {
                properties.load(in);
                if (TextUtils.isEmpty(store)) {
                    store = properties.getProperty("store");
                }
                if (TextUtils.isEmpty(token)) {
                    token = properties.getProperty("token");
                }
                if (TextUtils.isEmpty(region)) {
                    region = properties.getProperty("region");
                }
                if (TextUtils.isEmpty(httpsUrl)) {
                    httpsUrl = properties.getProperty("httpsUrl");
                }
                if (TextUtils.isEmpty(ipUrls)) {
                    ipUrls = properties.getProperty("ipUrls");
                }
                if (TextUtils.isEmpty(biPath)) {
                    biPath = properties.getProperty("biPath");
                }
                if (TextUtils.isEmpty(sso)) {
                    sso = properties.getProperty("ssoGameToken");
                }
                if (TextUtils.isEmpty(strictPrivacyMode)) {
                    strictPrivacyMode = properties.getProperty("strictPrivacyMode");
                }
                if (TextUtils.isEmpty(env)) {
                    env = properties.getProperty("env");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the exact string "0" selects env 0; null, empty or any other value gives 1.
        int envMode = !"0".equals(env) ? 1 : 0;
        this.init(context, token, store, region, httpsUrl, ipUrls, biPath, sso, strictPrivacyMode, envMode);
    }

    /**
     * Stores configuration once, then restores cached events, starts the anonymous install step
     * and looks up a push token. Calls after a successful init return at once. A missing token,
     * store, region, httpsUrl or ssoGameToken throws an Error whose five flags mark, in that
     * order, which ones were empty; ipUrls and biPath may be empty.
     */
    public void init(
            Context context, String token, String store, String region,
            String httpsUrl, String ipUrls, String biPath, String ssoGameToken, String phoneState, int env
    ) {
        if (initialized) {
            return;
        }
        if (
                TextUtils.isEmpty(token)
                || TextUtils.isEmpty(store)
                || TextUtils.isEmpty(region)
                || TextUtils.isEmpty(httpsUrl)
                || TextUtils.isEmpty(ssoGameToken)
        ) {
            throw new Error(String.format(
                    "OneSDK BIManager init error: lack of parameter:%b,%b,%b,%b,%b",
                    TextUtils.isEmpty(token),
                    TextUtils.isEmpty(store),
                    TextUtils.isEmpty(region),
                    TextUtils.isEmpty(httpsUrl),
                    TextUtils.isEmpty(ssoGameToken)
            ));
        }
        this.context = context;
        this.token = token;
        this.store = store;
        this.region = region;
        // Both hosts start equal. Uploads compare them to tell whether a fallback IP host is in
        // use.
        currentHost = httpsUrl;
        defaultHost = httpsUrl;
        this.ipUrls = ipUrls;
        this.biPath = biPath;
        installToken = ssoGameToken;
        this.env = env;
        // A phoneState that is null or not a number leaves phoneStateMode at its current value,
        // which is 0 on the first init.
        try {
            this.phoneStateMode = Integer.parseInt(phoneState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hasGoogleApi = Utils.hasClass("com.google.android.gms.common.GoogleApiAvailability");
        // Set before fetchPushToken runs, because a token found synchronously goes through
        // recordLog, which drops events until this is true.
        initialized = true;
        cachedLogs = loadCachedLogs();
        // userId is still empty at this point, so uploadCachedLogs returns without sending. The
        // restored logs wait for a valid user id.
        if (cachedLogs.size() > 0) {
            uploadCachedLogs();
        }
        // With an empty user id this only reads, or builds and caches, the install event. Nothing
        // is sent until a real id arrives.
        sendAnonymousInstall();
        fetchPushToken();
    }

    /**
     * Pending event JSON strings in insertion order, mirrored to onesdk.cached.dat by
     * saveCachedLogs after each change.
     */
    private List<String> cachedLogs;
    /**
     * On success, the response strings are removed from the cache as acknowledged events, the
     * in-flight marker is cleared, and the next batch starts while entries remain.
     */
    private Response.Listener<String[]> uploadListener = new Response.Listener<String[]>() {
        @Override
        public void onResponse(String[] response) {

            updateCache(response, true);
            uploadRequest = null;
            firstAttempt = false;
            if (cachedLogs.size() > 0) {
                uploadCachedLogs();
            }
        }
    };

    /**
     * Picks a uniformly random entry of the comma-separated ipUrls. With three entries and
     * Math.random() returning 0.7, floor(3 * 0.7) = 2 selects the third. Empty ipUrls leaves
     * currentHost unchanged, so the default host keeps being used.
     */
    final void chooseIpAddress() {
        if (!TextUtils.isEmpty(ipUrls)) {
            String[] items = TextUtils.split(ipUrls, ",");
            currentHost = items[ (int)Math.floor(items.length * Math.random()) ];
        }
        Log.i("BIManager", "chooseIPAddress:" + currentHost);
    }

    /**
     * Sends at most one batch at a time, and only once a valid user id is known.
     */
    final void uploadCachedLogs() {
        if (uploadRequest != null) {
            return;
        }
        if (!isValidUserId(userId)) {
            return;
        }
        if (cachedLogs.size() <= 0) {
            return;
        }

        // With 15 cached logs, the first 9 are sent as a view of the cache list; with 10 or fewer,
        // a copy of all of them is sent.
        List<String> subLogs = cachedLogs.size() > 10 ? cachedLogs.subList(0, 9) : new ArrayList<String>(cachedLogs);
        // Once a fallback host is in use, each batch picks a random IP entry again. While still on
        // the default host, it stays there.
        if (!defaultHost.equals(currentHost)) {
            this.chooseIpAddress();
        }
        // The URL is the host string followed directly by biPath, so any separator must already be
        // part of one of them.
        uploadRequest = new BiEventRequest(currentHost + biPath, subLogs, uploadListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed batch is not retried here. The logs stay cached and go out on the next
                // recordLog, install response or install failure.
                uploadRequest = null;
                if (firstAttempt) {
                    chooseIpAddress();
                }
                firstAttempt = false;
            }
        });
        NetworkVolleyManager.getInstance(context).addToRequestQueue(uploadRequest);
    }

    /**
     * Seconds since boot when the last session started; 0 until session_start is recorded.
     */
    private long sessionStartTime = 0;
    /**
     * Seconds to wait before the next install retry. It starts at 3 and is shared by all retries.
     */
    int retryDelay = 3;

    // Retries the install log after a delay that doubles each time, capped at 120 seconds.
    class InstallRetryListener implements Response.ErrorListener {
        /**
         * User id of the failed install request, which RetryRunnable sends again unchanged.
         */
        final String userId;
        InstallRetryListener(String userId) {
            this.userId = userId;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            installInProgress = false;
            if (firstAttempt) {
                chooseIpAddress();
            }
            firstAttempt = false;
            // The clamp runs before use, so successive failures wait 3, 6, 12, 24, 48, 96 and then
            // 120 seconds each time, because 240 is cut back to 120.
            if (retryDelay > 120) {
                retryDelay = 120;
            }
            // A Handler created without a Looper binds to the calling thread's Looper, so this
            // callback must run on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new RetryRunnable(), retryDelay * 1000);
            retryDelay *= 2;
            // Cached logs are also flushed after each install failure, using whichever host
            // chooseIpAddress left.
            uploadCachedLogs();
        }

        class RetryRunnable implements Runnable {
            @Override
            public void run() {

                sendInstallLog(userId);
            }
        }
    };

    private void sendAnonymousInstall() {
        sendInstallLog("");
    }


    /**
     * Tags the event as session_start or session_end, then takes the common recordLog path. A
     * start resets the session clock, firstAttempt and the host back to the default. An end adds
     * session_lifetime in whole seconds: a start at 1000 s and an end at 1600 s since boot gives
     * 600. An end with no prior start measures from 0, that is, from boot. A null extra is
     * replaced by an empty object.
     */
    public void recordSessionLog(JSONObject extra, boolean isStart) {
        if (extra == null) {
            extra = new JSONObject();
        }
        try {
            if (isStart) {
                extra.put("event", "session_start");
                // elapsedRealtime counts from boot, including deep sleep, so wall-clock changes do
                // not affect the lifetime.
                sessionStartTime = SystemClock.elapsedRealtime() / 1000;
                firstAttempt = true;
                currentHost = defaultHost;
            }else {
                extra.put("event", "session_end");
                long now = SystemClock.elapsedRealtime() / 1000;
                extra.put("session_lifetime", now - sessionStartTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recordLog(extra);
    }

    public void recordSessionLog(boolean isStart) {
        this.recordSessionLog(null, isStart);
    }

    /**
     * Records a push_token event only for a non-empty token that differs from the stored one, and
     * only once a valid game uid is stored. The token is saved afterwards, so the same token is
     * not recorded twice.
     */
    public void recordPushToken(String token) {
        if (
                !TextUtils.isEmpty(token)
                && !token.equals(getStringForKey(PUSH_TOKEN_PREFS_KEY, ""))
                && isValidUserId(getStringForKey(GAME_UID_PREFS_KEY, ""))
        ) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("event", "push_token");
                extra.put("device_token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.recordLog(extra);
            setStringForKey(PUSH_TOKEN_PREFS_KEY, token);
        }
    }

    /**
     * A valid id becomes the current user: every cached log is stamped with it and a per-user
     * install event is sent. The register_service_time event itself goes out once per
     * installation, guarded by a boolean preference. The id is stored as game uid only if none is
     * stored yet.
     */
    public void recordRegisterServiceTimeLog(String serviceTime, String id) {
        if (isValidUserId(id)) {
            userId = id;
            this.addUserIds();
            this.sendInstallLog(id);
        }
        if (
                !TextUtils.isEmpty(serviceTime)
                && isValidUserId(id)
                && !getBoolForKey("onesdk.register.service.time", false)
        ) {

            JSONObject extra = new JSONObject();
            try {
                extra.put("event", "register_service_time");
                extra.put("service_time", serviceTime);
                extra.put("userid", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.recordLog(extra);
            this.setBoolForKey("onesdk.register.service.time", true);
            if (TextUtils.isEmpty(getStringForKey(GAME_UID_PREFS_KEY, ""))) {
                setStringForKey(GAME_UID_PREFS_KEY, id);
            }
        }
    }

    /**
     * Common path for all events. It returns silently before init; otherwise it fills in the
     * caller's object in place, appends its JSON string to the persistent cache and tries an
     * upload.
     */
    public void recordLog(JSONObject extra) {
        if (!initialized) return;

        this.addAppInfo(extra);
        this.addDeviceInfo(extra);
        this.addUserExtras(extra);

        String[] items = new String[] {extra.toString()};
        updateCache(items, false);
        this.uploadCachedLogs();
    }

    /**
     * Adds app and SDK fields. The version stays "1.0" when the package lookup fails.
     */
    private void addAppInfo(JSONObject extra) {
        String packageName = context.getPackageName();
        String version = "1.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            extra.put("app_version", version);
            extra.put("store", store);
            extra.put("client_time", System.currentTimeMillis() / 1000);
            extra.put("region", region);
            extra.put("token", token);
            // environment is always 1, while env carries the configured mode of 0 or 1.
            extra.put("environment", 1);
            extra.put("env", env);
            extra.put("sdk_version", SDK_VERSION);
            // A stored SSO game token takes precedence over the token given to init.
            String sso = getStringForKey(SSO_GAME_TOKEN_KEY, "");
            extra.put("install_token", TextUtils.isEmpty(sso) ? installToken : sso);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * False before init. Otherwise true when phoneStateMode is 0, or when READ_PHONE_STATE is
     * granted.
     */
    private boolean hasPhoneStatePermission() {
        return context != null
                && (
                        phoneStateMode == 0
                        || AndroidUtil.checkSelfPermission4ContextCompat(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    );
    }

    /**
     * Each identifier is read from preferences first, and fetched from the device only while the
     * stored value is empty; it is then stored, so later events reuse it. The Android id is gated
     * by hasPhoneStatePermission on every call, and the MAC address only when it must be fetched;
     * the other identifiers are fetched without that check.
     */
    private void addDeviceInfo(JSONObject extra) {
        String androidId = "";
        if (hasPhoneStatePermission()) {
            androidId = AndroidUtil.getAndroidID(context);
        }
        String imei = getStringForKey(IMEI_PREFS_KEY, "");
        if (TextUtils.isEmpty(imei)) {
            imei = AndroidUtil.getIMEI(context);
            setStringForKey(IMEI_PREFS_KEY, imei);
        }
        String mac = getStringForKey(MAC_ADDRESS_PREFS_KEY, "");
        if (TextUtils.isEmpty(mac) && hasPhoneStatePermission()) {
            mac = AndroidUtil.getMacAddress(context);
            setStringForKey(MAC_ADDRESS_PREFS_KEY, mac);
        }

        String imsi = getStringForKey(IMSI_PREFS_KEY, "");
        if (TextUtils.isEmpty(imsi)) {
            imsi = AndroidUtil.getIMSI(context);
            setStringForKey(IMSI_PREFS_KEY, imsi);
        }

        String iccid = getStringForKey(ICCID_PREFS_KEY, "");
        if (TextUtils.isEmpty(iccid)) {
            iccid = AndroidUtil.getICCID(context);
            setStringForKey(ICCID_PREFS_KEY, iccid);
        }

        try {
            extra.put("device_id", androidId);
            extra.put("imei", imei);
            extra.put("mac", mac);
            extra.put("iccid", iccid);
            extra.put("imsi", imsi);
            extra.put("network", AndroidUtil.getNetworkStatus(context));
            String simOperator = AndroidUtil.getSimOperator(context);
            // The first three digits are the MCC and the rest the MNC, so "12345" gives mcc "123"
            // and mnc "45". Shorter strings add neither field.
            if (simOperator.length() >= 5) {
                extra.put("mcc", simOperator.substring(0, 3));
                extra.put("mnc", simOperator.substring(3));
            }
            // Tracking flags are added only when a value has been stored for them.
            String enable = getStringForKey(TRACKING_ENABLE_PREFS_KEY, "");
            if (!TextUtils.isEmpty(enable)) {
                extra.put("tracking_enabled", enable);
            }
            String limited = getStringForKey(TRACKING_LIMITED_PREFS_KEY, "");
            if (!TextUtils.isEmpty(limited)) {
                extra.put("tracking_limited", limited);
            }
            extra.put("language", AndroidUtil.getLanguage());
            extra.put("os_name", "Android");
            extra.put("os_version", AndroidUtil.getOSVersion());
            extra.put("device_name", AndroidUtil.getDeviceModel());
            extra.put("is_root", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills user fields without overriding any the caller set. The user id comes from the event if
     * valid, else from the stored game uid (which also becomes the current userId), else from the
     * current userId. Empty and "0" count as missing.
     */
    private void addUserExtras(JSONObject extra) {
        try {
            String uid = extra.optString("userid");
            if (!isValidUserId(uid)) {
                uid = getStringForKey(GAME_UID_PREFS_KEY, "");
                if (isValidUserId(uid)) {
                    extra.put("userid", uid);
                    userId = uid;
                } else if (isValidUserId(userId)) {
                    extra.put("userid", userId);
                }
            }
            // level is taken from preferences only when the event has none.
            String level = extra.optString("level");
            if (TextUtils.isEmpty(level)) {
                level = getStringForKey(GAME_LEVEL_PREFS_KEY, "");
                if (!TextUtils.isEmpty(level)) {
                    extra.put("level", level);
                }
            }
            // A stored Google id wins over the value given to setGoogleAdid.
            String googleId = getStringForKey(GOOGLE_ID_PREFS_KEY, "");
            if (TextUtils.isEmpty(googleId)) {
                googleId = googleAdid;
            }
            if (!TextUtils.isEmpty(googleId)) {
                extra.put("gpid", googleId);
            }
            String facebookId = getStringForKey(FACEBOOK_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(facebookId)) {
                extra.put("fbid", facebookId);
            }
            String wechatId = getStringForKey(WECHAT_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(wechatId)) {
                extra.put("wechat_id", wechatId);
            }
            String pi = getStringForKey(PI_PREFS_KEY, "");
            if (!TextUtils.isEmpty(pi)) {
                extra.put("pi", pi);
            }
            String certMode = getStringForKey(CERT_MODE_PREFS_KEY, "");
            if (!TextUtils.isEmpty(certMode)) {
                extra.put("cer_mode", certMode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Looks up the Firebase push token through reflection when Firebase is on the classpath.
    private void fetchPushToken() {
        if (Utils.hasClass("com.google.firebase.iid.FirebaseInstanceId")) {
            try {
                Class<?> FirebaseInstanceId = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
                Method getInstance = FirebaseInstanceId.getMethod("getInstance");
                Object id = getInstance.invoke(null);

                // getInstanceId is looked up separately, because its absence selects the
                // synchronous getToken path below.
                Method getInstanceId = null;
                try {
                    getInstanceId = FirebaseInstanceId.getMethod("getInstanceId");
                } catch (Exception ignored) {
                }
                if (getInstanceId != null) {
                    Object task = getInstanceId.invoke(id);
                    Class<?> OnSuccessListener = Class.forName("com.google.android.gms.tasks.OnSuccessListener");
                    // OnSuccessListener is built as a dynamic proxy, so the tasks library is
                    // needed only at run time. The proxy acts only on onSuccess, where it reads
                    // getToken from the result, and every call returns null.
                    Object listener = Proxy.newProxyInstance(
                            OnSuccessListener.getClassLoader(),
                            new Class[] { OnSuccessListener },
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    try {
                                        if ("onSuccess".equals(method.getName())) {
                                            Object item = args[0];
                                            Method getToken = item.getClass().getMethod("getToken");
                                            Object token = getToken.invoke(item);
                                            if (token != null && !TextUtils.isEmpty((String) token)) {
                                                recordPushToken((String) token);
                                            }
                                        }
                                    } catch (Exception ignored) {}
                                    return null;
                                }
                            }
                    );
                    // The listener is registered on the returned task, so the token arrives
                    // asynchronously and reaches recordPushToken later.
                    Method addOnSuccessListener = task.getClass().getMethod("addOnSuccessListener", OnSuccessListener);
                    addOnSuccessListener.invoke(task, listener);
                }else {
                    Method getToken = FirebaseInstanceId.getMethod("getToken");
                    Object token = getToken.invoke(id);
                    if (token != null && !TextUtils.isEmpty((String) token)) {
                        recordPushToken((String) token);
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is logged, and no token is recorded.
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores pending logs, one JSON string per non-empty line. The file is created when missing,
     * and an empty list is returned if creation fails.
     */
    private List<String> loadCachedLogs() {
        List<String> list = new ArrayList<>();
        File cachedFile = new File(context.getFilesDir(), "onesdk.cached.dat");
        try {
            if (!cachedFile.exists()) {
                boolean result = cachedFile.createNewFile();
                if (false == result) {
                    return list;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return list;
        } catch (Throwable e) {
            return list;
        }
        // Over 500 * 1024 = 512000 bytes, the file is deleted. openFileInput then throws
        // FileNotFoundException, which is caught below, so the returned list is empty and the old
        // logs are dropped.
        if (cachedFile.length() > 500 * 1024) {
            cachedFile.delete();
        }
        try {
            FileInputStream inputStream = context.openFileInput("onesdk.cached.dat");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    // saveCachedLogs ends each entry with "\n\r", which readLine reads as a line
                    // end followed by an empty line. Skipping empty lines keeps only the entries.
                    if (!TextUtils.isEmpty(line)) {
                        list.add(line);
                    }
                }
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Rewrites every cached log with the current userId, the Google ad id when set, the stored SSO
     * token when set, and the IMEI when the Google API class is absent, then persists the cache.
     * Entries that fail to parse are logged and left unchanged. Does nothing without a valid
     * userId.
     */
    private void addUserIds() {
        if (!isValidUserId(userId)) {
            return;
        }
        JSONObject extra = null;
        for (int i = 0; i < cachedLogs.size(); i++) {
            try {
                extra = new JSONObject(cachedLogs.get(i));
                extra.put("userid", userId);
                if (!TextUtils.isEmpty(googleAdid)) {
                    extra.put("gpid", googleAdid);
                }
                if (!hasGoogleApi) {
                    String imei = getStringForKey(IMEI_PREFS_KEY, "");
                    if (TextUtils.isEmpty(imei)) {
                        imei = AndroidUtil.getIMEI(context);
                        setStringForKey(IMEI_PREFS_KEY, imei);
                    }
                    extra.put("imei", imei);
                }
                String token = getStringForKey(SSO_GAME_TOKEN_KEY, "");
                if (!TextUtils.isEmpty(token)) {
                    extra.put("install_token", token);
                }
                cachedLogs.set(i, extra.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        saveCachedLogs();
    }

    /**
     * Synchronized on the cache list. Add mode appends the items. Remove mode drops, for each
     * item, only the first equal entry, so a cache of [a, b, a] with response [a] becomes [b, a].
     * Either way, the whole list is written back to the file.
     */
    private void updateCache(String[] items, boolean isRemove) {
        synchronized (cachedLogs) {
            if (!isRemove) {
                for (String log : items) {
                    cachedLogs.add(log);
                }
            }else {
                int i = 0;
                for (String log : items) {
                    i = 0;
                    while (i < cachedLogs.size()) {
                        if (log.equals(cachedLogs.get(i))) {
                            cachedLogs.remove(i);
                            break;
                        }
                        i++;
                    }
                }
            }
            saveCachedLogs();
        }
    }

    /**
     * Overwrites onesdk.cached.dat with the whole cache, because MODE_PRIVATE replaces the
     * existing file, and follows each entry with "\n\r". Write errors are logged, and the
     * in-memory list stays as it was.
     */
    private void saveCachedLogs() {
        try {
            FileOutputStream outputStream = context.openFileOutput("onesdk.cached.dat", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            for (String line : cachedLogs) {
                outputStreamWriter.append(line);
                outputStreamWriter.append("\n\r");
            }
            outputStreamWriter.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * extra must be non-null. It is tagged as a purchase and passed to recordLog.
     */
    public void recordPurchaseLog(JSONObject extra) {
        try {
            extra.put("event", "purchase");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.recordLog(extra);
    }

    /**
     * Sends adjust_init once per installation, only with a non-empty adid and a valid uid. It
     * stores uid as game uid when no valid one is stored.
     */
    public void recordAdjustInitLog(String adid, String uid) {
        if (
                !TextUtils.isEmpty(adid)
                && isValidUserId(uid)
                && !getBoolForKey("onesdk.adjust.init", false)
        ) {
            JSONObject extra =new JSONObject();
            try {
                extra.put("event", "adjust_init");
                extra.put("adid", adid);
                extra.put("userid", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.recordLog(extra);
            setBoolForKey("onesdk.adjust.init", true);
            if (!isValidUserId(getStringForKey(GAME_UID_PREFS_KEY, ""))) {
                setStringForKey(GAME_UID_PREFS_KEY, uid);
            }
        }
    }

    /**
     * Public entry to the per-user install send. An empty or "0" id only prepares the cached
     * install event.
     */
    public void recordUserIdInstallLog(String userId) {
        this.sendInstallLog(userId);
    }

    /**
     * Sends the install event at most once per key. The key is the plain one for an empty user id,
     * or the key with the id appended, so id "42" uses onesdk.install.status42. The body comes
     * from the install cache file when present; otherwise it is built and cached, so retries and
     * later users reuse the first-built event with its original fields. An invalid id returns
     * after that step without sending.
     */
    private void sendInstallLog(final String userId) {
        if (installInProgress) {
            return;
        }
        installInProgress = true;
        String prefsKey = "onesdk.install.status";
        if (!TextUtils.isEmpty(userId)) {
            prefsKey = "onesdk.install.status" + userId;
        }
        boolean status = getBoolForKey(prefsKey, false);
        if (status) {
            installInProgress = false;
            return;
        }
        final String installLog = readInstallCache();
        JSONObject extra = null;
        String origin = "";
        if (!TextUtils.isEmpty(installLog)) {
            origin = installLog;
        }else {
            origin = buildInstallLog();
        }
        if (!isValidUserId(userId)) {
            installInProgress = false;
            return;
        }
        // Adds gpid when known, plus the user id and the IMEI. If the cached body is not valid
        // JSON, it is sent unchanged.
        try {
            extra = new JSONObject(origin);
            if (!TextUtils.isEmpty(googleAdid)) {
                extra.put("gpid", googleAdid);
            }
            extra.put("userid", userId);
            String imei = getStringForKey(IMEI_PREFS_KEY, "");
            if (TextUtils.isEmpty(imei)) {
                imei = AndroidUtil.getIMEI(context);
                setStringForKey(IMEI_PREFS_KEY, imei);
            }
            extra.put("imei", imei);

            origin = extra.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String requestBody = origin;
        final String finalKey = prefsKey;
        List<String> list = new ArrayList<String>();
        list.add(requestBody);
        if (!defaultHost.equals(currentHost)) {
            chooseIpAddress();
        }
        BiEventRequest request = new BiEventRequest(currentHost + biPath, list, new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                installInProgress = false;
                firstAttempt = false;
                // The status flag is set only for a response entry equal to requestBody. An
                // acknowledgment of other content leaves the install to be sent again on a later
                // call.
                for (String r : response) {
                    if (requestBody.equals(r)) {
                        setBoolForKey(finalKey, true);
                    }
                }
                uploadCachedLogs();
            }
        }, new InstallRetryListener(userId)){
            // Queued at IMMEDIATE priority, so Volley dispatches it ahead of lower-priority
            // requests waiting in the queue.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };
        NetworkVolleyManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Empty, null and "0" are all treated as no user id.
     */
    private boolean isValidUserId(String uid) {
        return !TextUtils.isEmpty(uid) && !"0".equals(uid);
    }

    /**
     * Returns the first line of onesdk.cached.install.dat. It returns an empty string when the
     * file is empty, cannot be created or cannot be read. A missing file is created empty.
     */
    private String readInstallCache() {
        File cachedFile = new File(context.getFilesDir(), "onesdk.cached.install.dat");
        try {
            if (!cachedFile.exists()) {
                boolean result = cachedFile.createNewFile();
                if (false == result) {
                    return "";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            return "";
        }
        String cached = "";
        try {
            FileInputStream inputStream = context.openFileInput("onesdk.cached.install.dat");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = null;
                line = bufferedReader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    cached = line;
                }
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cached;
    }

    /**
     * Builds the install event with the same fields recordLog adds, and writes it as a single line
     * to the install cache, so readInstallCache returns it on later calls. The JSON is returned
     * even when the write fails.
     */
    private String buildInstallLog() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("event", "install");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.addAppInfo(extra);
        this.addDeviceInfo(extra);
        this.addUserExtras(extra);

        try {
            FileOutputStream outputStream = context.openFileOutput("onesdk.cached.install.dat", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.append(extra.toString());
            outputStreamWriter.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extra.toString();
    }

    /**
     * Affects only events built afterwards, and the gpid written by addUserIds and sendInstallLog.
     * A stored Google id still takes precedence in addUserExtras.
     */
    public void setGoogleAdid(String adid) {

        googleAdid = adid;
    }

    /**
     * Reads a boolean and tolerates values stored as other types. getBoolean throws when the
     * stored value is not a boolean; the fallback then parses a String ("TRUE" gives true) or
     * treats a non-zero Integer or Float as true. Any other type gives false, not defaultValue.
     */
    public boolean getBoolForKey(String key, boolean defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return prefs.getBoolean(key, defaultValue);
        }catch (Exception e) {
            e.printStackTrace();
            Map<String, ?> maps = prefs.getAll();
            Object item = maps.get(key);
            boolean res = false;
            if (item instanceof String) {
                String value = item.toString();
                return Boolean.parseBoolean(value);
            }
            if (item instanceof Integer) {
                res = (Integer)item != 0;
            }else if (item instanceof Float) {
                res = (Float)item != 0;
            }
            return res;
        }
    }

    /**
     * A stored non-string value is returned through toString, so an Integer 5 comes back as "5".
     * Both this method and getBoolForKey need the context set by init.
     */
    public String getStringForKey(String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return prefs.getString(key, defaultValue);
        }catch (Exception e) {
            e.printStackTrace();
            Map<String, ?> map = prefs.getAll();
            return map.get(key).toString();
        }
    }

    /**
     * commit writes synchronously, so the flag is persisted before the method returns.
     */
    public void setBoolForKey(String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Does nothing before init, when no context is stored.
     */
    public void setStringForKey(String key, String value) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
}
