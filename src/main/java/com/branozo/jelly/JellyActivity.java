/*
 * Runs the game's main activity. On creation it stores itself as the static context and instance,
 * switches to immersive full screen and asks to draw into the display cutout. It then sets up the
 * analytics manager from an asset properties file, reports any notification task id and registers
 * push services chosen by package name, API level and platform code. Finally it prunes a stale
 * upgrade APK and forwards view intents to native code. Optional SDKs are reached by reflection
 * from class names, so when one is absent only a stack trace is printed. getContext and
 * getInstance return null until onCreate has run.
 */
package com.branozo.jelly;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JellyActivity extends ControllerActivity {

    private static final String TAG = "JellyActivity";
    /**
     * Set in onCreate; later methods call getContext().getPackageName(), so they depend on
     * onCreate having run first.
     */
    private static Cocos2dxActivity sContext = null;
    public static JellyActivity _instance = null;
    /**
     * Optional SDK classes are named as strings and loaded by reflection, so the activity still
     * compiles and runs in builds that leave them out.
     */
    final static String XGPushConfigClsName = "com.tencent.android.tpush.XGPushConfig";
    final static String XGPushManagerClsName = "com.tencent.android.tpush.XGPushManager";
    final static String XGPushCallbackClsName = "com.tencent.android.tpush.XGIOperateCallback";
    final static String MIPushClientClsName = "com.xiaomi.mipush.sdk.MiPushClient";

    public static Context getContext() {
        return sContext;
    }

    public static JellyActivity getInstance() {
        return _instance;
    }

    /**
     * True when Class.forName can load the class. Only ClassNotFoundException is caught, and
     * loading the class also runs its static initializer.
     */
    private boolean checkClassExist(String clsName) {
        boolean isExist = false;
        try {
            Class.forName(clsName);
            isExist = true;
        } catch (ClassNotFoundException e) {
            isExist = false;
        }
        return isExist;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any other setup step because those steps, and the platform branch
        // further down, read getContext().
        sContext = this;
        _instance = this;
        setViewFullScreen();
        // Every package except the single excluded one runs the login SDK's setup: it fetches the
        // singleton through getInstance and passes the application context. A missing class or
        // method only prints a stack trace.
        if (! "com.tencent.tmgp.jellyblast".equals(getPackageName())) {
            try {
                Class<?> LoginClass = Class.forName("com.branozo.jelly.ShanyanManager");
                Method getInstance = LoginClass.getMethod("getInstance");
                Object ret = getInstance.invoke(null);
                Method initShanyanSDKOnCreate = LoginClass.getMethod("initShanyanSDKOnCreate", Context.class);
                initShanyanSDKOnCreate.invoke(ret, getApplicationContext());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The field is found by reflection, so on API levels without it the lookup throws and the
        // empty catch leaves the window's default cutout mode.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Field layoutInDisplayCutoutMode = WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.set(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(layoutParams);
        } catch (Exception e) {

        }
        initBIManager();
        String taskId = null;
        // Both key spellings are accepted; the camel-case key is read only when the lowercase one
        // is absent (null), whereas onNewIntent also falls back when the value is empty.
        try{
            taskId = getIntent().getStringExtra("taskid");
            if(taskId == null){
                taskId = getIntent().getStringExtra("taskId");
            }
        }catch (Exception e){
        }
        sendNotifyBi(taskId);

        // Push registration here depends on the package: two packages use registerHWPush, one uses
        // registerMiPush, and all others skip this step.
        if("com.mibetix.jelly.huawei".equals(getPackageName()) || "com.mibetix.jelly.yingyongbao".equals(getPackageName())){
            registerHWPush();
        } else if ("com.mibetix.jelly.xiaomi".equals(getPackageName())) {
            registerMiPush();
        }

        // Only on API 27 (O_MR1) or lower; registerXGPush then excludes further platform codes and
        // packages by itself.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1){
            registerXGPush();
        }
        checkUpgradeInfo();

        // For one package only, the launch intent is handed to the platform manager's
        // isFromGameCenter together with this activity.
        if("com.mibetix.jelly.oppo".equals(getContext().getPackageName())){
            try {
                Class<?> LoginClass = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
                Method getInstance = LoginClass.getMethod("getInstance");
                Object ret = getInstance.invoke(null);
                Method gameCenter = LoginClass.getMethod("isFromGameCenter", Context.class, Intent.class);
                gameCenter.invoke(ret, this, getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs last, so a deep link in the launch intent is forwarded only after analytics and
        // push setup.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When that ad platform class is in the build, the process is killed after destruction,
        // which also discards static state such as sContext and _instance.
        if (checkClassExist("com.branozo.onesdk.platform.ads.AnyThinkPlatform")) {
            Log.d(TAG, "onDestroy AnyThinkPlatform");
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Every id is logged, including null. Only a non-empty id reaches the native
     * "sendNotificationBI" call, so launches without a notification send nothing.
     */
    private void sendNotifyBi(String taskId) {

        Log.e(TAG,"sendNotifyBi taskId:"+taskId);
        if (!TextUtils.isEmpty(taskId)) {
            DeviceManager.nativeCall("sendNotificationBI", taskId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity repeats the task-id lookup from onCreate,
        // but it falls back to the camel-case key when the first value is null or empty.
        String taskId = intent.getStringExtra("taskid");
        if(TextUtils.isEmpty(taskId)){
            taskId = intent.getStringExtra("taskId");
        }
        sendNotifyBi(taskId);
        // Platform hooks chosen by package: one passes the new intent to isFromGameCenter, another
        // calls fromPackage with a fixed string naming this call site.
        if("com.mibetix.jelly.oppo".equals(getContext().getPackageName())){
            try {
                Class<?> LoginClass = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
                Method getInstance = LoginClass.getMethod("getInstance");
                Object ret = getInstance.invoke(null);
                Method gameCenter = LoginClass.getMethod("isFromGameCenter", Context.class, Intent.class);
                gameCenter.invoke(ret, this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.mibetix.jelly.vivo".equals(getContext().getPackageName())) {
            try {
                Class<?> VivoClass = Class.forName("com.mibetix.jelly.vivo.VivoPlatformManager");
                Method getInstance = VivoClass.getMethod("getInstance");
                Object ret = getInstance.invoke(null);
                Method pushInform = VivoClass.getMethod("fromPackage", Intent.class, Context.class, String.class);
                pushInform.invoke(ret, intent, this, "JellyActivity_onNewIntent");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        // Closes the analytics session before super.onPause; onResume opens it with true only
        // after super.onResume, so the two calls bracket the time in the foreground.
        BIManager.getInstance().recordSessionLog(false);
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        BIManager.getInstance().recordSessionLog(true);
        // Runs on every resume for two packages. The notification permission request is made only
        // when the platform manager instance is non-null and getCanInitInApplication returns true.
        if("com.mibetix.jelly.oppo".equals(getContext().getPackageName()) ||
                "com.mibetix.jelly.astore.nearme.gamecenter".equals(getContext().getPackageName())){
            try {
                Class<?> LoginClass = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
                Method getInstance = LoginClass.getMethod("getInstance");
                Object ret = getInstance.invoke(null);
                if(ret != null) {
                    Method getCanInitInApplication = LoginClass.getMethod("getCanInitInApplication", Context.class);
                    // The cast unboxes the result; a null return would throw NullPointerException,
                    // which the surrounding catch handles like any other failure.
                    boolean canInitInApplication = (boolean) getCanInitInApplication.invoke(ret, this);
                    if (canInitInApplication) {
                        Class<?> loginClass = Class.forName("com.heytap.msp.push.HeytapPushManager");
                        Method method = loginClass.getMethod("requestNotificationPermission");
                        method.invoke(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initBIManager() {
        // If the asset is missing or unreadable the properties stay empty, so every getProperty
        // below returns null and init receives nulls.
        Properties properties = new Properties();
        AssetManager assetManager = getAssets();
        if (assetManager != null) {
            try (InputStream in = assetManager.open("onesdk.properties")) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 1 for every package except the test package, which gets 0.
        int isRelease = !"com.mibetix.jelly.jellytest".equals(getPackageName()) ? 1 : 0;
        BIManager.getInstance().init(
                this,
                properties.getProperty("token"),
                DeviceManager.getCurrentPlatform(),
                properties.getProperty("region"),
                properties.getProperty("httpsUrl"),
                properties.getProperty("ipUrls"),
                properties.getProperty("biPath"),
                properties.getProperty("ssoGameToken"),
                properties.getProperty("strictPrivacyMode"),
                isRelease
        );
        // An empty id or "0" counts as no user, so uid and level are stored only for a real id;
        // the level is converted to text with String.valueOf.
        String userID = DeviceManager.nativeGetUserID();
        if (!TextUtils.isEmpty(userID) && !"0".equals(userID)) {
            BIManager.getInstance().setStringForKey("onesdk.game.uid", userID);
            BIManager.getInstance().setStringForKey("onesdk.game.level", String.valueOf(DeviceManager.nativeGetUserLevel()));
        }
    }

    private void registerMiPush() {
        String xiaomi_app_id = AndroidUtil.getMetaValue(this, "xiaomi_app_id");
        String xiaomi_app_key = AndroidUtil.getMetaValue(this, "xiaomi_app_key");
        // Empty metadata means the service is not configured for this build, so registration is
        // skipped.
        if (xiaomi_app_id.isEmpty() || xiaomi_app_key.isEmpty()) {
            return;
        }
        try {
            Class<?> MiPushClient = Class.forName(MIPushClientClsName);
            Method registerPush = MiPushClient.getMethod("registerPush", Context.class, String.class, String.class);
            // registerPush is static, so Method.invoke ignores the Class object passed as the
            // receiver.
            registerPush.invoke(MiPushClient, getApplicationContext(), xiaomi_app_id, xiaomi_app_key);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void registerXGPush(){
        // A code that cannot be parsed falls back to 100, which is not among the excluded codes,
        // so registration then goes ahead.
        int currentPlatform = -1;
        String packageName = getPackageName();
        try {
            currentPlatform = Integer.parseInt(DeviceManager.getCurrentPlatform());
        }catch (Exception e){
            e.printStackTrace();
            currentPlatform = 100;
        }
        // Registration is skipped for three platform codes and for three packages.
        if(currentPlatform == 104 || currentPlatform == 44 || currentPlatform == 137
                || "com.tencent.tmgp.jellyblast".equals(packageName)
                || "com.mibetix.jelly.oppo".equals(packageName)
                || "com.mibetix.jelly.astore.nearme.gamecenter".equals(packageName)){
            return;
        }
        // Configuration for two packages runs before the registration block below. Both enable
        // other push channels; one then sets a debug flag, the other passes app id and key from
        // manifest metadata.
        if(Utils.hasClass(XGPushConfigClsName)){
            try{
                if(packageName.equals("com.mibetix.jelly.huawei") ||
                        packageName.equals("com.mibetix.jelly.xiaomi")){
                    Class<?> xgClass = Class.forName(XGPushConfigClsName);
                    Method enableOtherPush = xgClass.getMethod("enableOtherPush", Context.class, boolean.class);
                    enableOtherPush.invoke(null, getApplicationContext(), true);
                    if(packageName.equals("com.mibetix.jelly.huawei")){
                        Method setHuaweiDebug = xgClass.getMethod("setHuaweiDebug", boolean.class);
                        setHuaweiDebug.invoke(null, true);
                    }
                    else {
                        Method setMiPushAppId = xgClass.getMethod("setMiPushAppId",
                                Context.class, String.class);
                        setMiPushAppId.invoke(null, getApplicationContext(), AndroidUtil.getMetaValue(this, "xiaomi_app_id"));
                        Method setMiPushAppKey = xgClass.getMethod("setMiPushAppKey",
                                Context.class, String.class);
                        setMiPushAppKey.invoke(null, getApplicationContext(), AndroidUtil.getMetaValue(this, "xiaomi_app_key"));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (Utils.hasClass(XGPushManagerClsName)) {
            try {

                Class<?> xgClass = Class.forName(XGPushManagerClsName);
                Class<?> cbClass = Class.forName(XGPushCallbackClsName);
                // One handler serves as the callback for both registerPush and appendAccount. On
                // onSuccess, args[0] is the token stored under "gcm_registration_id"; on onFail,
                // args[1] and args[2] are logged. After any callback, if the second push client
                // class exists, its reg id is stored under "register_id".
                InvocationHandler handler = new InvocationHandler(){
                    @Override
                    public Object invoke(Object proxy, Method method,
                                         Object[] args) throws Throwable {
                        if (method.getName().equals("onSuccess")) {
                            String tkn = (String)args[0];
                            Log.w("JellyPush",String.format("regiest xg push success: token=%s",tkn));
                            DeviceManager.putStringSharedPreferences("gcm_registration_id", tkn);
                        }
                        else if (method.getName().equals("onFail")) {
                            int errCode = (Integer)args[1];
                            String msg = (String)args[2];
                            Log.w("JellyPush",String.format("regiest xg push failed: errCode=%d, msg=%s",errCode,msg));
                        }

                        if(Utils.hasClass(MIPushClientClsName)){
                            Class<?> MiPushClient = Class.forName(MIPushClientClsName);
                            Method getRegId = MiPushClient.getMethod("getRegId", Context.class);
                            String tkn = (String) getRegId.invoke(null, JellyActivity.this);
                            Log.i("Jelly","regiest mi push token:"+tkn);
                            DeviceManager.putStringSharedPreferences("register_id", tkn);
                        }
                        return null;
                    }
                };
                // The proxy implements the SDK's callback interface, which is loaded only at
                // runtime, and is defined in that interface's own class loader.
                Object proxy = Proxy.newProxyInstance(cbClass.getClassLoader(), new Class[]{cbClass}, handler);
                Method registerPush = xgClass.getMethod("registerPush", Context.class, cbClass);
                registerPush.invoke(null, this, proxy);
                Method appendAccount = xgClass.getMethod("appendAccount", Context.class, String.class, cbClass);
                // Binds the native user id, converted to text with String.valueOf, as the push
                // account. The same proxy receives this call's result.
                appendAccount.invoke(null, this, String.valueOf(DeviceManager.nativeGetUserID()),proxy);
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
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are re-applied each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            setViewFullScreen();
        }
    }


    /**
     * Hides the navigation and status bars and lays content out behind them with stable insets.
     * With sticky immersive mode a swipe shows the bars only briefly.
     */
    public void setViewFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN//全屏显示
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void registerHWPush() {
        try {
            // The class name is built from the running package name, so each package that reaches
            // this call looks up its own push manager with a static registerPush(Context).
            Class<?> pushClass = Class.forName(getPackageName() + ".HuaweiPushManager");
            Method registerPush = pushClass.getMethod("registerPush", Context.class);
            registerPush.invoke(null, this);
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
     * The path of a downloaded upgrade APK comes from shared preferences; an empty value means
     * nothing was downloaded, and any failure is only printed.
     */
    private void checkUpgradeInfo() {
        try {
            String upgradeAPK = DeviceManager.getStringSharedPreferences("JELLY_UPGRADE_APK", "");
            if (TextUtils.isEmpty(upgradeAPK)) {
                return;
            }
            File fromFile = new File(upgradeAPK);
            // The package name and file name are joined without a separator. For example, package
            // "a.b" and file "u.apk" give "<external root>/a.bu.apk", and that copy is removed if
            // present.
            File delFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getPackageName()+fromFile.getName());
            if(delFile.exists()){
                delFile.delete();
            }
            if (!fromFile.exists()) {
                return;
            }
            String packageName = getPackageName();
            PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, 0);
            PackageInfo uinfo = getPackageManager().getPackageArchiveInfo(upgradeAPK, 0);
            // The recorded APK is deleted only when it parses, has the same package and is not
            // newer. Installed 120 with archive 118 or 120 deletes it; archive 121 keeps it. An
            // unparseable file (uinfo null) is kept.
            if (uinfo != null && packageName.equals(uinfo.packageName)) {
                if (pinfo.versionCode >= uinfo.versionCode) {
                    fromFile.delete();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only ACTION_VIEW intents that carry data are forwarded; the full URI string goes to native
     * "getDataAppLinks", and other intents are ignored.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            DeviceManager.nativeCall("getDataAppLinks", uri.toString());
        }
    }



}
