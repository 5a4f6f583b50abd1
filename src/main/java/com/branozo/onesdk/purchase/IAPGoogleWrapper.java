/*
 * Wraps the Google Play Billing client behind the IAPWrapper callbacks. init parses a
 * comma-separated product list and connects on the UI thread; on success it loads in-app and then
 * subscription product details into a cache, which is reported to the listener as JSON. purchase
 * launches the billing flow for a cached product, and the result arrives later through the
 * purchases-updated listener, which calls payComplete and records BI purchase logs. restore
 * queries owned in-app purchases, and subscriptions when none are found, and reports each
 * purchased one as a success. Purchases are kept by order id until finish consumes or acknowledges
 * them.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.bi.BIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details must already be cached from init's connection before purchase accepts a product
 * id.
 */
public class IAPGoogleWrapper extends IAPWrapper {

    private final String TAG = "IAPGoogleWrapper";

    public static final int DEFAULT_FLAG = 0;


    private BillingClient billingClient;
    /**
     * Product ids set by init; every product details query asks for all of them under a single
     * product type.
     */
    private List<String> _skus = new ArrayList<>();
    /**
     * Details cache keyed by product id, filled by both the in-app and the subscription details
     * responses; purchase, finish and sendPurchaseLog read prices and types from it.
     */
    private Map<String, ProductDetails> _skuDetails = new HashMap<>();
    /**
     * Purchases keyed by order id, added by purchase updates and restore, and removed once
     * finish's consume or acknowledge returns OK.
     */
    private Map<String, Purchase> _skuPurchases = new HashMap<>();
    /**
     * Reset by restore, so the follow-up subscription query after an empty in-app result is issued
     * at most once per restore.
     */
    private boolean mBToRestoreSUBS = false;

    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Shared by both restore queries, in-app and subscription, so it has to tell them apart
     * through mBToRestoreSUBS.
     */
    private PurchasesResponseListener mPurchasesResponseListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
            // No in-app purchases found: query subscriptions once as well
            if (mBToRestoreSUBS == false) {
                // A subscription query is made only when the in-app result is empty or null; a
                // non-empty in-app list skips subscriptions entirely.
                if (list == null || list.size() == 0) {
                    mBToRestoreSUBS = true;
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(), mPurchasesResponseListener);
                }
            }
            // Each response is still passed on, so the in-app list is processed even after the
            // subscription query has been issued.
            restoreProcess(billingResult, list);
        }
    };
    /**
     * False until the first OK details response (in-app), so the second response (subscription) is
     * the one that reports the product list.
     */
    private boolean mBToGetSUBSSkuDetails = false;
    private ProductDetailsResponseListener mProductDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
            printBillingResult("onProductDetailsResponse", billingResult);
            // A null or non-OK result, or a null list, ends the chain silently, and updateProducts
            // is then never called.
            if (billingResult == null) {
                return;
            }
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                List<ProductDetails> list = productDetailsResult == null ? null : productDetailsResult.getProductDetailsList();
                if (list == null) {
                    return;
                }
                // put overwrites by product id, so an id returned by both passes keeps the later
                // entry.
                for (int i = 0; i < list.size(); i++) {
                    ProductDetails sd = list.get(i);
                    _skuDetails.put(sd.getProductId(), sd);
                }
                // In-app details arrive first, then subscription details are queried
                if (mBToGetSUBSSkuDetails == false) {
                    mBToGetSUBSSkuDetails = true;
                    queryProductDetails(BillingClient.ProductType.SUBS);
                } else {
                    // Each element is a JSON string, not a nested object: two cached products give
                    // an array of two strings, each holding an object's text.
                    JSONArray array = new JSONArray();
                    for (String key : _skuDetails.keySet()) {
                        array.put(transProductDetails2OriginJson(_skuDetails.get(key)));
                    }
                    _listener.updateProducts(array.toString());
                }
            }
        }
    };


    /**
     * The purchases-updated listener is built here because BillingClient.Builder in init needs it
     * before the client exists.
     */
    public IAPGoogleWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);

        _platform = PlatformEnum.Google;

        mPurchasesUpdatedListener = (billingResult, list) -> {
            printBillingResult("onPurchasesUpdated", billingResult);
            // Starts as Fail with the inherited _productId and _orderId; the branches below only
            // upgrade it to Success or Cancel.
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
            if (billingResult == null) {
                result.setReason("billingResult is null");
                _listener.payComplete(result);
                return;
            }
            int responseCode = billingResult.getResponseCode();
            int purchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
            // Only the first purchase in the list is used, and only its first product id.
            if (list != null && list.size() >= 1) {
                result.setProductId(list.get(0).getProducts().get(0));
                result.setOriginalData(list.get(0).getOriginalJson());
                purchaseState = list.get(0).getPurchaseState();
                result.setSignature(list.get(0).getSignature());
                // An order id already set by the caller is kept; the Play order id fills it only
                // when empty.
                if (TextUtils.isEmpty(_orderId)) {
                    result.setOrderId(list.get(0).getOrderId());
                }

                // Stored under the Play order id so that finish can later look up the purchase
                // token and type from it.
                _skuPurchases.put(list.get(0).getOrderId(), list.get(0));
            }

            // The debug message is the default reason, and the pending branch replaces it.
            result.setReason(billingResult.getDebugMessage());
            if (responseCode == BillingClient.BillingResponseCode.OK && purchaseState == Purchase.PurchaseState.PURCHASED) {
                result.setState(PurchaseState.Success);
                // Logged as a live purchase (restored = false); restored purchases never reach
                // sendPurchaseLog.
                sendPurchaseLog(list.get(0), false);
            } else if (responseCode == BillingClient.BillingResponseCode.OK && purchaseState == Purchase.PurchaseState.PENDING) {
                // A pending purchase stays in the Fail state, with only the reason telling it
                // apart.
                result.setReason("purchase is pending");
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Any other response code, or OK with an unspecified state, is reported as Fail
                // with the debug message.
                result.setState(PurchaseState.Cancel);
            }
            _listener.payComplete(result);
        };
    }

    /**
     * needCallback decides whether setup results reach initComplete and whether product details
     * are then loaded; init passes true.
     */
    private void connectBillingService(boolean needCallback) {

        if (billingClient == null) {
            return;
        }
        // startConnection is called on the UI thread, and its callbacks drive init's outcome.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (needCallback == true) {
                                // _initState is set before the listener is told, so a listener
                                // that reads it sees the new state.
                                PurchaseInitState state = _initState = PurchaseInitState.InitedSuccess;
                                _listener.initComplete(_platform, state);
                                // Starts the two-step details chain; the subscription pass is
                                // triggered from mProductDetailsResponseListener.
                                queryProductDetails(BillingClient.ProductType.INAPP);
                            }
                        } else {
                            if (needCallback == true) {
                                PurchaseInitState state = _initState = PurchaseInitState.InitedFail;
                                _listener.initComplete(_platform, state);
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect is reported as InitedFail even when it happens after a
                        // successful setup.
                        if (needCallback == true) {
                            PurchaseInitState state = _initState = PurchaseInitState.InitedFail;
                            _listener.initComplete(_platform, state);
                        }
                    }
                });
            }
        });
    }

    private void printBillingResult(String str, BillingResult result) {
        if (result == null) {
            Log.i(TAG, str + ": billingResult is null");
        } else {
            Log.i(TAG, str + ":" + result.getResponseCode() + ", " + result.getDebugMessage());
        }
    }

    /**
     * Each id is asked for under the given type, so one in-app pass and one subscription pass
     * together cover the mixed id list.
     */
    private void queryProductDetails(@BillingClient.ProductType String productType) {

        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (int i = 0; i < _skus.size(); i++) {
            list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(_skus.get(i))
                            .setProductType(productType)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(list)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, mProductDetailsResponseListener);
    }

    /**
     * Only OK results are processed; purchases in any state other than PURCHASED are dropped
     * without a callback.
     */
    private void restoreProcess(BillingResult billingResult, List<Purchase> list) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                // Keyed by the purchase's first product id and its Play order id, not by the
                // caller's current order.
                PurchaseResult result = getPurchaseResult(PurchaseState.Fail, purchase.getProducts().get(0), purchase.getOrderId());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    result.setState(PurchaseState.Success);
                    result.setSignature(purchase.getSignature());

                    String originalJson = purchase.getOriginalJson();
                    try {
                        JSONObject jsonObject = new JSONObject(originalJson);
                        // Adds a rePurchaseStatus marker so the receiver can tell restored
                        // receipts from fresh ones in the original data.
                        jsonObject.put("rePurchaseStatus", "repurchase");
                        originalJson = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result.setOriginalData(originalJson);

                    // Restored purchases are cached too, so finish can consume or acknowledge them
                    // by order id.
                    _skuPurchases.put(purchase.getOrderId(), purchase);
                    _listener.payComplete(result);
                }
            }
        }
    }

    /**
     * Sends a BI purchase record, plus an error event when the receipt or signature is empty;
     * restored only goes into the error event.
     */
    private void sendPurchaseLog(Purchase purchase, boolean restored) {

        String currency = "";
        String price = "";
        // Without cached details, currency and revenue are logged as empty strings.
        if (_skuDetails.containsKey(purchase.getProducts().get(0))) {
            ProductDetails sd = _skuDetails.get(purchase.getProducts().get(0));
            if (BillingClient.ProductType.INAPP.equals(sd.getProductType())) {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = sd.getOneTimePurchaseOfferDetails();
                currency = offerDetails.getPriceCurrencyCode();
                // Revenue is the raw micros value as text, so a 0.99 price is logged as "990000".
                price = String.valueOf(offerDetails.getPriceAmountMicros());
            } else {
                try {
                    // Subscriptions take the first offer and its first pricing phase.
                    ProductDetails.SubscriptionOfferDetails offerDetails = sd.getSubscriptionOfferDetails().get(0);
                    ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                    currency = pricingPhase.getPriceCurrencyCode();
                    price = String.valueOf(pricingPhase.getPriceAmountMicros());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A subscription whose offer or phase cannot be read produces no purchase log
                    // and no error log.
                    return;
                }
            }
        }

        JSONObject log = new JSONObject();
        try {
            log.put("userid", _userId);
            log.put("level", _level);
            log.put("branch", _branch);
            log.put("currency", currency);
            log.put("revenue", price);
            log.put("amount", 1);
            log.put("platform_order_id", purchase.getOrderId());
            log.put("purchase_channel", _platform.getChannel());
            log.put("itemid", purchase.getProducts().get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BIManager.getInstance().recordPurchaseLog(log);

        // Checked after the purchase log, so an incomplete receipt yields both records.
        if (TextUtils.isEmpty(purchase.getSignature()) || TextUtils.isEmpty(purchase.getOriginalJson())) {
            JSONObject errLog = new JSONObject();
            try {
                errLog.put("event", "err_iap");
                errLog.put("userid", _userId);
                errLog.put("level", _level);
                errLog.put("restore", restored);
                errLog.put("receipt", purchase.getOriginalJson());
                errLog.put("signature", purchase.getSignature());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BIManager.getInstance().recordLog(errLog);
        }
    }

    /**
     * Builds the per-product JSON that updateProducts receives: id, formatted price, micros and
     * currency code.
     */
    private String transProductDetails2OriginJson(ProductDetails sd) {
        if (sd == null) {
            // A null entry gives an empty string in the product array, not an object.
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("productId", sd.getProductId());
            if (BillingClient.ProductType.INAPP.equals(sd.getProductType())) {
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = sd.getOneTimePurchaseOfferDetails();
                object.put("price", offerDetails.getFormattedPrice());
                object.put("price_amount_micros", offerDetails.getPriceAmountMicros());
                object.put("price_currency_code", offerDetails.getPriceCurrencyCode());
            } else {
                ProductDetails.SubscriptionOfferDetails offerDetails = sd.getSubscriptionOfferDetails().get(0);
                ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);
                object.put("price", pricingPhase.getFormattedPrice());
                object.put("price_amount_micros", pricingPhase.getPriceAmountMicros());
                object.put("price_currency_code", pricingPhase.getPriceCurrencyCode());
            }
        }catch (Exception e) {

        }

        return object.toString();
    }

    /**
     * finishParameter may be an order id cached in _skuPurchases; any other value is treated as a
     * purchase token for an in-app product.
     */
    @Override
    protected void finish(String finishParameter) {
        if (billingClient == null || TextUtils.isEmpty(finishParameter)) {
            return;
        }

        // finishParameter is either a known order id or a raw purchase token
        String purchaseToken = finishParameter;
        String productType = BillingClient.ProductType.INAPP;

        if (_skuPurchases.containsKey(finishParameter)) {
            purchaseToken = _skuPurchases.get(finishParameter).getPurchaseToken();
            // The type comes from the cached details of the purchase's first product, which must
            // be present for a cached order.
            productType = _skuDetails.get(_skuPurchases.get(finishParameter).getProducts().get(0)).getProductType();
        }

        // In-app products are consumed so they can be bought again; all other types are
        // acknowledged instead.
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    printBillingResult("onConsumeResponse", billingResult);
                    if (billingResult == null) {
                        return;
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only a cached order id is removed; a raw token leaves no cache entry to
                        // remove.
                        if (_skuPurchases.containsKey(finishParameter)) {
                            _skuPurchases.remove(finishParameter);
                        }
                    }
                }
            });
        } else {
            // Acknowledging needs the cached purchase, so a raw token for a subscription is
            // ignored, and so is an already acknowledged one.
            if (_skuPurchases.get(finishParameter) == null || _skuPurchases.get(finishParameter).isAcknowledged()) {
                return;
            }

            AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            billingClient.acknowledgePurchase(ack, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    printBillingResult("onAcknowledgePurchaseResponse", billingResult);
                    if (billingResult == null) {
                        return;
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (_skuPurchases.containsKey(finishParameter)) {
                            _skuPurchases.remove(finishParameter);
                        }
                    }
                }
            });
        }
    }

    /**
     * With two params the second is the product id list; the first param is not used, and other
     * counts keep the previous ids.
     */
    @Override
    protected void init(String... params) {

        if (params.length == 1) {
            String publicKey = params[0];
        } else if (params.length == 2) {
            String productIds = params[1];
            if (!TextUtils.isEmpty(productIds)) {
                _skus.clear();
                // Split on commas without trimming: "a,b" gives ids "a" and "b", while "a, b"
                // keeps the leading space in " b".
                String[] idArray = productIds.split(",");
                for (int i = 0; i < idArray.length; i++) {
                    _skus.add(idArray[i]);
                }
            }
        }

        // Initing lasts until connectBillingService reports InitedSuccess or InitedFail.
        _initState = PurchaseInitState.Initing;
        // The purchases-updated listener built in the constructor receives every purchase flow
        // result; pending purchases are enabled for one-time products.
        billingClient = BillingClient.newBuilder(_activity)
                .setListener(mPurchasesUpdatedListener)
                .enableAutoServiceReconnection()
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        if (billingClient == null) {
            PurchaseInitState state = _initState = PurchaseInitState.InitedFail;
            _listener.initComplete(_platform, state);
            return;
        }

        // Product details are loaded only after a successful connection, which is why purchase
        // depends on this having finished.
        connectBillingService(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient == null) {
            return;
        }
        // Ends the connection; the same client is not reconnected here.
        billingClient.endConnection();
    }

    /**
     * The result comes later through mPurchasesUpdatedListener, unless the checks here or the
     * launch fail first.
     */
    @Override
    protected void purchase(final String productId, String ext, String promotionId, final String orderId, String areaCode, String cusPackage) {

        // The cache is checked with the inherited _productId, while this early failure reports the
        // productId and orderId arguments.
        if (!_skuDetails.containsKey(_productId)) {
            PurchaseResult result = getPurchaseResult(PurchaseState.Fail, productId, orderId, "productId is invalid");
            _listener.payComplete(result);
            return;
        }

        // The billing flow is launched from the UI thread with _activity.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
                if (BillingClient.ProductType.INAPP.equals(_skuDetails.get(_productId).getProductType())) {
                    list.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(_skuDetails.get(_productId))
                                    .build());
                }else {
                    // Subscriptions need an offer token; the first offer's token is the only one
                    // used.
                    if (TextUtils.isEmpty(_skuDetails.get(_productId).getSubscriptionOfferDetails().get(0).getOfferToken())) {
                        PurchaseResult result = getPurchaseResult(PurchaseState.Fail, productId, orderId, "Subscription product has no valid offerToken.");
                        _listener.payComplete(result);
                        return;
                    }
                    list.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(_skuDetails.get(_productId))
                                    .setOfferToken(_skuDetails.get(_productId).getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build());
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(list)
                        .setObfuscatedAccountId(_payload)
                        .build();

                BillingResult billingResult = billingClient.launchBillingFlow(_activity, billingFlowParams);
                int responseCode = billingResult.getResponseCode();
                // Only a failed launch is reported here; an OK launch is followed by a callback to
                // mPurchasesUpdatedListener.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
                    result.setReason("launch responed code:" + responseCode);
                    _listener.payComplete(result);
                }
            }
        });
    }

    @Override
    protected void restore() {

        if (billingClient == null) {
            return;
        }

        // Lets the shared response listener issue one subscription query again if the in-app
        // result comes back empty.
        mBToRestoreSUBS = false;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), mPurchasesResponseListener);
    }

}
