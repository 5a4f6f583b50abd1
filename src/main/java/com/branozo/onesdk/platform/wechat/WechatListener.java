package com.branozo.onesdk.platform.wechat;

/**
 * 微信回调监听器接口
 */
public interface WechatListener {
    /**
     * 微信授权登录回调
     */
    void onAuthCallback(int errCode, String code, String state, String lang, String country);

    /**
     * 微信分享回调
     */
    void onShareCallback(int errCode, Object obj);
}
