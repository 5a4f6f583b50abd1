/*
 * Steps of a payment channel's start: not started, starting, succeeded or failed.
 */
package com.branozo.onesdk.purchase;

/**
 * 支付渠道初始化状态
 */
public enum PurchaseInitState {
    UnInited,
    Initing,
    InitedSuccess,
    InitedFail
}
