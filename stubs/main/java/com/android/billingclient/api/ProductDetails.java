// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It holds no paid purchase.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds the product id, type and one-time offer passed to the constructor. The subscription
 * classes below have no constructor or setter, so their getters give only null or zero, unlike
 * Play Billing, which fills offer tokens and pricing phases from the product's data.
 */
public final class ProductDetails {

    private final String _productId;
    private final String _productType;
    private final OneTimePurchaseOfferDetails _oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> _subscriptionOfferDetails = null;

    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        _productId = productId;
        _productType = productType;
        _oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public String getProductId() {
        return _productId;
    }

    public String getProductType() {
        return _productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return _oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return _subscriptionOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String _formattedPrice;
        private final long _priceAmountMicros;
        private final String _priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            _formattedPrice = formattedPrice;
            _priceAmountMicros = priceAmountMicros;
            _priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return _formattedPrice;
        }

        public long getPriceAmountMicros() {
            return _priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return _priceCurrencyCode;
        }
    }

    // This stand-in sells no subscriptions, so none of these is ever made.
    public static final class SubscriptionOfferDetails {
        private String _offerToken;
        private PricingPhases _pricingPhases;

        public String getOfferToken() {
            return _offerToken;
        }

        public PricingPhases getPricingPhases() {
            return _pricingPhases;
        }
    }

    public static final class PricingPhases {
        private List<PricingPhase> _pricingPhaseList;

        public List<PricingPhase> getPricingPhaseList() {
            return _pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private String _formattedPrice;
        private long _priceAmountMicros;
        private String _priceCurrencyCode;

        public String getFormattedPrice() {
            return _formattedPrice;
        }

        public long getPriceAmountMicros() {
            return _priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return _priceCurrencyCode;
        }
    }
}
