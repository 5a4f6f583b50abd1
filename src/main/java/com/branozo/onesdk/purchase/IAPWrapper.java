/*
 * Base class for platform purchase wrappers: subclasses implement init and purchase, and may
 * override the empty lifecycle, certification and game hooks. setPurchase records an order and
 * sets _purchasing. getPurchaseResult builds each PurchaseResult for the listener, and for any
 * state other than Start or Purchasing it clears that flag and cancels pending Handler tasks.
 * onResume uses the flag to schedule a timeout check, and onPause cancels it. sendPurchaseLog
 * reads the fields stored by setPurchase, and _platform must be set by the subclass before the
 * default certification methods or getPurchaseResult run, since both dereference it.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.bi.BIManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IAPWrapper {

    protected static final int CERTIFICATION_FAIL_AND_RESUME_GAME = -1012;

    protected static final String TYPE_CERTIFICATION_INFO = "info";
    protected static final String TYPE_CERTIFICATION_CHECK = "check";
    protected static final String TYPE_CERTIFICATION_DURATION = "duration";
    protected static String UNHANDLE_CALLBACK_CODE = "-33333";


    protected Activity _activity;
    protected PurchaseListener _listener;
    /**
     * Only InitedSuccess makes isInited true, and nothing here changes this state, so subclasses
     * update it as init finishes.
     */
    protected PurchaseInitState _initState = PurchaseInitState.UnInited;
    protected PlatformEnum _platform;
    protected String _productId;
    protected String _productName;
    protected String _notifyUrl = null;
    /**
     * sendPurchaseLog() uses this as revenue until setPurchase replaces it.
     */
    protected String _price = "30.0";
    /**
     * Holds the callbackInfo argument of setPurchase, while _payload below holds gameOrderId.
     */
    protected String _orderId;
    protected String _payload;
    protected String _userId;
    protected String _level;
    protected String _branch;
    protected String _payType;
    // 返回游戏后仍在购买中时，等待回调的时间，单位毫秒
    protected static int PURCHASING_DELAY_MILLISECONDS = 3000;
    /**
     * It is created in the constructor with no Looper argument, so it posts to the looper of the
     * thread that builds the wrapper.
     */
    protected Handler _handler = null;
    protected boolean _purchasing = false;

    /**
     * The constructor is package-private, so concrete wrappers must live in this package.
     */
    IAPWrapper(Activity activity, PurchaseListener listener) {
        _activity = activity;
        _listener = listener;
        _handler = new Handler();
    }

    /**
     * For the info type the result goes under isAdult, with age and a quoted msg, whatever result
     * is. Other types put result under result and carry no age. Their msg is embedded raw when it
     * parses as a JSON object, so {"a":1} stays an object; otherwise it is quoted, so ok becomes
     * "ok".
     */
    protected static String getCertificationResultString(String type, int result, int age, String msg) {
        String resultString;
        if (TYPE_CERTIFICATION_INFO.equals(type)) {
            resultString = "{\"type\":\"" + TYPE_CERTIFICATION_INFO + "\",\"isAdult\":";
            if (result == 1) {
                resultString = resultString + result + ",\"age\":" + age + ",\"msg\":" + JSONObject.quote(msg) + "}";
            } else {
                resultString = resultString + result + ",\"age\":" + age + ",\"msg\":" + JSONObject.quote(msg) + "}";

            }
        } else {
            JSONObject m;
            // Any exception here, such as from text that is not a JSON object, just selects the
            // quoted form.
            try {
                m = new JSONObject(msg);
            } catch (Exception e) {
                m = null;
            }
            if (m == null) {
                resultString = "{\"type\":\"" + type + "\",\"result\":" + result + ",\"msg\":" + JSONObject.quote(msg) + "}";
            } else {
                resultString = "{\"type\":\"" + type + "\",\"result\":" + result + ",\"msg\":" + msg + "}";
            }
        }

        return resultString;
    }

    protected abstract void init(String... params);

    protected abstract void purchase(String productId, String productName, String price, String callbackInfo, String gameOrderId, String userId);

    /**
     * This is the default reply for platforms without certification: the value is -1 and msg names
     * the platform.
     */
    protected void getCertificationInfo(String userId) {
        _listener.certificationCallback("{\"type\":\"" + TYPE_CERTIFICATION_INFO + "\",\"isAdult\":-1,\"msg\":\""
                + _platform.getPlatform() + " is not support getCertificationInfo\"}");
    }

    protected void checkCertification(String userId) {
        _listener.certificationCallback("{\"type\":\"" + TYPE_CERTIFICATION_CHECK + "\",\"result\":-1,\"msg\":\""
                + _platform.getPlatform() + " is not support checkCertification\"}");
    }

    protected void submitPlayerEvent(String data) {
    }

    protected void jumpGameCentter() {

    }

    protected boolean exitGame() {
        return false;
    }

    protected void restore() {
    }

    protected void finish(String releaseInfo) {
    }

    protected boolean isInited() {
        return _initState == PurchaseInitState.InitedSuccess;
    }

    protected void onCreate() {

    }

    protected void onStart() {

    }

    protected void onNewIntent(Intent intent) {

    }

    protected void onDelegate(Intent intent, Activity activity) {

    }

    /**
     * When the activity comes back while an order is still open, this waits
     * PURCHASING_DELAY_MILLISECONDS for the platform callback before reporting a timeout.
     */
    protected void onResume() {
        if (_purchasing) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again because a result built during the delay clears
                    // _purchasing, and getPurchaseResult also removes this task.
                    if (_purchasing) {
                        checkOrderAndReturnResult();
                    }
                }
            }, PURCHASING_DELAY_MILLISECONDS);

        }
    }

    protected void onRestart() {

    }

    protected void onPause() {
        // The null token removes every pending task on this Handler, so the timeout never fires
        // while paused; the next onResume schedules it again if the order is still open.
        _handler.removeCallbacksAndMessages(null);
    }

    protected void onStop() {

    }

    protected void onDestroy() {

    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    protected void onWindowFocusChanged(boolean hasFocus) {

    }

    protected void onConfigurationChanged(Configuration newConfig) {

    }

    protected void onConfigurationChanged(boolean changed) {

    }

    protected void checkOrderAndReturnResult() {
        // Building a Fail result ends the order through getPurchaseResult before the listener sees
        // it.
        PurchaseResult result = getPurchaseResult(PurchaseState.Fail, _productId, _orderId);
        result.setReason(_activity.getString(R.string.onesdk_error_time_out_error));
        _listener.payComplete(result);
    }

    /**
     * Passes a prepared result through unchanged; this overload does not touch _purchasing itself.
     */
    protected void checkOrderAndReturnResult(PurchaseResult result) {
        _listener.payComplete(result);
    }

    /**
     * The shorter overloads fill orderId and originalData with empty strings.
     */
    protected PurchaseResult getPurchaseResult(PurchaseState state, String productId) {
        return getPurchaseResult(state, productId, "");
    }

    protected PurchaseResult getPurchaseResult(PurchaseState state, String productId, String orderId) {
        return getPurchaseResult(state, productId, orderId, "");
    }

    /**
     * This is not a pure factory: for Cancel, Success or Fail it clears _purchasing and cancels
     * the pending timeout task. For example, getPurchaseResult(Cancel, id, order) stops a check
     * scheduled by onResume.
     */
    protected PurchaseResult getPurchaseResult(PurchaseState state, String productId, String orderId, String originalData) {
        PurchaseResult result = new PurchaseResult(_platform, state);
        result.setProductId(productId);

        result.setOrderId(orderId);

        result.setOriginalData(originalData);

        String packageName = _activity.getPackageName();

        result.setPackageName(packageName);
        // Start and Purchasing leave the order open so the timeout logic keeps working; the
        // comparison matches PurchaseState labels ignoring case.
        if (PurchaseState.Start.equals(state) || PurchaseState.Purchasing.equals(state)) {

        } else {
            _purchasing = false;
            _handler.removeCallbacksAndMessages(null);
        }

        if (PurchaseState.Success.equals(state)) {

        }

        return result;
    }

    /**
     * Only one order is kept at a time; each call overwrites the previous fields and marks the
     * order in progress.
     */
    protected void setPurchase(String productId, String productName, String price, String callbackInfo, String gameOrderId, String userId, String level, String branch, String payType) {
        _productId = productId;
        _productName = productName;
        _price = price;
        _orderId = callbackInfo;
        _payload = gameOrderId;
        _userId = userId;
        _level = level;
        _branch = branch;
        _purchasing = true;
        _payType = payType;
    }

    /**
     * Logs with an empty platform order id, currency CNY and the stored price.
     */
    protected void sendPurchaseLog() {
        sendPurchaseLog("", "CNY", _price);
    }

    /**
     * 记录购买订单
     *
     * @param platformOrderId 平台订单 platformOrderId
     * @param currency        币种
     * @param coin            coin
     */
    protected void sendPurchaseLog(String platformOrderId, String currency, String coin) {
        // callbackInfo defaults to _orderId, which setPurchase filled from its callbackInfo
        // argument.
        sendPurchaseLog(platformOrderId, currency, coin, _orderId);
    }

    /**
     * amount is always 1. A JSONException is printed, and the object built so far is still sent to
     * BIManager.
     */
    protected void sendPurchaseLog(String platformOrderId, String currency, String coin, String callbackInfo) {
        JSONObject info = new JSONObject();
        try {
            info.put("userid", _userId);
            info.put("level", _level);
            info.put("branch", _branch);
            info.put("currency", currency);
            info.put("revenue", coin);
            info.put("amount", 1);
            info.put("order_id", callbackInfo);
            info.put("platform_order_id", platformOrderId);
            info.put("purchase_channel", _platform.getChannel());
            info.put("itemid", _productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BIManager.getInstance().recordPurchaseLog(info);
    }
}
