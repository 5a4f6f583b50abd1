/*
 * Carries one payment's outcome from a payment channel to the game. The constructor fixes the
 * channel and the starting state, and setters fill in product, order and channel data as they
 * become known. getJsonData flattens everything into the JSON the game receives. Signature and
 * package name have no getters, so they leave the object only through that JSON.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

import org.json.JSONObject;

/**
 * 一次支付的结果：渠道、状态、商品、订单以及渠道返回的原始数据
 */
public class PurchaseResult {

    private PlatformEnum _platform;
    private PurchaseState _state;
    private String _productId;
    private String _orderId;
    private String _originalData;
    private String _signature;
    private String _reason;
    private String _code;
    private String _packageName;

    /**
     * The platform is fixed here; the state can still change through setState, and every other
     * field starts as null.
     */
    public PurchaseResult(PlatformEnum platform, PurchaseState state) {
        _platform = platform;
        _state = state;
    }

    public PlatformEnum getPlatform() {
        return _platform;
    }

    public PurchaseState getState() {
        return _state;
    }

    public void setState(PurchaseState state) {
        _state = state;
    }

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        _productId = productId;
    }

    public String getOrderId() {
        return _orderId;
    }

    public void setOrderId(String orderId) {
        _orderId = orderId;
    }

    public String getOriginalData() {
        return _originalData;
    }

    public void setOriginalData(String originalData) {
        _originalData = originalData;
    }

    public void setSignature(String signature) {
        _signature = signature;
    }

    public String getReason() {
        return _reason;
    }

    public void setReason(String reason) {
        _reason = reason;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    /**
     * 交给游戏的结果 JSON（purchaseAction）。值为 null 的字段不写入。
     */
    public String getJsonData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null _platform or _state throws NullPointerException here; the catch swallows it,
            // so the returned JSON holds only the keys put before the failure.
            jsonObject.put("platform", _platform.getPlatform());
            jsonObject.put("channel", _platform.getChannel());
            jsonObject.put("state", _state.getState());
            jsonObject.putOpt("productId", _productId);
            jsonObject.putOpt("orderId", _orderId);
            jsonObject.putOpt("originalData", _originalData);
            jsonObject.putOpt("signature", _signature);
            jsonObject.putOpt("reason", _reason);
            jsonObject.putOpt("code", _code);
            jsonObject.putOpt("packageName", _packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
