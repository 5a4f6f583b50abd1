// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    List<Product> _productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams _params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            _params._productList = productList;
            return this;
        }

        /**
         * Returns the builder's one object without checks, unlike Play Billing, whose build
         * rejects an empty product list.
         */
        public QueryProductDetailsParams build() {
            return _params;
        }
    }

    public static final class Product {
        String _productId;
        String _productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product _product = new Product();

            public Builder setProductId(String productId) {
                _product._productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                _product._productType = productType;
                return this;
            }

            public Product build() {
                return _product;
            }
        }
    }
}
