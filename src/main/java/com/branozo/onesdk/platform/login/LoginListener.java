package com.branozo.onesdk.platform.login;

/**
 * 登录监听器接口，登录平台通过它把结果交给游戏
 */
public interface LoginListener {
    /**
     * 防沉迷信息回调
     */
    void onAntiAddiction(String info);

    /**
     * 平台附加事件回调
     */
    void onExtra(int code);

    /**
     * 好友列表回调
     */
    void onGetFirends(String friends);

    /**
     * 用户信息回调
     */
    void onGetUserInfo(String userInfo);

    /**
     * 登录结果回调
     *
     * @param result     是否登录成功
     * @param socialType 登录类型
     * @param openId     用户标识
     * @param originalData 平台原始数据
     */
    void onLogin(boolean result, int socialType, String openId, String originalData);

    /**
     * 分享结果回调
     */
    void onShareResult(String msg);

    /**
     * 版本更新回调
     */
    void onUpdate(boolean mustUpdate, int version, String desc);
}
