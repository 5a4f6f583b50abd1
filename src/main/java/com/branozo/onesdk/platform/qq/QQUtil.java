/*
 * Static entry point for QQ sharing that picks a route for each request: a LoginController, or
 * QQShareManager. regToQQ stores the activity, listener and controller, then sets up
 * QQShareManager only when the Tencent class exists and the qq_app_id meta-data is non-empty. The
 * send methods use the controller when it is set and canShare is true. Otherwise they use
 * QQShareManager if registration succeeded, or else show a toast naming the missing setup step.
 * regToQQ has to run before any send call, because the static fields start as null.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.io.File;

public class QQUtil {
    /**
     * Set to true only after QQShareManager.init has run; nothing in this class resets it.
     */
    private static boolean registered = false;
    private static Activity activity;
    private static WechatListener listener;
    private static LoginController controller;

    /**
     * Picks the toast by checking in order: SDK class missing, then app id missing, else not
     * initialised. With no stored activity, no toast is shown.
     */
    private static void showConfigError() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!Utils.hasClass("com.tencent.tauth.Tencent")) {
                            Toast.makeText(activity,
                                    activity.getString(R.string.onesdk_qq_unloaded),
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(
                                AndroidUtil.getMetaValue(activity, "qq_app_id"))) {
                            Toast.makeText(activity,
                                    activity.getString(R.string.onesdk_qq_app_id_unconfigured),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity,
                                    activity.getString(R.string.onesdk_qq_uninited),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Before registration this falls back to a direct package check that uses the stored activity,
     * which is null if regToQQ never ran.
     */
    public static boolean isQQAppInstalled() {
        if (registered) {
            return QQShareManager.getInstance().isQQInstalled();
        }
        return AndroidUtil.isAppInstalled(activity, "com.tencent.mobileqq");
    }

    /**
     * Does nothing until registration has succeeded.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (registered) {
            QQShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets other code pass share results to the listener given to regToQQ.
     */
    public static void onShareCallback(int code, String msg) {
        if (listener != null) {
            listener.onShareCallback(code, msg);
        }
    }

    public static void regToQQ(Activity act, WechatListener l) {
        regToQQ(act, l, null);
    }

    public static void regToQQ(Activity act, WechatListener l, LoginController con) {
        regToQQ(act, l, con, "");
    }

    /**
     * @param act     调用QQSdk API操作的Activity。
     */
    public static void regToQQ(Activity act, WechatListener l, LoginController con, String appName) {
        // These are stored before the config check, so a failed registration still leaves
        // activity, listener and controller in place for showConfigError and the controller route.
        activity = act;
        listener = l;
        controller = con;
        String appId = AndroidUtil.getMetaValue(act, "qq_app_id");
        if (!Utils.hasClass("com.tencent.tauth.Tencent") || TextUtils.isEmpty(appId)) {
            // qq分享配置出错
            return;
        }
        // A null or empty appName both pick the init form without an app name.
        if (TextUtils.isEmpty(appName)) {
            QQShareManager.getInstance().init(act, appId, l);
        } else {
            QQShareManager.getInstance().init(act, appId, l, appName);
        }
        registered = true;
    }

    public static boolean sendImageFile(int scene, String imagePath) {
        return sendImageFile(scene, imagePath, "");
    }

    public static boolean sendImageFile(int scene, String imagePath, String appName) {
        // The file check runs before routing, so a missing file fails with code 9911 and false on
        // every route, including the controller one.
        File imgFile = new File(imagePath);
        if (!imgFile.exists()) {
            if (listener != null) {
                listener.onShareCallback(9911, "The image is not exist!");
            }
            return false;
        }
        // Example: with a controller whose canShare is false and registered true, the share goes
        // to QQShareManager.shareImage. With no controller and registered false, a toast is shown
        // and false is returned.
        if (controller == null || !controller.canShare()) {
            if (registered) {
                return QQShareManager.getInstance().shareImage(scene, imagePath);
            } else {
                showConfigError();
                return false;
            }
        } else {
            return controller.shareImageFile(scene, imagePath, listener);
        }
    }

    public static boolean sendLinkContent(int scene, String title, String description,
                                          String imgUrl, String url) {
        // Same routing as sendImageFile, but there is no file check.
        if (controller == null || !controller.canShare()) {
            if (registered) {
                return QQShareManager.getInstance().shareLink(scene, title, description, imgUrl, url);
            } else {
                showConfigError();
                return false;
            }
        } else {
            return controller.shareLinkContent(scene, title, description, imgUrl, url, listener, true);
        }
    }
}
