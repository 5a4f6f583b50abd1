/*
 * Static entry point that app code calls for WeChat features. regToWx stores the activity,
 * listener and optional login controller, and registers with WeChat through the WechatManager
 * singleton only when the opensdk class is on the classpath and an app id is found; the registered
 * flag records this. Share calls first hand off to the login controller when it can share,
 * otherwise go through WechatManager when registered, and otherwise show a toast explaining why
 * WeChat is unavailable. The install check and opening WeChat fall back to package lookups when
 * not registered.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.io.File;

/**
 * 微信接口类
 */
public class WechatUtil {
    /**
     * Set by every regToWx call even when registration is skipped, so the fallbacks and toasts
     * still have a context; before any regToWx call it is null.
     */
    private static Activity activity;
    private static WechatListener listener;
    /**
     * Becomes true only after WechatManager.init has run, and is never reset to false.
     */
    private static boolean registered = false;
    private static LoginController loginController;

    private static void showWxError() {
        try {
            // The checks run in order of cause: the opensdk library missing, then no wechat_app_id
            // metadata, and otherwise WeChat simply was not registered. Any exception, such as
            // from a null activity, is printed rather than thrown.
            if (!Utils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
                Toast.makeText(activity, activity.getString(R.string.onesdk_wechat_unloaded), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(AndroidUtil.getMetaValue(activity, "wechat_app_id"))) {
                Toast.makeText(activity, activity.getString(R.string.onesdk_wechat_app_id_unconfigured), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.onesdk_wechat_uninited), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到微信
     */
    public static void gotoWeixin() {
        if (registered) {
            WechatManager.getInstance().openWeixinApp();
        } else if (activity != null) {
            // Without registration WeChat is opened by its package name, and nothing happens if no
            // activity was ever stored.
            AndroidUtil.openApp(activity, "com.tencent.mm");
        }
    }

    /**
     * 判断微信是否已安装
     */
    public static boolean isWxAppInstalled() {
        if (registered) {
            return WechatManager.getInstance().isWxInstalled();
        } else {
            // When not registered the SDK API is unavailable, so presence is checked by package
            // name instead.
            return AndroidUtil.isAppInstalled(activity, "com.tencent.mm");
        }
    }

    /**
     * 执行微信的回调
     */
    public static void onAuthResponse(int errorCode, String code, String state, String lang, String country) {
        if (listener != null) {
            listener.onAuthCallback(errorCode, code, state, lang, country);
        }
    }

    /**
     * 执行微信回调
     */
    public static void onShareCallback(int errorCode, Object o) {
        if (listener != null) {
            listener.onShareCallback(errorCode, o);
        }
    }

    /**
     * 初始化，并注册到微信
     *
     * @param activity  Activity对象
     * @param listener 回调函数
     */
    public static void regToWx(final Activity activity, WechatListener listener) {
        regToWx(activity, listener, null);
    }

    /**
     * 初始化，并注册到微信
     *
     * @param activity        Activity对象
     * @param listener       微信回调函数
     * @param loginController 透传登录函数
     */
    public static void regToWx(final Activity activity, WechatListener listener, LoginController loginController) {
        WechatUtil.activity = activity;
        WechatUtil.listener = listener;
        WechatUtil.loginController = loginController;
        final String wechatAppId = AndroidUtil.getMetaValue(activity, "wechat_app_id");
        // Registration is skipped silently here, leaving registered unchanged while the activity,
        // listener and controller stay stored.
        if (!Utils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI") || TextUtils.isEmpty(wechatAppId)) {
            return;
        }
        // 将该app注册到微信
        WechatManager.getInstance().init(activity, wechatAppId, listener);
        registered = true;
    }

    /**
     * 初始化，并注册到微信
     *
     * @param activity        Activity对象
     * @param listener       微信回调函数
     * @param loginController 透传登录函数
     * @param wechatAppId     微信的AppId
     */
    public static void regToWx(final Activity activity, WechatListener listener, LoginController loginController, String wechatAppId) {
        WechatUtil.activity = activity;
        WechatUtil.listener = listener;
        WechatUtil.loginController = loginController;
        // An explicit app id takes precedence; the manifest metadata is read only when it is null
        // or empty.
        if (TextUtils.isEmpty(wechatAppId)) {
            wechatAppId = AndroidUtil.getMetaValue(activity, "wechat_app_id");
        }
        if (!Utils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI") || TextUtils.isEmpty(wechatAppId)) {
            Log.e("WechatUtil", "init wechat fail, wechatAppId is empty!");
            return;
        }
        // 将该app注册到微信
        WechatManager.getInstance().init(activity, wechatAppId, listener);
        registered = true;
    }

    /**
     * 调用SDK请求微信授权
     */
    public static boolean sendAuthRequest(String scope, String state) {
        if (registered) {
            return WechatManager.getInstance().sendAuth(scope, state);
        } else {
            return false;
        }
    }

    /**
     * 分享图片
     *
     * @param scene 0：好友列表1：朋友圈2：收藏
     * @param path  图片资源文件路径
     * @return true or false
     */
    public static boolean sendImageFile(int scene, String path) {
        return sendImageFile(scene, path, "");
    }

    /**
     * 分享图片
     *
     * @param scene     0：好友列表1：朋友圈2：收藏
     * @param path      图片资源文件路径
     * @param authority FileProvider的authority，Android 7.0及以上用于生成content Uri
     * @return true or false
     */
    public static boolean sendImageFile(int scene, String path, final String authority) {
        final File imageFile = new File(path);
        // A missing file is reported to the listener with code 9911 and a message, and no toast is
        // shown.
        if (!imageFile.exists()) {
            if (listener != null) {
                listener.onShareCallback(9911, "The image is not exist!");
            }
            return false;
        }
        // On Android 7.0 and later, when an authority is given, the file is shared as a content
        // Uri with read access granted to the WeChat package, and that Uri string replaces the
        // path; if no Uri is produced the plain path is kept.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(authority)){
            Uri uri = AndroidUtil.getUriForFile4FileProvider(activity, authority, imageFile);
            if(uri != null){
                activity.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                path = uri.toString();
            }
        }
        // The login controller, when present and able to share, takes precedence over the direct
        // WeChat SDK path.
        if (loginController != null && loginController.canShare()) {
            return loginController.shareImageFile(scene, path, listener);
        }else if (registered) {
            return WechatManager.getInstance().sendImage(scene, path);
        } else {
            showWxError();
            return false;
        }
    }

    /**
     * 分享链接
     *
     * @param scene     0：好友列表1：朋友圈2：收藏
     * @param title     标题
     * @param content   简介
     * @param iconPath  缩略图资源文件路径
     * @param link      连接URL
     * @return true or false
     */
    public static boolean sendLinkContent(int scene, String title, String content, String iconPath, String link) {
        // Same routing as image sharing: the controller first, then WechatManager, then the error
        // toast; no file check happens here, and WechatManager reads the icon from assets or the
        // file system.
        if (loginController != null && loginController.canShare()) {
            return loginController.shareLinkContent(scene, title, content, iconPath, link, listener);
        }else if (registered) {
            return WechatManager.getInstance().sendWebpage(scene, title, content, iconPath, link);
        } else {
            showWxError();
            return false;
        }
    }
}
