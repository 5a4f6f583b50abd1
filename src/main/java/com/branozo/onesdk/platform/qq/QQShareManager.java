/*
 * Sends QQ shares through one Tencent SDK instance and passes each outcome on to a WechatListener.
 * init must run first to store the activity, listener and Tencent instance; until then doShare and
 * isQQInstalled return false. shareImage and shareLink each build a parameter Bundle and post
 * shareToQQ to the UI thread with uiListener. Results that come back through the host's
 * onActivityResult reach the same uiListener via handleActivityResult.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.branozo.onesdk.platform.wechat.WechatListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareManager {
    /**
     * Shared instance, created on the first getInstance call and kept afterwards.
     */
    private static QQShareManager instance;
    private Activity activity = null;
    /**
     * Created by the first init only; later init calls keep this instance even if they pass a
     * different appId or app name.
     */
    private Tencent tencent = null;
    private WechatListener listener = null;

    /**
     * Shared by the direct share call and the activity-result route, so both report the same way:
     * cancel as code 1000, complete as 0, and an error with the SDK's own errorCode.
     */
    final IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            notifyCallback("ShareCancel", 1000);
        }

        @Override
        public void onComplete(Object response) {
            notifyCallback("ShareComplete", 0);
        }

        @Override
        public void onError(UiError error) {
            notifyCallback("ShareError", error.errorCode);
        }
    };

    /**
     * Reads the label of this app's own package, or returns "" when no activity is stored or the
     * package lookup throws NameNotFoundException.
     */
    private String getAppName() {
        String appName = "";
        if (activity != null) {
            try {
                PackageInfo packageInfo = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0);
                appName = packageInfo.applicationInfo
                        .loadLabel(activity.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    /**
     * The result is dropped when init was given no listener.
     */
    private void notifyCallback(String str, int code) {
        if (listener != null) {
            listener.onShareCallback(code, str);
        }
    }

    /**
     * True means the share was queued, not that it succeeded; the outcome arrives later through
     * uiListener.
     */
    private boolean doShare(final Bundle bundle) {
        if (tencent == null || activity == null) {
            return false;
        }
        // shareToQQ runs on the activity's UI thread rather than on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ(activity, bundle, uiListener);
            }
        });
        return true;
    }

    protected static QQShareManager getInstance() {
        if (instance == null) {
            instance = new QQShareManager();
        }
        return instance;
    }

    /**
     * The host activity must forward its onActivityResult here; any other request code is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ share request code
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * @param appId 应用于QQ平台上的 AppID
     */
    public void init(Activity act, String appId, WechatListener l) {
        init(act, appId, l, "");
    }

    /**
     * @param appId   应用于QQ平台上的 AppID
     */
    public void init(Activity act, String appId, WechatListener l, String appName) {
        activity = act;
        listener = l;
        if (tencent == null) {
            if (TextUtils.isEmpty(appName)) {
                tencent = Tencent.createInstance(appId, activity);
            } else {
                tencent = Tencent.createInstance(appId, activity, appName);
            }
        }
    }

    public boolean shareImage(int scene, String imagePath) {
        Bundle params = new Bundle();
        // The appName key is added only when a label was found, so an empty label leaves the key
        // out.
        if (!getAppName().isEmpty()) params.putString("appName", getAppName());
        params.putString("imageLocalUrl", imagePath);
        params.putInt("req_type", 5);
        // Any scene other than 1 leaves cflag unset.
        if (scene == 1) { // 分享到QZone
            params.putInt("cflag", 1);
        }
        return doShare(params);
    }

    public boolean shareLink(int scene, String title, String description, String imgUrl, String url) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", description);
        if (!getAppName().isEmpty()) params.putString("appName", getAppName());
        params.putString("imageUrl", imgUrl);
        params.putInt("req_type", 1);
        if (scene == 1) { // 分享到QZone
            params.putInt("cflag", 1);
        }
        return doShare(params);
    }

    public boolean isQQInstalled() {
        if (tencent == null || activity == null) {
            return false;
        }
        try {
            if (activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
