/*
 * Application subclass that starts whichever third-party game, payment, push and analytics SDKs
 * are bundled in the build. It detects each SDK by class name and calls it through reflection, so
 * the code compiles without those libraries. attachBaseContext runs the hooks needed while the
 * context is being attached. onCreate loads a native library for certain SMS billing setups and
 * then initializes at most one store SDK from a prioritized chain, and onTerminate notifies one
 * SDK on shutdown. Reflection failures in the helper methods are printed and swallowed rather than
 * propagated.
 */
package com.branozo.onesdk.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class MFApplication extends Application {

    /**
     * Android P and later forbid an app's processes from sharing a WebView data directory, so each
     * secondary process gets a suffix taken from its own process name. The main process, whose
     * name equals the package name, keeps the default directory.
     */
    private void setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }

        }
    }

    /**
     * Fetches the SDK singleton through its static getInstance and calls its onCreate(Context,
     * Bundle) with a null Bundle. It is used from onCreate only when no earlier branch of the
     * store chain matched.
     */
    private void initCommPlatform(Context context){
        try {
            Class cls = Class.forName("com.sdk.commplatform.Commplatform");
            Method getInstance = cls.getMethod("getInstance");
            Object obj = getInstance.invoke(null);
            Method onCreate = cls.getDeclaredMethod("onCreate", Context.class, Bundle.class);
            onCreate.invoke(obj, context, null);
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
     * Passes this Application to the static HMSAgent.init.
     */
    private void initHuaweiAgent() {
        try {
            Class cls = Class.forName("com.huawei.android.hms.agent.HMSAgent");
            Method init = cls.getMethod("init", Application.class);
            init.invoke(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The CommPlatform hook runs before super.attachBaseContext, so it sees the base context
        // before this Application is bound to it; the remaining hooks run after.
        if(Utils.hasClass("com.sdk.commplatform.Commplatform")){
            attachCommPlatform(base);
        }
        super.attachBaseContext(base);

        // The Secneo helper is installed only when the SIM operator reports China Mobile and the
        // helper class is bundled.
        String simOperator = AndroidUtil.getSimOperator(base);
        if (AndroidUtil.isChinaMobile(simOperator)) {
            if (Utils.hasClass("com.secneo.mmb.Helper")) {
                installSecneoHelper();
            }
        }
        if(Utils.hasClass("com.tencent.android.otherPush.StubAppUtils")){
            attachTencentPush(base);
        }


        // The same presence check is repeated inside initIqiyiSdk, so that method also guards
        // itself if called from elsewhere.
        if(Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")){
            initIqiyiSdk(base);
        }

    }

    /**
     * Uses the same singleton lookup as initCommPlatform, but invokes attachBaseContext(Context,
     * Bundle) with a null Bundle during context attachment.
     */
    private void attachCommPlatform(Context base){
        try {
            Class cls = Class.forName("com.sdk.commplatform.Commplatform");
            Method getInstance = cls.getMethod("getInstance");
            Object obj = getInstance.invoke(null);
            Method attachBaseContext = cls.getDeclaredMethod("attachBaseContext", Context.class, Bundle.class);
            attachBaseContext.invoke(obj, base, null);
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
     * Registers this Application through the static HuaweiMobileServicesUtil.setApplication. It is
     * reached only when the HMSAgent class is absent.
     */
    private void initHuaweiServices() {
        try {
            Class cls = Class.forName("com.huawei.hms.api.HuaweiMobileServicesUtil");
            Method setApplication = cls.getMethod("setApplication", Application.class);
            setApplication.invoke(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls initApplication on the GamePlatform singleton, passing this Application.
     */
    private void initIqiyiSdk(Context base){
        if(Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")){
            try {
                Class cls = Class.forName("com.iqiyi.sdk.platform.GamePlatform");
                Method getInstance = cls.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method initApplication = cls.getMethod("initApplication", Application.class);
                initApplication.invoke(instance,this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the static initInApplication(Context) on MiitHelper. onCreate calls it only on Android
     * Q and later, and only when the vivo union SDK is absent and the device brand is not Samsung.
     */
    private void initMiitHelper(){
        try {
            Class cls = Class.forName("com.branozo.onesdk.third.msa.MiitHelper");
            Method initInApplication = cls.getMethod("initInApplication", Context.class);
            initInApplication.invoke(null,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static StubAppUtils.attachBaseContext(Context) receives the base context during
     * attachment.
     */
    private void attachTencentPush(Context context){
        try {
            Class cls = Class.forName("com.tencent.android.otherPush.StubAppUtils");

            Method attachBaseContext = cls.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.invoke(null, context);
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
     * Chosen in onCreate when the vivo union SDK class exists; it hands this Application to the
     * wrapper's static registerOrderHandler.
     */
    private void registerVivoOrderHandler(){
        try {
            Class cls = Class.forName("com.branozo.onesdk.purchase.IAPVivoUnionWrapper");
            Method registerOrderHandler = cls.getMethod("registerOrderHandler", Application.class);
            registerOrderHandler.invoke(null,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the vivo_app_id manifest metadata is non-empty, and passes that id to the
     * static initSdk.
     */
    private void initVivoUnionSdk(){
        String appId = AndroidUtil.getMetaValue(this, "vivo_app_id");
        if (!TextUtils.isEmpty(appId)) {
            Class cls = null;
            try {
                cls = Class.forName("com.vivo.unionpay.sdk.open.VivoUnionSDK");
                Method initSdk = cls.getMethod("initSdk",Context.class,String.class);
                initSdk.invoke(null,this,appId);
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

    /**
     * The aes_key, aes_iv and md5 metadata must all be non-empty, while DC_APP_ID and DC_CHANNEL
     * are passed as read. The config is built with constructor arguments in the order Application,
     * app id, AES key, IV, md5, channel, and then given to the static startWithConfigure.
     */
    private void startWkAnalytics(){
        String key_aes = AndroidUtil.getMetaValue(this, "aes_key");
        String key_iv = AndroidUtil.getMetaValue(this, "aes_iv");
        String key_md5 = AndroidUtil.getMetaValue(this, "md5");
        String app_id = AndroidUtil.getMetaValue(this, "DC_APP_ID");
        String channel = AndroidUtil.getMetaValue(this, "DC_CHANNEL");
        if (!TextUtils.isEmpty(key_aes) && !TextUtils.isEmpty(key_iv) && !TextUtils.isEmpty(key_md5)) {
            Class WkAnalyticsAgent = null;
            try {
                Class cls_config = Class.forName("com.wifi.analytics.WkAnalyticsConfig");
                Constructor constructor = cls_config.getConstructor(Application.class,String.class,String.class,String.class,String.class,String.class);
                Object obj = constructor.newInstance(this,app_id,key_aes,key_iv,key_md5,channel);
                WkAnalyticsAgent = Class.forName("com.wifi.analytics.WkAnalyticsAgent");
                Method startWithConfigure = WkAnalyticsAgent.getMethod("startWithConfigure",cls_config);
                startWithConfigure.invoke(null,obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the static ZYGameManager.initSDK(Context) with this Application; this is the last
     * branch of the store chain.
     */
    private void initZhuoyouSdk(){
        try {
            Class cls = Class.forName("com.zhuoyou.pay.sdk.ZYGameManager");
            Method initSDK = cls.getMethod("initSDK",Context.class);
            initSDK.invoke(null,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //加载中移所需要的so文件
        String channel = AndroidUtil.getMetaValue(this, "sms_store");
        String simOperator = AndroidUtil.getSimOperator(this);
        // PlatformEnum.equals(String) accepts either the name or the channel code, so sms_store
        // values "migu", "aiyouxi", "4" or "3" all qualify. A China Mobile SIM also qualifies,
        // whatever the metadata says.
        if (PlatformEnum.Migu.equals(channel) || PlatformEnum.Aiyouxi.equals(channel) || AndroidUtil.isChinaMobile(simOperator)) {
            File file = new File(this.getApplicationInfo().nativeLibraryDir);
            // Scans the app's native library directory and loads mg20pbase only if libmg20pbase.so
            // is listed, stopping at the first match. A missing or empty directory skips loading.
            if (file.exists() && file.list().length > 0) {
                String[] soFiles = file.list();
                for (String soFile : soFiles) {
                    if ("libmg20pbase.so".equals(soFile)) {
                        try {
                            System.loadLibrary("mg20pbase");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }

        // Store SDKs are initialized only when GameCenterSDK is absent, and the else-if chain runs
        // at most one branch, in priority order. For example, a build with both HMSAgent and
        // HuaweiMobileServicesUtil gets only initHuaweiAgent, and a build with the gionee or qihoo
        // class stops the chain with no call.
        if(!Utils.hasClass("com.nearme.game.sdk.GameCenterSDK")){
            if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
                registerVivoOrderHandler();
            }else if(Utils.hasClass("com.vivo.unionpay.sdk.open.VivoUnionSDK")){
                initVivoUnionSdk();
            }else if(Utils.hasClass("com.gionee.game.offlinesdk.floatwindow.GamePlatform") ||
                    Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")){
                // nothing to initialize for these platforms here
            }else if(Utils.hasClass("com.huawei.android.hms.agent.HMSAgent")){
                initHuaweiAgent();
            }else if(Utils.hasClass("com.huawei.hms.api.HuaweiMobileServicesUtil")){
                initHuaweiServices();
            }else if(Utils.hasClass("com.lantern.sdk.openapi.IWkAPI")){
                startWkAnalytics();
            }else if(Utils.hasClass("com.sdk.commplatform.Commplatform")){
                initCommPlatform(getBaseContext());
            }else if(Utils.hasClass("com.zhuoyou.pay.sdk.ZYGameManager")){
                initZhuoyouSdk();
            }
        }

        // Requires API 29 or later, the helper class, no vivo union SDK, and a device brand
        // without "samsung". Lowercasing with Locale.ENGLISH keeps the brand check independent of
        // the device language.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.hasClass("com.branozo.onesdk.third.msa.MiitHelper") &&
                !Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK") && !Build.BRAND.toLowerCase(Locale.ENGLISH).contains("samsung")){
            initMiitHelper();
        }


        // The WebView suffix is set only when the ATSDK class is bundled.
        if(Utils.hasClass("com.anythink.core.api.ATSDK")){
            setWebViewDataSuffix();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // On shutdown, the HyDJ singleton's onTerminate(Context) is called with this Application,
        // and any failure is printed.
        if(Utils.hasClass("com.xiaomi.hy.dj.HyDJ")){
            try {
                Class cls = Class.forName("com.xiaomi.hy.dj.HyDJ");
                Method getInstance = cls.getMethod("getInstance");
                Object obj = getInstance.invoke(null);
                Method onTerminate = cls.getMethod("onTerminate",Context.class);
                onTerminate.invoke(obj,this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls the static Helper.install(Application); attachBaseContext calls this only for China
     * Mobile SIMs.
     */
    private void installSecneoHelper(){
        try {
            Class cls = Class.forName("com.secneo.mmb.Helper");
            Method install = cls.getMethod("install", Application.class);
            install.invoke(null,this);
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
