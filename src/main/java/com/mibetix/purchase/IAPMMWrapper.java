/*
 * Connects the game's purchase flow to the mm.purchasesdk Purchase SDK as one IAPWrapper subclass
 * reached through newInstance. initPayment gets the Purchase singleton and builds an IAPListener.
 * For most packages it also registers the app and starts an asynchronous init, whose onInitFinish
 * callback sets _inited. startPayment reads product details from a JSON string, records a start
 * event in the shared _model, and calls order only once _inited is true. onBillingFinish turns the
 * SDK result code into success, cancel or fail, updates the same _model, sends it with
 * sendIAPBiModel and passes a JSON result to nativePayCallback.
 */
package com.mibetix.purchase;

import android.os.SystemClock;
import android.text.TextUtils;

import com.chinaMobile.MobileAgent;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

public class IAPMMWrapper extends IAPWrapper {
    /**
     * Set by the first newInstance call and returned after that. The constructor is private, so
     * every IAPMMWrapper comes from here, and the _wrapper handed to IAPListener is this same
     * object.
     */
    private static IAPMMWrapper _wrapper = null;

    final String TAG = "IAPMMWrapper";

    public static final String ORIGIN_ID_MM = "MM";
    public static final String ORIGIN_ID_UNIPAY = "unipay";
    public static final String ORIGIN_ID_ALIPAY = "alipay";
    public static final String ORIGIN_ID_WECHAT = "wechat";
    public static final String ORIGIN_ID_AIYOUXI = "189";
    public static final String ORIGIN_ID_GAMEBASE = "migu";

    private static final String APPID = "YOUR_MM_APP_ID";
    private static final String APPKEY = "YOUR_MM_APP_KEY";

    private Purchase _purchase;
    /**
     * Game-side product key taken from the startPayment JSON. ProductInfo.getMMProductID maps it
     * to the SDK pay code for order, and onBillingFinish falls back to it when the result map has
     * no usable Paycode.
     */
    private String _productID;
    private String _price = "";
    private String _productName = "";
    private IAPListener _listener;


    private IAPMMWrapper() {
        _platform = "MobileMarket";
    }

    public static IAPMMWrapper newInstance() {
        if (_wrapper == null) {
            _wrapper = new IAPMMWrapper();
        }
        return _wrapper;
    }

