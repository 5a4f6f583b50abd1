// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    String _purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams _params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            _params._purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return _params;
        }
    }
}
