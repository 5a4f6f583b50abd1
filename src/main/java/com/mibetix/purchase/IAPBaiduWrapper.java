/*
 * Sends purchases through the DKPlatform pay center and reports each result both to BI and to
 * native code. startPayment reads the product fields from JSON, falling back to built-in defaults.
 * It maps internal product keys to SDK IDs through ProductsMap and opens the pay center with
 * RechargeCallback. The callback maps the SDK ID back to a key with a reverse search of
 * ProductsMap. It then picks cancel, success or fail by function_status_code and updates the
 * _model created in startPayment, so a callback depends on startPayment having run first.
 */
package com.mibetix.purchase;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.mibetix.platform.CrashManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPBaiduWrapper extends IAPWrapper {
	final String TAG = "IAPBaiduWrapper";
	private static IAPBaiduWrapper _wrapper;
	/**
	 * Maps internal keys to SDK IDs, filled once in the constructor. startPayment reads it forward
	 * and the callback reads it backward, so a reverse search finds the first key with a matching
	 * value.
	 */
	final Map<String, String> ProductsMap = new HashMap<String, String>();

	public static IAPBaiduWrapper newInstance() {
		if (_wrapper == null)
			_wrapper = new IAPBaiduWrapper();
		return _wrapper;
	}

	private IAPBaiduWrapper() {
		_platform = "Baidu";

		ProductsMap.put("SomeGoldGem", "17584");
		ProductsMap.put("ManyGoldGem", "6690");
		ProductsMap.put("LotsGoldGem", "6691");
		ProductsMap.put("HugeGoldGem", "6822");
		ProductsMap.put("GiantGoldGem", "6823");
		//30元礼包
		ProductsMap.put("SanShiYuanGift", "6947");
		//一块钱礼包
		ProductsMap.put("OneYuanGift", "17585");
		//六块钱礼包
		ProductsMap.put("SixYuanGift", "17586");
		//十五块钱礼包
		ProductsMap.put("FifteenYuanGift", "17587");
		//两块钱礼包
		ProductsMap.put("TwoYuanGift", "19150");
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(10);
	}

	@Override
	public void initPayment() {
		_inited = true;
	}

	@Override
	public void startPayment(String purchaseJson) {

		CrashManager.setScene(10);

		// Each default holds for any key missing from the JSON; if the JSON does not parse, all
		// three defaults remain.
		String productID = "6691";
		String productName = "340金砖";
		double price = 30.00;

		try {
			JSONObject json = new JSONObject(purchaseJson);
			productID = json.optString("productID", productID);
			price = json.optDouble("price", price);
			productName = json.optString("productName", productName);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}

		// Only the first 11 characters of the order ID are used, both in the BI model and in
		// GamePropsInfo.
		String orderId = getOrderID().substring(0, 11);

		_model = new IAPBIModel(getPayChannel(), "start", 0, "", orderId,
				productID, 0, 1, 0);
		sendIAPBiModel(_model);

		// Keys not in the map pass through unchanged: "LotsGoldGem" becomes "6691", while "6691"
		// stays as it is.
		if (ProductsMap.containsKey(productID))
			productID = ProductsMap.get(productID);

		// whole prices are passed without a fraction part
		String money = String.valueOf(price);
		// For example, 30.0 is sent as "30" and 6.5 as "6.5".
		if (price == (int) price)
			money = String.valueOf((int) price);
		GamePropsInfo gamepropsinfo = new GamePropsInfo(productID,
				money, productName, orderId);
		gamepropsinfo.setThirdPay("qpfangshua");
		DKPlatform.getInstance().invokePayCenterActivity(_activity,
				gamepropsinfo, null, null, null, null, RechargeCallback);
	}

	IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {

		@Override
		public void onResponse(String str) {

			try {
				JSONObject json = new JSONObject(str);
				// A missing status code throws JSONException and goes to the catch block; the
				// order and product fields fall back to empty strings.
				int statusCode = json.getInt("function_status_code");
				String orderId = json.optString("bd_order_id");
				String productId = json.optString("bd_order_product_id");

				// If no value matches, the SDK product ID is reported as it is.
				for (String key : ProductsMap.keySet()) {
					if (productId.equals(ProductsMap.get(key))) {
						productId = key;
						break;
					}
				}

				_model.set_code(statusCode);

				switch (statusCode) {
				case 3014: // 取消支付
				case 3012: // 取消下载
				{
					_model.set_status("cancel");
					sendIAPBiModel(_model);
					nativePayCallback(buildPurchaseJson("cancel",
							String.valueOf(statusCode), productId, orderId, "",
							""));
					break;
				}
				case 3010: {
					_model.set_status("success");
					sendIAPBiModel(_model);
					nativePayCallback(buildPurchaseJson("success", "",
							productId, orderId, "", ""));
					break;
				}
				// Any other status counts as a failure, and the raw response is added as the last
				// field.
				default: {
					_model.set_status("fail");
					sendIAPBiModel(_model);
					nativePayCallback(buildPurchaseJson("fail",
							String.valueOf(statusCode), productId, orderId, "",
							str));
					break;
				}
				}
			} catch (JSONException e) {
				// BI records ERR_JSON_FORMAT with the raw text, while native code gets "error"
				// with ERR_EXCEPTION as its code.
				_model.set_status("error");
				_model.set_code(ERR_JSON_FORMAT);
				_model.set_message(getErrorDesc(ERR_JSON_FORMAT) + str);
				sendIAPBiModel(_model);
				nativePayCallback(buildPurchaseJson("error",
						String.valueOf(ERR_EXCEPTION), "", "", "", ""));

				CrashManager.catchException(e, TAG);
			}
		}
	};

}
