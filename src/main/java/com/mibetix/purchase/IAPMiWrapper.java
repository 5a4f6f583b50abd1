/*
 * Routes purchases through the MiCommplatform login-and-pay SDK, or through HyAwPay for two other
 * payment types, as one IAPWrapper subclass reached through newInstance. onCreate initialises both
 * SDKs and stores the activity. On MIUI devices where an account is already signed in, it also
 * starts a delayed login. A login started there or by initPayment ends in _loginListener, which
 * sets _inited on success. startPayment merges JSON product fields into defaults, builds a hashed
 * order ID, and picks wxPay, aliPay or miUniPay by payType. Results reach _payCallback or
 * _payListener, which update the shared _model, send it and call nativePayCallback.
 */
package com.mibetix.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.mibetix.utils.BuildProperties;
import com.mibetix.utils.MD5;
import com.mibetix.utils.Util;
import com.xiaomi.gamecenter.awpay.HyAwPay;
import com.xiaomi.gamecenter.awpay.PayResultCallback;
import com.xiaomi.gamecenter.awpay.purchase.FeePurchase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.IOException;

import org.json.JSONObject;

public class IAPMiWrapper extends IAPWrapper {
	public static String PLATFORM = "Mi";
	
	private static IAPMiWrapper _wrapper = null;
	final String TAG = "IAPMiWrapper";

	/**
	 * System properties read by isMIUI; if any one of them is present, the device counts as MIUI.
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	private static final String APP_ID = "YOUR_MI_APP_ID";
	private static final String APP_KEY = "YOUR_MI_APP_KEY";
	
	private MiAccountInfo _miAccountInfo = null; 
	
	private IAPMiWrapper() {
		_platform = PLATFORM;
	}

	public static IAPMiWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPMiWrapper();
		}
		return _wrapper;
	}

	/**
	 * Defaults kept by startPayment when the JSON omits a key or fails to parse; string values
	 * from one payment carry over to the next the same way.
	 */
	private String _productID = "LotsGoldGem", 	_productName = "340金砖", _orderID = "";
	private  double _price = 30;
	private String _userName = "JellyBlast";
	/**
	 * True from the moment a login request is sent until _loginListener gets any result.
	 * startPayment reads it so it does not start a second login.
	 */
	private boolean _logining = false;

	@Override
	public void initPayment() {
	    _logining = true;
        MiCommplatform.getInstance().miLogin(_activity, _loginListener);
	}

	/**
	 * Builds the order ID as the MD5 digest of a |-joined string of product, price, user, device,
	 * current time and a six-character random string, so the input varies between calls even for
	 * the same product. The platform name follows the random string with no separator.
	 */
	private String genOutTradNo() {
		StringBuffer sb = new StringBuffer();
		sb.append(_productID).append("|");
		sb.append(_productName).append("|");
		sb.append(_price).append("|");
		sb.append(DeviceManager.nativeGetUserID()).append("|");
		sb.append(DeviceManager.nativeGetUserLevel()).append("|");
		sb.append(DeviceManager.getOpenUDID()).append("|");
		sb.append(DeviceManager.getVendorID()).append("|");
		sb.append(System.currentTimeMillis()).append("|");
		sb.append(Util.getRandomString(6));
		sb.append(_platform);
		return MD5.getMessageDigest(sb.toString().getBytes());
	}

	/**
	 * Result handler for the wxPay and aliPay routes. Both outcomes send the model and answer the
	 * native side with the generated order ID; on error the message joins code and text, so code 3
	 * with "x" gives "3:x".
	 */
	private PayResultCallback _payCallback=new PayResultCallback(){
        @Override
        public void onSuccess(String resultInfo) {
            _model.set_status("success");
            sendIAPBiModel(_model);
            nativePayCallback(buildPurchaseJson("success", resultInfo, _productID, _orderID, "", ""));
        }
        @Override
        public void onError(int errorCode, String resultInfo) {
            _model.set_status("fail");
            _model.set_message(resultInfo);
            _model.set_code(errorCode);
            sendIAPBiModel(_model);
            nativePayCallback(buildPurchaseJson("fail", errorCode + ":" + resultInfo, _productID, _orderID, "", ""));
        }
    };

