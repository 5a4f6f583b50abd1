package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test side only: pays for a product as a user would in the store, so the store owns the purchase
 * and tells the connected client of it.
 */
public final class PaidPurchases {

    public static void pay(String orderId, String productId, String purchaseToken) throws JSONException {
        JSONObject json = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseToken", purchaseToken).put("purchaseState", 0).put("acknowledged", false);
        final Purchase purchase = new Purchase(json.toString(), "test-signature");
        BillingClient._ownedPurchases.add(purchase);
        final BillingClient client = BillingClient._connectedClient;
        client._handler.post(new Runnable() {
            @Override
            public void run() {
                client._purchasesUpdatedListener.onPurchasesUpdated(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
            }
        });
    }

    /** The order ids of the purchases the store owns. */
    public static List<String> owned() {
        List<String> orderIds = new ArrayList<>();
        for (Purchase purchase : BillingClient._ownedPurchases) {
            orderIds.add(purchase.getOrderId());
        }
        return orderIds;
    }

    public static void clear() {
        BillingClient._ownedPurchases.clear();
    }
}
