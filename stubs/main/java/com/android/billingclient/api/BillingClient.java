// Stand-in for Google Play Billing 8 (not served by any registry here): only the members this project calls. It makes no purchase paid itself.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingClient";
    // The one price every product is offered at.
    private static final String PRICE = "$0.99";
    private static final long PRICE_MICROS = 990000L;
    private static final String CURRENCY = "USD";

    // The store's purchases on this device. The stand-in itself never adds one, so it owns none.
    static final List<Purchase> _ownedPurchases = new ArrayList<>();
    // The client that connected last: the store tells it of purchase updates.
    static BillingClient _connectedClient;

    final PurchasesUpdatedListener _purchasesUpdatedListener;
    final Handler _handler = new Handler(Looper.getMainLooper());

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        _purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public void startConnection(final BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        _connectedClient = this;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        _handler.removeCallbacksAndMessages(null);
    }

    /**
     * Every product asked for is known as a one-time product at the one price; no product is a
     * subscription.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params._productList) {
            if (ProductType.INAPP.equals(product._productType)) {
                list.add(new ProductDetails(product._productId, ProductType.INAPP,
                        new ProductDetails.OneTimePurchaseOfferDetails(PRICE, PRICE_MICROS, CURRENCY)));
            }
        }
        _handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(list));
            }
        });
    }

    // The owned purchases, all one-time products (no product is a subscription).
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> list = ProductType.INAPP.equals(params._productType) ? new ArrayList<>(_ownedPurchases) : new ArrayList<Purchase>();
        _handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    // The purchase screen opens, and the flow ends unpaid, as when the user backs out of it.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow");
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    // A consumed purchase is owned no more; a token not owned is refused.
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final Purchase purchase = owned(params._purchaseToken);
        _ownedPurchases.remove(purchase);
        _handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(purchase != null ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), params._purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final Purchase purchase = owned(params._purchaseToken);
        _handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(purchase != null ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."));
            }
        });
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : _ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public static class Builder {
        private PurchasesUpdatedListener _listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            _listener = listener;
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(_listener);
        }
    }
}
