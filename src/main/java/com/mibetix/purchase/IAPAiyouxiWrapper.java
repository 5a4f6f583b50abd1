/*
 * Runs purchases through the EgamePay SDK and reports each one twice: as BI events through
 * sendIAPBiModel and as a JSON result through nativePayCallback. initPayment must run before
 * startPayment, because it creates the listener that EgamePay.pay receives. startPayment reads the
 * product fields into instance state and refuses a new request while _purchasing is set. It passes
 * the SDK a map with toolsAlias and cpParams keys. The inner listener clears _purchasing on each
 * outcome and maps the returned alias back to a product key. exitGame and moreGame hand two other
 * flows straight to the SDK.
 */
package com.mibetix.purchase;

import android.os.Process;
import android.text.TextUtils;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.mibetix.platform.CrashManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPAiyouxiWrapper extends IAPWrapper {
	final String TAG = "IAPAiyouxiWrapper";
	/**
	 * Created lazily by newInstance, and the constructor is private, so every caller shares the
	 * same _purchasing flag and product fields.
	 */
	private static IAPAiyouxiWrapper _wrapper;
	private IAPListener _listener;

	/**
	 * Set when a payment reaches the SDK and cleared only by the listener's success, cancel or
	 * failure callback.
	 */
	private boolean _purchasing = false;
	private String _productID = "";
	private String _price = "";
	private String _productName = "";

	public static IAPAiyouxiWrapper newInstance() {
		if (_wrapper == null)
			_wrapper = new IAPAiyouxiWrapper();
		return _wrapper;
	}

	private IAPAiyouxiWrapper() {
		_platform = "Aiyouxi";
	}

	/**
	 * On confirm, the exit callback finishes the activity and then kills the process; on cancel
	 * nothing happens.
	 */
	public void exitGame() {
		EgamePay.exit(_activity, new EgameExitListener() {

			@Override
			public void exit() {
				_activity.finish();
				Process.killProcess(Process.myPid());
			}

			@Override
			public void cancel() {
			}
		});
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(3);
	}

	@Override
	public void initPayment() {

		CrashManager.i(TAG, "initPayment");
		_listener = new IAPListener(this);

		_inited = true;
		EgamePay.init(_activity);
	}

	public void moreGame() {
		EgamePay.moreGame(_activity);
	}

	@Override
	public void startPayment(String purchaseJson) {

		CrashManager.setScene(3);

		// The same order ID becomes the cpParams value sent to the SDK and the fallback in
		// paySuccess.
		_orderID = getOrderID();
		_model = new IAPBIModel(getPayChannel(), "start", 0, "", _orderID, "",
				0, 1, 0);

		try {
			JSONObject json = new JSONObject(purchaseJson);

			_productName = json.optString("productName");
			_productID = json.optString("productID");
			_price = json.optString("price");
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);

			// The start event goes out first, so the error event that follows refers to the same
			// order.
			sendIAPBiModel(_model);

			_model.set_status("error");
			_model.set_code(ERR_JSON_FORMAT);
			_model.set_message(getErrorDesc(ERR_JSON_FORMAT) + purchaseJson);

			sendIAPBiModel(_model);

			nativePayCallback(this.buildPurchaseJson("fail",
					String.valueOf(ERR_EXCEPTION), "", "", "", ""));
			return;
		}

		// A request made while another is pending gets a cancel result with the new product ID and
		// never reaches the SDK.
		if (_purchasing) {
			nativePayCallback(this.buildPurchaseJson("cancel",
					"Pre purchase is not complete!!!", _productID, "", "", ""));
			return;
		}

		_purchasing = true;
		CrashManager.i(TAG, "startPayment " + _productID);

		HashMap<String, String> map = new HashMap<String, String>();
		// 传入道具别名
		map.put("toolsAlias",
				ProductInfo.getDXProductID(_productID));
		// 传入自定义参数
		map.put("cpParams", _orderID);

		_model.set_product(_productID);
		sendIAPBiModel(_model);

		EgamePay.pay(_activity, map, _listener);
	}

	private class IAPListener implements EgamePayListener {
		final private static String TAG = "Aiyouxi.IAPListener";
		private IAPAiyouxiWrapper _wrapper;

		public IAPListener(IAPAiyouxiWrapper wrapper) {
			_wrapper = wrapper;
			CrashManager.i(TAG, "Invoked " + IAPListener.class.getName());
		}

		@Override
		public void paySuccess(Map<String, String> params) {
			_wrapper._purchasing = false;
			String toolsAlias = params
					.get("toolsAlias");
			String cpparam = params
					.get("cpParams");

			// When the SDK returns no cpParams, the order ID stored by startPayment is used
			// instead.
			if (TextUtils.isEmpty(cpparam)) {
				cpparam = _orderID;
			}

			String productKey = ProductInfo
					.getKeyByAiyouxiProductID(toolsAlias);

			_model.set_status("success");
			sendIAPBiModel(_model);
			// Only for this one package name is the purchase also reported through IAPMMWrapper,
			// with the code "189" and the fields saved by startPayment.
			if ("com.mibetix.jellyblast".equals(_activity.getPackageName())) {
				IAPMMWrapper iapmmw = IAPMMWrapper.newInstance();
				iapmmw.dataUPurchaseOnEvent("189", cpparam, _productID,
						_productName, _price);
			}

			nativePayCallback(_wrapper.buildPurchaseJson("success", "",
					productKey, cpparam, "", ""));
		}

		@Override
		public void payCancel(Map<String, String> params) {
			_wrapper._purchasing = false;
			String toolsAlias = params
					.get("toolsAlias");
			String _productID = ProductInfo
					.getKeyByAiyouxiProductID(toolsAlias);

			_model.set_status("cancel");
			sendIAPBiModel(_model);
			nativePayCallback(_wrapper.buildPurchaseJson("cancel", "",
					_productID, "", "", ""));
		}

		@Override
		public void payFailed(Map<String, String> params, int error) {
			_wrapper._purchasing = false;
			String toolsAlias = params
					.get("toolsAlias");
			String _productID = ProductInfo
					.getKeyByAiyouxiProductID(toolsAlias);

			_model.set_status("fail");
			sendIAPBiModel(_model);
			// The SDK's integer error code is passed on as the code field, as a decimal string.
			nativePayCallback(_wrapper.buildPurchaseJson("fail",
					Integer.toString(error), _productID, "", "", ""));
		}
	}
}
