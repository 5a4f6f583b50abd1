// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
