/*
 * Sells products through a game SDK using Alipay or WeChat. onCreate initialises the SDK, and only
 * a successful init marks the wrapper ready. Before that, startPayment just reports an init error.
 * Once ready, it parses the request, builds a pass-through string from native user data, and calls
 * the chosen pay method with a whole-unit price. The shared payCallback then completes the BI
 * model and reports to native code, using _model, _productID and _orderID from the latest
 * startPayment.
 */
package com.mibetix.purchase;

import android.app.Activity;

import com.iqiyigame.single.sdk.GameSingleSDKPlatform;
import com.iqiyigame.single.sdk.SDKInitListener;
import com.iqiyigame.single.sdk.SDKPayCallback;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPIqiyiWrapper extends IAPWrapper {
	public static final String PLATFORM = "Iqiyi";
	private static IAPIqiyiWrapper _wrapper;
	private static final String GAME_ID = "4451";
	private static final int WECHAT_PAY_TYPE = 403; //微信支付 
	private static final int ALIPAY_PAY_TYPE = 401; //支付宝支付
	private String _productName;
	private String _productID;
	private String _price;
	/**
	 * Taken from AppActivity when the wrapper is built and used for the pay calls; onCreate
	 * instead initialises the SDK with the activity it is given.
	 */
	private Activity _activity;

	private IAPIqiyiWrapper(){
		super();
		_platform = PLATFORM;
		_activity = AppActivity.getInstance();
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(26);
	}

	public static IAPIqiyiWrapper newInstance() {
		if (null == _wrapper) {
			_wrapper = new IAPIqiyiWrapper();
		}
		return _wrapper;
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	public void onCreate(Activity activity) {
		// 初始化SDK
		GameSingleSDKPlatform.getInstance().initSDK(activity, GAME_ID, new SDKInitListener() {

			@Override
			public void onSuccess() {
				// 初始化成功
				initPayment();
			}

			@Override
			public void onFail(String msg) {
			}
		});
	}

	// 支付回调
	private SDKPayCallback payCallback = new SDKPayCallback() {
		/*
		 * 支付成功
		 */
		@Override
		public void onSuccess(String order_id, int price, String extend_param) {
			// The SDK's order_id and price are not used; the result is tied to the _orderID and
			// _productID of the latest startPayment.
			_model.set_status("success");
			_model.set_message(extend_param);
			sendIAPBiModel(_model);
			nativePayCallback(buildPurchaseJson("success", "", _productID, _orderID, "", ""));
		}

		/*
		 * 支付失败
		 */
		@Override
		public void onFail(String order_id, String extend_param) {
			// On failure, extend_param is stored as the model's message, the same as on success.
			_model.set_status("fail");
			_model.set_message(extend_param);
			sendIAPBiModel(_model);
			nativePayCallback(buildPurchaseJson("fail", "", _productID, _orderID, "", ""));
		}
	};


	// productName, productID, userID, price, payType
	@Override
	public void startPayment(String data) {
		if (!_inited) {
			// No model is created here, and the product and order fields are left empty.
			nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_INIT_ERROR), "", "", "", ""));
		} else {
			CrashManager.setScene(16);
			_orderID = getOrderID();
			_model = new IAPBIModel(getPayChannel(), "start", 0, "", _orderID, "", 0, 1, 0);
			String extendParam = "";// 透传参数
			int payType = WECHAT_PAY_TYPE;
			try {
				JSONObject jsonObject = new JSONObject(data);
				_productName = jsonObject.optString("productName");
				_productID = jsonObject.optString("productID");
				_price = jsonObject.optString("price");
				
				String _payType = jsonObject.optString("payType");
				// Any payType other than "Alipay", including a missing one, selects WeChat.
				if ("Wechat".equals(_payType)) {
					payType = WECHAT_PAY_TYPE;
				} else if("Alipay".equals(_payType)) {
					payType = ALIPAY_PAY_TYPE;
				} else {
					payType = WECHAT_PAY_TYPE;
				}

			} catch (JSONException e) {
				CrashManager.catchException(e, "IAPWrapper");
				sendIAPBiModel(_model);				
				_model.set_status("error");
				_model.set_code(ERR_JSON_FORMAT);
				_model.set_message(getErrorDesc(ERR_JSON_FORMAT) + data);
				sendIAPBiModel(_model);
				nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_JSON_FORMAT), "", "", "", ""));
				return;
			}
			// Joins user ID, level, platform and product with "|"; for example values 42, 3, P and
			// gem give "42|3|P|gem".
			extendParam = DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|"
					+ DeviceManager.nativeGetCurrentPlatform() + "|" + _productID;
			_model.set_product(_productID);
			sendIAPBiModel(_model);
			// The price is truncated toward zero, so "6.99" is charged as 6.
			int price_int = (int) Double.parseDouble(_price);
			if (payType == ALIPAY_PAY_TYPE) {
				// 支付宝支付
				GameSingleSDKPlatform.getInstance().alipay(_activity, price_int, extendParam, payCallback);
			} else if (payType == WECHAT_PAY_TYPE) {
				// 微信支付
				GameSingleSDKPlatform.getInstance().webchat(_activity, price_int, extendParam, payCallback);
			}
		}
	}
}
