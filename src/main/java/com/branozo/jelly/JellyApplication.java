/*
 * Sets up the application process. It installs multidex before the base context attaches,
 * initializes native DeviceManager, starts a DebuggingAgent with the native library and data
 * directories, and on releases before API 30 marks the hidden-API warning as shown. Then one setup
 * branch is chosen by which classes exist. The push client class wins unless the package is the
 * excluded one; otherwise a wrapper class triggers one-time plugin cleanup. Failing that, one ad
 * SDK starts only after stored privacy consent and another starts unconditionally. All optional
 * SDKs are reached by reflection, and failures only print stack traces.
 */
package com.branozo.jelly;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.android.MFApplication;
import com.branozo.onesdk.utils.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JellyApplication extends MFApplication {
    private static Application sApplication;
    private DebuggingAgent dbgAgent;
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs before super.attachBaseContext so classes in secondary dex files
        // are loadable before the superclass or anything later uses them.
        androidx.multidex.MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // DeviceManager is initialized before the push setup below, whose callback writes the reg
        // id through DeviceManager.
        DeviceManager.init(getApplicationContext());
        sApplication = this;
        dbgAgent = new DebuggingAgent(getApplicationInfo().nativeLibraryDir, getApplicationInfo().dataDir);
        dbgAgent.start();
        closeAndroidPDialog();
        // Only one branch of this chain runs per process start, in this priority: push client,
        // wrapper cleanup, consent-gated ad SDK, other ad SDK.
        if(Utils.hasClass("com.vivo.push.PushClient") && ! "com.tencent.tmgp.jellyblast".equals(getPackageName())){
            registerVivoPush();
        }else{
            if(Utils.hasClass("com.branozo.onesdk.purchase.IAPNeteaseWrapper")){
                deleteNetease();
            }else {
                if(Utils.hasClass("com.branozo.onesdk.platform.ads.TencentadPlatform")){
                    SharedPreferences privacyPref = getSharedPreferences("privacy_preferences", Context.MODE_PRIVATE);
                    // Defaults to false, so without a stored agreement the ad SDK is not started;
                    // the flag is read only here, at process start.
                    boolean agreed = privacyPref.getBoolean("agree_privacy", false);
                    if (agreed) {
                        initTencentGDT();
                    }
                }else if (Utils.hasClass("com.branozo.onesdk.platform.ads.HonoradPlatform")){
                    initHonorAd();
                }
            }
        }
    }

    private void closeAndroidPDialog() {
        // Returns at API 30 (R) and above; both reflective steps run only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        try {
            // The first block makes a hidden platform constructor accessible. The second sets
            // ActivityThread.mHiddenApiWarningShown to true on the current thread object, so the
            // platform treats its hidden-API warning as already shown.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> activityClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHonorAd() {
        try {
            // initHonorAdSDK is static and receives this Application; reflection keeps the class
            // optional.
            Class<?> adClass = Class.forName("com.branozo.onesdk.platform.ads.HonoradPlatform");
            Method initHonorAdSDK = adClass.getMethod("initHonorAdSDK",
                    Application.class);
            initHonorAdSDK.invoke(null, this);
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


    private void initTencentGDT() {
        try {
            // Same reflective pattern, reached only when the privacy flag in onCreate is true.
            Class<?> adClass = Class.forName("com.branozo.onesdk.platform.ads.TencentadPlatform");
            Method initGDTSDK = adClass.getMethod("initGDTSDK",
                    Application.class);
            initGDTSDK.invoke(null, this);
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

    private void deleteNetease() {
        // One-time cleanup guarded by the "plugins_delete" int, where 0 means not yet done. The
        // marker is written last, so an exception before it makes the cleanup run again on the
        // next launch.
        SharedPreferences Netoppref = getSharedPreferences("netease_app_plugins_mfp", Context.MODE_PRIVATE);
        int isDelplugin = Netoppref.getInt("plugins_delete", 0);
        File filepath = getFilesDir();
        if(isDelplugin == 0){
            try {
                String path = "";
                // getDataDir exists from API 24 (N); older releases take the same directory from
                // ApplicationInfo.dataDir.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    File dataDir = getDataDir();
                    path = dataDir.getAbsolutePath();
                }else {
                    path = getApplicationInfo().dataDir;
                }

                File delypfile = new File(path + File.separator + "app_ncggame");
                if(delypfile.exists()){
                    Abi64WebViewCompat.deleteRecursive(delypfile);
                }
                SharedPreferences ypNetoppref = getSharedPreferences("yx_game_shell_pref", Context.MODE_PRIVATE);
                // commit writes synchronously, so the cleared preferences are persisted before the
                // marker is set with apply.
                ypNetoppref.edit().clear().commit();
                SharedPreferences.Editor editor = Netoppref.edit();
                editor.putInt("plugins_delete", 1);
                editor.apply();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void registerVivoPush() {
        // Only when isSupport returns true does it call initialize and then turnOnPush with a
        // proxy listener.
        try {
            Class<?> pushClientClass = Class.forName("com.vivo.push.PushClient");
            Method getInstanceMethod = pushClientClass.getMethod("getInstance",
                    Context.class);
            Object pushClientObject = getInstanceMethod.invoke(null,
                    getApplicationContext());
            Method isSupportMethod = pushClientClass.getMethod("isSupport");
            boolean isSupport = (boolean) isSupportMethod.invoke(pushClientObject);
            Log.i("VivoPush", "vivo push is support:" + isSupport);
            if(isSupport){
                Method initializeMethod = pushClientClass.getMethod("initialize");
                initializeMethod.invoke(pushClientObject);
                Class<?> iPushActionListenerClass = Class.forName("com.vivo.push.IPushActionListener");
                Method turnOnPushMethod = pushClientClass.getMethod("turnOnPush",
                        iPushActionListenerClass);
                InvocationHandler handler = new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if(method.getName().equals("onStateChanged")){
                            // State 0 is the only case that reads the reg id and stores it under
                            // "register_id", the key the activity also writes; every other state
                            // just logs.
                            int state = (int) args[0];
                            if(state == 0){
                                Method getRegIdMethod = pushClientClass.getMethod("getRegId");
                                String regId = (String) getRegIdMethod.invoke(pushClientObject);
                                DeviceManager.putStringSharedPreferences("register_id", regId);
                                Log.i("VivoPush", "regId:" + regId);
                            }else{
                                Log.i("VivoPush", "打开push异常");
                            }
                        }
                        return null;
                    }
                };
                Object iPushActionListener =  java.lang.reflect.Proxy.newProxyInstance(iPushActionListenerClass.getClassLoader(),
                        new Class[]{iPushActionListenerClass},
                        handler);
                turnOnPushMethod.invoke(pushClientObject, iPushActionListener);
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
}
