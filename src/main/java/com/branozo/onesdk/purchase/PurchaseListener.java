package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

/**
 * 内购监听器接口，支付渠道通过它把结果交给游戏
 */
public interface PurchaseListener {
    /**
     * 实名认证结果回调，data 为 JSON 字符串
     */
    void certificationCallback(String data);

    /**
     * 支付渠道初始化结果回调
     */
    void initComplete(PlatformEnum platform, PurchaseInitState initState);

    /**
     * 支付结果回调
     */
    void payComplete(PurchaseResult result);

    /**
     * 商品信息回调，data 为商品的 JSON 数组
     */
    void updateProducts(String data);
}
