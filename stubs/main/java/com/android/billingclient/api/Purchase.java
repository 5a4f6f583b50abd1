// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private final String _originalJson;
    private final String _signature;
    private final JSONObject _json;

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        _originalJson = jsonPurchaseInfo;
        _signature = signature;
        _json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return _originalJson;
    }

    public String getSignature() {
        return _signature;
    }

    /**
     * A receipt without an orderId gives an empty string in this stub, while the library's
     * getOrderId is nullable and can return null, as it does for pending purchases.
     */
    public String getOrderId() {
        return _json.optString("orderId");
    }

    public String getPurchaseToken() {
        return _json.optString("token", _json.optString("purchaseToken"));
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = _json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (_json.has("productId")) {
            products.add(_json.optString("productId"));
        }
        return products;
    }

    // The receipt's purchaseState 4 is pending; any other value is a completed purchase.
    public int getPurchaseState() {
        return _json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return _json.optBoolean("acknowledged", true);
    }
}