	private OnLoginProcessListener _loginListener = new OnLoginProcessListener() {
		@Override
		public void finishLoginProcess(int code,  MiAccountInfo arg1) {
			// Cleared for every result code, success or not, so a later startPayment can try to
			// log in again.
			_logining = false;
			switch (code) {
			case -18006:
				Log.w(TAG, "登录操作正在进行中");
				break;
			case -102:
				Log.w(TAG, "登陆失败");
				break;
			case -12:
				Log.w(TAG, "取消登录");
				break;
			case 0:
				// Code 0 is the only path that stores the account and sets _inited; the other
				// codes only log.
				_miAccountInfo = arg1;
                _inited = true;
				Log.d(TAG, "uid:"+_miAccountInfo.getUid()+"; session:"+_miAccountInfo.getSessionId()+"; name:"+_miAccountInfo.getNikename());
                break;
			default:
				Log.w(TAG, "登录失败: code="+code);
				break;
			}
		}
	};
	
	/**
	 * Result handler for miUniPay. Every code is stored on the model, and the model is sent once
	 * at the end, whichever branch ran.
	 */
	private OnPayProcessListener _payListener = new OnPayProcessListener() {
		
		@Override
		public void finishPayProcess(int code) {
           _model.set_code(code);
			switch (code) {
			case -18004:
			case -12:
				_model.set_status("cancel");
				nativePayCallback(buildPurchaseJson("cancel", "", _productID, _orderID, "", ""));
				break;
			case -102:
				_model.set_status("fail");
				_model.set_message("您还没有登陆，请先登陆小米账户");
				nativePayCallback(buildPurchaseJson("fail", "您还没有登陆，请先登陆小米账户", _productID, _orderID, "", ""));
				break;
			case 0:
				_model.set_status("success");
				nativePayCallback(buildPurchaseJson("success", String.valueOf(code), _productID, _orderID, "", ""));
				break;
			// This code marks the model "purchasing" but makes no native callback, so the game
			// gets no result for it here.
			case -18006:
				_model.set_status("purchasing");
				break;
			default:
				_model.set_status("fail");
				nativePayCallback(buildPurchaseJson("fail", String.valueOf(code), _productID, _orderID, "", ""));
				break;
			}
			sendIAPBiModel(_model);
		}
	};
	
	/**
	 * On MIUI the SDK's exit flow decides, and the app exits only when that flow reports 10001. On
	 * other devices the app exits at once.
	 */
	public void exitGame() {
	    if (isMIUI()) {
	        MiCommplatform.getInstance().miAppExit(_activity, new OnExitListner() {
	            @Override
	            public void onExit(int arg0) {
	                if (arg0 == 10001) {
	                    DeviceManager.exit();
	                }
	            }
	        });
	    } else {
	        DeviceManager.exit();
	    }
	}

    @Override
    protected String getPayChannel() {
        return String.valueOf(14);
    }

