// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {

    private final List<ProductDetails> _productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        _productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return _productDetailsList;
    }
}
