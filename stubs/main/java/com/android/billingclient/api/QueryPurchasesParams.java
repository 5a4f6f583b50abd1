// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    String _productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams _params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            _params._productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return _params;
        }
    }
}