    /**
     * Sends one analytics event through MobileAgent.onEvent, named CPS_ plus eventName. Its value
     * is a comma-joined record: app ID, IMEI, the fixed channel name, the four product and payment
     * arguments, the event name and a local timestamp. Only the jellyblast package records
     * anything.
     */
    public void dataUPurchaseOnEvent(String eventName,
                                     String producttypeid,
                                     String productname,
                                     String payonline,
                                     String paycash) {
        if ("com.mibetix.jellyblast".equals(_activity.getPackageName())) {
            String eventNameStr = "CPS_" + eventName;
            Date nowTime = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");
            String time = dateFormat.format(nowTime);
            // With producttypeid "1", productname "gem", payonline "1", paycash "6" and eventName
            // "buy", the text after the channel name reads ",1,gem,1,6,buy," followed by the
            // yyyy/MM/dd HH:mm:ss time.
            String keyvalue = APPID + "," + DeviceManager.getIMEI() + ","
                    + "MobileMarket";
            keyvalue += "," + producttypeid;
            keyvalue += "," + productname;
            keyvalue += "," + payonline;
            keyvalue += "," + paycash;
            keyvalue += "," + eventName;
            keyvalue += "," + time;
            try {
                MobileAgent.onEvent(_activity, eventNameStr, keyvalue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getPayChannel() {
        // Channel "1" is both the CrashManager scene number in startPayment and the channel field
        // of each IAPBIModel.
        return String.valueOf(1);
    }

    @Override
    public void initPayment() {
        // This package takes the SDK singleton and marks the wrapper ready at once, with no
        // setAppInfo or init call, so startPayment may call order straight away.
        if (_activity.getPackageName().equals("com.mibetix.jellyblast")) {
            _listener = new IAPListener(_wrapper);
            _inited = true;
            _purchase = Purchase.getInstance();
        } else {
            String iccid = DeviceManager.getICCID();
            // A null or empty ICCID skips everything here: _purchase is not assigned and this
            // method does not set _inited, so startPayment would report initError.
            if (!(TextUtils.isEmpty(iccid))) {
                _purchase = Purchase.getInstance();
                try {
                    _purchase.setAppInfo(APPID, APPKEY, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _listener = new IAPListener(_wrapper);
                try {
                    startInitTime = SystemClock.elapsedRealtime() / 1000;
                    CrashManager.e("IAPMMWrapper", "开始初始化：" + (new Date()).toString());
                    // init answers through the listener's onInitFinish, which is where _inited
                    // becomes true for this branch; startInitTime, in whole seconds, lets that
                    // callback log how long init took.
                    _purchase.init(_activity, _listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class IAPListener implements OnPurchaseListener {
        private static final String TAG = "MM.IAPListener";
        private IAPMMWrapper _wrapper;

        public IAPListener(IAPMMWrapper wrapper) {
            _wrapper = wrapper;
            CrashManager.i(TAG, "Invoked " + IAPListener.class.getName());
        }

        @Override
        public void onAfterApply() {
        }

        @Override
        public void onAfterDownload() {
        }

        @Override
        public void onBeforeApply() {

        }

        @Override
        public void onBeforeDownload() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBillingFinish(String code, HashMap arg1) {
            CrashManager.w(TAG, "billing finish, result:" + Purchase.getReason(code));
            // A code that is not a plain integer leaves ret at 0, and that 0 is still stored as
            // the model code.
            int ret = 0;
            try {
                ret = Integer.parseInt(code);
            } catch (Exception e) {
            }
            try {
                _model.set_code(ret);
                _model.set_message(Purchase.getReason(code));
                // Only these three codes count as success; the next branch treats two more as
                // cancel, and every other code becomes fail.
                if ("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code) ||
                    "1090003".equalsIgnoreCase(code)) {
                    String pkid = null;
                    String tradeID = null;
                    if (arg1 != null) {
                        pkid = (String) arg1.get("Paycode");
                        // A missing or blank Paycode skips the reverse lookup. A null or empty key
                        // after that falls back to the product ID saved by startPayment.
                        if (pkid != null && pkid.trim().length() != 0) {
                            pkid = ProductInfo.getKeyByMMProductID(pkid);
                        }
                        tradeID = (String) arg1.get("TradeID");
                    }
                    if (TextUtils.isEmpty(pkid))
                        pkid = _wrapper._productID;
                    _model.set_status("success");
                    // The last field joins both IDs: orderID A7 with TradeID T9 gives
                    // "orderID=A7;tradeID=T9". With no result map or no TradeID entry it reads
                    // "tradeID=null".
                    IAPWrapper.nativePayCallback(this._wrapper.buildPurchaseJson("success", Purchase.getReason(code), pkid, _orderID, "", "orderID=" + _orderID + ";tradeID=" + tradeID));
                } else if ("1030008".equalsIgnoreCase(code) || "1090005".equalsIgnoreCase(code)) {
                    _model.set_status("cancel");
                    this._wrapper.nativePayCallback(this._wrapper.buildPurchaseJson("cancel", Purchase.getReason(code), _wrapper._productID, "", "", ""));
                } else {
                    _model.set_status("fail");
                    this._wrapper.nativePayCallback(this._wrapper.buildPurchaseJson("fail", Purchase.getReason(code), _wrapper._productID, "", "", ""));
                }
                sendIAPBiModel(_model);
            } catch (Exception e) {
                _model.set_status("error");
                _model.set_code(ERR_EXCEPTION);
                _model.set_message(getErrorDesc(ERR_EXCEPTION) + e.getMessage());
                sendIAPBiModel(_model);
                nativePayCallback(buildPurchaseJson("error", String.valueOf(ERR_EXCEPTION), IAPMMWrapper.this._productID, "", "", ""));
                CrashManager.e(TAG, e.toString());
            }
        }

        @Override
        public void onInitFinish(String code) {
            CrashManager.e("IAPMMWrapper", "初始化结束：" + (new Date()).toString());
            CrashManager.e("IAPMMWrapper", "初始化耗时：" + (SystemClock.elapsedRealtime() / 1000 - startInitTime) + " s");
            CrashManager.d(TAG, Purchase.getReason(code));
            // _inited is set for any result code; the code itself is only logged.
            this._wrapper._inited = true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onQueryFinish(String code, HashMap arg1) {
        }

        @Override
        public void onUnsubscribeFinish(String code) {
        }
    }

    @Override
    public void startPayment(String info) {
        CrashManager.setScene(Integer.valueOf(getPayChannel()));
        _orderID = getOrderID();
        // A new model for each payment, starting with status "start" and the new order ID. The
        // listener later updates this same object.
        _model = new IAPBIModel(getPayChannel(), "start", 0, "", _orderID, "", 0, 1, 0);
        try {
            JSONObject j = new JSONObject(info);
            _productName = j.optString("productName");
            // optString gives an empty string for a missing key, so an absent field becomes ""
            // instead of keeping the last payment's value.
            _productID = j.optString("productID");
            _price = j.optString("price");
        } catch (Exception e) {
            // When info cannot be parsed, the start model is sent, then sent again as an error
            // carrying ERR_JSON_FORMAT and the raw info. The native side gets fail, and no order
            // is placed.
            CrashManager.catchException(e, TAG);
            sendIAPBiModel(_model);
            _model.set_status("error");
            _model.set_code(ERR_JSON_FORMAT);
            _model.set_message(getErrorDesc(ERR_JSON_FORMAT) + info);
            sendIAPBiModel(_model);
            nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_EXCEPTION), "", "", "", ""));
            return;
        }
        _model.set_product(_productID);
        sendIAPBiModel(_model);
        // If init has not finished, the model is sent as "initError", the native side is told, and
        // the SDK is not called.
        if (!_inited) {
            sendIAPBiModel(_model);
            _model.set_status("initError");
            _model.set_code(ERR_INIT_ERROR);
            _model.set_message(getErrorDesc(ERR_INIT_ERROR));
            sendIAPBiModel(_model);
            nativePayCallback(buildPurchaseJson("initError", String.valueOf(ERR_INIT_ERROR), _productID, "", "", ""));
        } else {
            _orderID = getOrderID();
            try {
                // Orders quantity 1 of the pay code mapped from the game product ID; the result
                // arrives later in onBillingFinish through _listener.
                _purchase.order(_activity, ProductInfo.getMMProductID(_productID), 1,
                        _orderID, false, _listener);
            } catch (Exception e) {
                CrashManager.catchException(e, TAG);
                _model.set_status("error");
                _model.set_code(ERR_EXCEPTION);
                _model.set_message(getErrorDesc(ERR_EXCEPTION) + e.getMessage());
                sendIAPBiModel(_model);
                nativePayCallback(buildPurchaseJson("error", String.valueOf(ERR_EXCEPTION), _productID, "", "", ""));
            }
        }
    }

    private long startInitTime = -1;
}
