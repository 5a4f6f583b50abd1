/*
 * Base for the login platform implementations that LoginController builds and drives. Subclasses
 * must supply login and onCreate. Every other hook is a no-op, or returns false or an empty
 * string, until overridden. The callback helpers forward events to _listener and do nothing when
 * it is null, and the short overloads fill in defaults before reaching the full forms.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.wechat.WechatListener;

public abstract class LoginPlatform {

    public static final String NOT_CALLBACK_FLAG = "not_need_callback";
    protected Activity _activity;
    protected LoginListener _listener;
    protected PlatformEnum _platform = null;
    protected Handler _handler;

    protected LoginPlatform(Activity activity, LoginListener listener){
        _activity = activity;
        _listener = listener;
        // new Handler() binds to the Looper of the constructing thread and throws if that thread
        // has none, so subclasses must be built on a looper thread such as the main thread.
        _handler = new Handler();
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    protected boolean addFriend(String friendId, String requestNote, String replyNote) {
        return false;
    }

    protected void callAntiAddiction(String result) {
        if (_listener != null) {
            _listener.onAntiAddiction(result);
        }
    }

    protected void callbackExtra(int code) {
        if (_listener != null) {
            _listener.onExtra(code);
        }
    }

    protected void callbackGetFriends(String userInfo) {
        if (_listener != null) {
            _listener.onGetFirends(userInfo);
        }
    }

    protected void callbackGetUserInfo(String userInfo) {
        if (_listener != null) {
            _listener.onGetUserInfo(userInfo);
        }
    }

    /**
     * Normalizes before reporting: a failure or an empty userInfo becomes (false, ""). For
     * example, (true, 2, "") reports (false, 2, "", null). The token is always null on this path.
     */
    protected void callbackLogin(boolean success, int loginType, String userInfo) {
        if (!success || TextUtils.isEmpty(userInfo)){
            success = false;
            userInfo = "";
        }
        callbackLogin(success, loginType, userInfo, null);
    }

    /**
     * Passes values through unchanged, without the normalization above.
     */
    protected void callbackLogin(boolean success, int loginType, String userInfo, String token) {
        if (_listener != null) {
            _listener.onLogin(success, loginType, userInfo, token);
        }
    }

    /**
     * Login type defaults to 0, and the call goes through the normalizing overload.
     */
    protected void callbackLogin(boolean success, String userInfo) {
        callbackLogin(success, 0, userInfo);
    }

    protected void callbackUpdate(boolean mustUpdate, int version, String desc) {
        if (_listener != null) {
            _listener.onUpdate(mustUpdate, version, desc);
        }
    }

    /**
     * Returning false here makes LoginController.canShare false for any platform that does not
     * override it.
     */
    protected boolean canShare() {
        return false;
    }

    protected boolean exitGame(){
        return false;
    }

    protected void getFriends() {
    }

    protected void initPush() {
    }

    protected void initStatistic() {
    }

    protected void invite(String title) {
    }

    /**
     * Abstract, so every concrete platform must implement it; LoginController passes its
     * loginParameter here unchanged.
     */
    protected abstract void login(String token);

    protected void logout() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onCaptureSuccess(String path) {
    }

    protected void onConfigurationChanged(boolean isLandscape) {
    }

    protected abstract void onCreate();

    protected void onDestroy() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onPause() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void openBBS() {
    }

    protected void reportRoleInfo(String roleInfo) {
    }

    /**
     * Defaults saveLocal to false; a platform that can share overrides the four-argument form.
     */
    protected boolean shareImageFile(int target, String path, WechatListener callback) {
        return shareImageFile(target, path, callback, false);
    }

    protected boolean shareImageFile(int target, String path, WechatListener callback, boolean saveLocal) {
        return false;
    }

    /**
     * Defaults saveLocal to false; a platform that can share links overrides the seven-argument
     * form.
     */
    protected boolean shareLinkContent(int target, String pic, String title, String description, String url, WechatListener callback) {
        return shareLinkContent(target, pic, title, description, url, callback, false);
    }

    protected boolean shareLinkContent(int target, String pic, String title, String description, String url, WechatListener callback, boolean saveLocal) {
        return false;
    }

    protected void showDiffDialog() {
    }

    protected String whereAPKFrom(){
        return "";
    }
}