    @Override
    public void startPayment(String info) {
        CrashManager.setScene(Integer.valueOf(getPayChannel()));
        String paytype = PLATFORM;
        try {
            JSONObject j = new JSONObject(info);
            _productID = j.optString("productID", _productID);
            // Unlike the string fields, a missing price resets to 30 instead of keeping the
            // previous value.
            _price = j.optDouble("price", 30);
            _productName = j.optString("productName", _productName);
            _userName = j.optString("userName", _userName);
            // With no default, optString gives "" when payType is absent. Only a parse failure
            // leaves paytype as PLATFORM.
            paytype = j.optString("payType");
        } catch (Exception e) {
            CrashManager.catchException(e, TAG);
        }

        _orderID = genOutTradNo();
        _model = new IAPBIModel(getPayChannel(), "start", 0, "", _orderID, _productID, 0, 1, 0);

        FeePurchase feePurchase = new FeePurchase();
        String playerInfo = DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|"
                + DeviceManager.nativeGetCurrentPlatform()+"|"+_productID;
        feePurchase.setCpUserInfo(playerInfo);
        feePurchase.setCpOrderId(_orderID);
        // The fee is sent in hundredths and truncated: price 6.5 becomes "650", and 0.999 becomes
        // "99".
        feePurchase.setFeeValue(String.valueOf((int)(_price*100)));

        // The payType string picks the route: IAPiPayNowWrapper's platform name goes to wxPay,
        // IAPAlipayWrapper's to aliPay, and anything else to the login-based miUniPay.
        if (IAPiPayNowWrapper.PLATFORM.equals(paytype)) {
            sendIAPBiModel(_model);
            HyAwPay.getInstance().wxPay(_activity, feePurchase, _payCallback);
        } else if (IAPAlipayWrapper.PLATFORM.equals(paytype)) {
            sendIAPBiModel(_model);
            HyAwPay.getInstance().aliPay(_activity, feePurchase, _payCallback);
        } else {
            // Until login has succeeded, no payment is attempted. A login starts if none is
            // running, and the caller gets cancel or initError instead; no model is sent on this
            // path.
            if (!_inited) {
                if (!_logining) {
                    initPayment();
                }
                // initPayment sets _logining before it calls miLogin, so this is true unless the
                // listener has already run and cleared it.
                if (_logining) {
                    _activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(_activity, "小米用户登录中...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    nativePayCallback(buildPurchaseJson("cancel", getErrorDesc(ERR_INIT_ERROR), _productID, "", "", ""));
                } else {
                    nativePayCallback(buildPurchaseJson("initError", getErrorDesc(ERR_INIT_ERROR), _productID, "", "", ""));
                }
            } else {
                sendIAPBiModel(_model);
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(_orderID);
                miBuyInfo.setCpUserInfo(playerInfo);
                // Amount takes the whole-unit part of the price, so 6.5 gives 6, while the fee
                // value above keeps hundredths.
                miBuyInfo.setAmount((int)_price);
                Bundle mBundle = new Bundle();
                mBundle.putString("lv", String.valueOf(DeviceManager.nativeGetUserLevel()));  //角色等级
                mBundle.putString("roleName", _userName); //角色名称
                mBundle.putString("roleId", String.valueOf(DeviceManager.nativeGetUserID()));  //role id
                mBundle.putString("serverName", DeviceManager.nativeClientVersion());
                miBuyInfo.setExtraInfo(mBundle); //设置额外信息
                MiCommplatform.getInstance().miUniPay(_activity, miBuyInfo, _payListener);
            }
        }
    }

    /**
     * Reads the three MIUI properties through BuildProperties; an IOException while reading them
     * counts as not MIUI.
     */
    public static boolean isMIUI() {
        boolean value = false;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null) {
                value = true;
            } else {
                value = false;
            }
        } catch (IOException e) {
            value = false;
        }
        return value;
    }

    /**
     * Initialises MiCommplatform and HyAwPay with the same app ID and key, and keeps the activity
     * that the later SDK calls use.
     */
    public void onCreate(Activity a) {
        MiAppInfo appInfo=new MiAppInfo();
        appInfo.setAppId(APP_ID);
        appInfo.setAppKey(APP_KEY);
        MiCommplatform.Init(a, appInfo);

        HyAwPay.init(a, APP_ID, APP_KEY);
        _activity = a;
        if (isMIUI()) {
        	//如果已经登录则初始化
        	new Thread(new Runnable() {
        		public void run() {
        			// The sign-in check runs off the main thread. If an account is already signed
        			// in, the login request is posted to the main looper after 5000 ms and sets
        			// _logining first.
        			if (MiCommplatform.getInstance().isMiAccountLogin()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                _logining = true;
                                MiCommplatform.getInstance().miLogin(_activity, _loginListener);
                            }
                        }, 5*1000);
        			}
        		}
        	}).start();
        }
    }
}
