/*
 * Picks one login platform implementation at construction and forwards game and lifecycle calls to
 * it. The constructor runs an ordered series of class-presence checks and takes the first matching
 * implementation name. loadPlatform then builds that implementation by reflection, passing the
 * activity and listener, and stores it in platform. The other public instance methods delegate to
 * platform. When platform is null, they do nothing or return false or an empty string, except
 * login and logout, which show a toast. The most recently built controller is kept in a static
 * field for getInstance.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.Utils;

import java.lang.reflect.Constructor;

public class LoginController {
    /**
     * Never null after construction: it is either the caller's listener or defaultListener. It is
     * handed to the platform, and login uses it directly when no platform exists.
     */
    private LoginListener listener;
    private Activity activity;
    /**
     * Null when no check matched or reflection failed; each delegating method below tests it
     * first.
     */
    private LoginPlatform platform;
    /**
     * Static and overwritten by every constructor run, so getInstance returns the most recently
     * built controller, or null before the first one.
     */
    private static LoginController instance;
    /**
     * Shared by all instances and reset to the current wall-clock milliseconds each time a
     * controller is constructed.
     */
    public static long startTime=0;

    public LoginController(Activity activity) {
        // Passing null makes the main constructor install defaultListener.
        this(activity, null);
    }

    public LoginController(Activity activity, LoginListener listener) {
        this.activity = activity;
        startTime = System.currentTimeMillis();
        // defaultListener is an instance field initializer, which Java runs before this
        // constructor body, so it is already non-null when assigned here.
        if (listener == null) {
            this.listener = defaultListener;
        } else {
            this.listener = listener;
        }

        // Starts as the first candidate so that the empty first branch keeps it.
        String platformName = "com.branozo.onesdk.platform.login.QuickSdkPlatform";

        // Checks run in this fixed order and the first true one wins. For example, if the first
        // class and a later wrapper are both present, the first is used. Some checks probe an SDK
        // class and map it to a matching wrapper; the rest probe the wrapper class itself.
        if (Utils.hasClass("com.branozo.onesdk.platform.login.QuickSdkPlatform")) {
            // keep the default platform name
        } else if (Utils.hasClass("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {
            platformName = "com.branozo.onesdk.platform.login.AnzhiPlatform";
        } else if (Utils.hasClass("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.MeizuPlatform";
        } else if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
            platformName = "com.branozo.onesdk.platform.login.QihooPlatform";
        } else if (Utils.hasClass("com.tencent.ysdk.api.YSDKApi")) {
            platformName = "com.branozo.onesdk.platform.login.YsdkPlatform";
        } else if (Utils.hasClass("com.tencent.msdk.api.WGPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.MsdkPlatform";
        } else if (Utils.hasClass("com.sogou.singlegame.sdk.SogouGamePlatform")) {
            platformName = "com.branozo.onesdk.platform.login.SogouPlatform";
        } else if (Utils.hasClass("com.huawei.android.hms.agent.HMSAgent")) {
            platformName = "com.branozo.onesdk.platform.login.HuaweiPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.HuaweiHMSPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.HuaweiHMSPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.VivoUnionPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.VivoUnionPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.OppoPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.OppoPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.OppoOverseaPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.OppoOverseaPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.Game233Platform")) {
            platformName = "com.branozo.onesdk.platform.login.Game233Platform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.XiaomiNetPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.XiaomiNetPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.HaoWanPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.HaoWanPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.BilibiliPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.BilibiliPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.M4399NetPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.M4399NetPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.TapTapPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.TapTapPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.BaiduNetPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.BaiduNetPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.UcPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.UcPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.NubiaPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.NubiaPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.LenovoNetPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.LenovoNetPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.JinliPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.JinliPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.SamsungPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.SamsungPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.SamsungCPSPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.SamsungCPSPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.HelloGamePlatform")) {
            platformName = "com.branozo.onesdk.platform.login.HelloGamePlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.NeteasePlatform")) {
            platformName = "com.branozo.onesdk.platform.login.NeteasePlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.GbsdkPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.GbsdkPlatform";
        } else if (Utils.hasClass("com.branozo.onesdk.platform.login.HonorPlatform")) {
            platformName = "com.branozo.onesdk.platform.login.HonorPlatform";
        } else {
            // no login platform available
            instance = this;
            // Returns before loadPlatform, leaving platform null; instance was set just above, so
            // getInstance still finds this controller.
            return;
        }

        // instance is assigned only after loading, whether or not loading succeeded.
        loadPlatform(platformName);
        instance = this;
    }

    public static LoginController getInstance() {
        return instance;
    }

    /**
     * Needs a public constructor taking exactly (Activity, LoginListener), since getConstructor
     * finds only public ones. Any failure is printed and leaves platform null rather than
     * propagating: a missing class, no such constructor, a throwing constructor, or a class that
     * is not a LoginPlatform.
     */
    private void loadPlatform(String platformName) {
        try {
            Class<?> impl = Class.forName(platformName);
            Constructor<?> constructor = impl.getConstructor(Activity.class,LoginListener.class);
            // Construction happens on the calling thread, and the base constructor creates a
            // Handler there.
            platform = (LoginPlatform)constructor.newInstance(activity, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canShare() {
        return  platform != null && platform.canShare();
    }

    public boolean exitGame(){
        if (platform != null){
            return platform.exitGame();
        } else {
            return false;
        }
    }

    public void getFriends() {
        if (platform != null)
            platform.getFriends();
    }

    public void initPush() {
        if (platform != null)
            platform.initPush();
    }

    public void initStatistic() {
        if (platform != null)
            platform.initStatistic();
    }

    public void inviteFriends(String inviteParameter) {
        if (platform != null)
            platform.invite(inviteParameter);
    }

    /**
     * Without a platform the caller still gets a reply: a long toast, plus onLogin with success
     * false, type -1, an empty user id, and the not-found message as the fourth argument.
     */
    public void login(String loginParameter) {
        if (platform == null) {
            String msg = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            listener.onLogin(false, -1,"", msg);
            return;
        }
        platform.login(loginParameter);
    }

    /**
     * Unlike login, the no-platform case only shows the toast and sends no listener callback.
     */
    public void logout() {
        if (platform == null) {
            String msg = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            return;
        }
        platform.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null)
            platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onCaptureSuccess(String path) {
        if (platform != null)
            platform.onCaptureSuccess(path);
    }

    /**
     * Reduces orientation to a landscape flag, so portrait and undefined orientations both arrive
     * as false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null)
            platform.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void onCreate() {
        if (platform != null)
            platform.onCreate();
    }

    public void onDestroy() {
        if (platform != null)
            platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (platform != null)
            platform.onNewIntent(intent);
    }

    public void onPause() {
        if (platform != null)
            platform.onPause();
    }

    public void onRestart() {
        if (platform != null)
            platform.onRestart();
    }

    public void onResume() {
        if (platform != null)
            platform.onResume();
    }

    public void onStart() {
        if (platform != null)
            platform.onStart();
    }

    public void onStop() {
        if (platform != null)
            platform.onStop();
    }

    public void openBBS() {
        if (platform != null)
            platform.openBBS();
    }

    public void reportRoleInfo(String roleParameter) {
        if (platform != null)
            platform.reportRoleInfo(roleParameter);
    }

    /**
     * Short-circuits to false without a platform; otherwise returns the platform's own result.
     */
    public boolean shareImageFile(int target, String path, WechatListener listener) {
        return platform != null && platform.shareImageFile(target, path, listener);

    }

    /**
     * Same as the seven-argument form, with false as the final flag.
     */
    public boolean shareLinkContent(int target, String path, String title, String description, String pic, WechatListener listener) {
        return shareLinkContent(target, path, title, description, pic, listener, false);

    }

    public boolean shareLinkContent(int target, String path, String title, String description, String pic, WechatListener listener, boolean callback) {
        return platform != null && platform.shareLinkContent(target, path, title, description, pic, listener, callback);

    }

    public void showDiffDialog() {
        if (platform != null) {
            platform.showDiffDialog();
            Log.e("MsdkPlatform","login controller showDiffDialog");
        }
    }

    /**
     * Empty string when there is no platform, matching the base class default.
     */
    public String whereAPKFrom(){
        if (platform!=null){
            return platform.whereAPKFrom();
        }else {
            return "";
        }
    }

    /**
     * Fallback used when the constructor receives a null listener. Each callback only shows a
     * short toast with the event data, reading activity at call time.
     */
    private LoginListener defaultListener = new LoginListener() {
        public void onAntiAddiction(String info) {
            Toast.makeText(activity, "onAntiAddiction:" + info, Toast.LENGTH_SHORT).show();
        }

        public void onExtra(int code) {
            Toast.makeText(activity, "onExtra", Toast.LENGTH_SHORT).show();
        }

        public void onGetFirends(String friends) {
            Toast.makeText(activity, "Friends: " + friends, Toast.LENGTH_SHORT).show();
        }

        public void onGetUserInfo(String userInfo) {
            Toast.makeText(activity, "UserInfo: " + userInfo, Toast.LENGTH_SHORT).show();
        }

        // Builds one line from all four arguments. For example, (true, 0, "u1", "t") shows "Login
        // result: isSuc=true, socialType=0,openId=u1,originalData=t".
        public void onLogin(boolean result, int type, String userId, String token) {
            String msg = "Login result: isSuc=" + result + ", socialType=" + type + ",openId=" + userId + ",originalData=" + token;
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }

        public void onShareResult(String msg) {
            Toast.makeText(activity, "Share: " + msg, Toast.LENGTH_SHORT).show();
        }

        public void onUpdate(boolean mustUpdate, int version, String desc) {
            Toast.makeText(activity, "onUpdate", Toast.LENGTH_SHORT).show();
        }

    };
}
