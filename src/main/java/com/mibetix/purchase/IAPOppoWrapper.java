/*
 * Implements the IAPWrapper payment hooks without calling any payment SDK: newInstance returns one
 * shared instance, and initPayment, exitGame, onPause and onResume do nothing. startPayment only
 * merges product fields from JSON before reporting failure.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.mibetix.platform.CrashManager;

import org.json.JSONObject;

public class IAPOppoWrapper extends IAPWrapper {
    public static final String PLATFORM = "Oppo";

    private static IAPOppoWrapper _wrapper = null;

    private final String TAG = "IAPOppoWrapper";

    private IAPOppoWrapper() {
        _platform = PLATFORM;
    }

    public static IAPOppoWrapper newInstance() {
        if (_wrapper == null) {
            _wrapper = new IAPOppoWrapper();
        }
        return _wrapper;
    }

    private String _productID = "LotsGoldGem", _productName = "340金砖", _orderID = "";
    private double _price = 30;

    @Override
    public void initPayment() {
    }

    public void exitGame() {
    }

    @Override
    protected String getPayChannel() {
        return String.valueOf(22);
    }

    @Override
    public void startPayment(String info) {
        CrashManager.setScene(Integer.valueOf(getPayChannel()));
        try {
            JSONObject j = new JSONObject(info);
            _productID = j.optString("productID", _productID);
            _price = j.optDouble("price", _price);
            _productName = j.optString("productName", _productName);
            j.optString("payType", "");
        } catch (Exception e) {
            CrashManager.catchException(e, TAG);
        }

        // Every call ends in a fail callback with the merged product ID and an empty order ID,
        // whether or not the JSON parsed, because _orderID is never assigned after its
        // declaration.
        nativePayCallback(buildPurchaseJson("fail", "No oppo sdk", _productID, _orderID, "", ""));
    }

    public void onPause() {
    }

    public void onResume(Activity a) {
    }
}
