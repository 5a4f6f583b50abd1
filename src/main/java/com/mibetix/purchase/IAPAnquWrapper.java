/*
 * Runs a purchase through the SDK and makes the player log in first when no login token is held.
 * startPayment parses the JSON request, sets _startPay, and calls either login or pay. The SDK
 * returns login, logout and pay results through onActivityResult under the request code from
 * getCmRequestCode. There, a successful login resumes the pending payment on the UI thread and a
 * failed one ends it. toPayResult is where each purchase ends: it clears _startPay, fills the BI
 * model, reports to native code and sends the model.
 */
package com.mibetix.purchase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.game.sdk.CMGameSdk;
import com.cmcm.game.sdk.CMLoginResult;
import com.cmcm.game.sdk.CMLogoutResult;
import com.cmcm.game.sdk.CMPayInfo;
import com.cmcm.game.sdk.CMPayResult;
import com.mibetix.platform.CrashManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPAnquWrapper extends IAPWrapper {
	private static final String TAG = "IAPAnquWrapper";
	public static String PLATFORM = "Anqu";
	/**
	 * Created on first newInstance call; _loginToken lives on this shared instance, so a login
	 * carries over to later purchases.
	 */
	private static IAPAnquWrapper _wrapper;
	private String _price;
	private String _productID;

	private String _productName;

	private String _userName;

	/**
	 * Empty means not logged in. Starting a login and a logout result both reset it, so
	 * startPayment then takes the login path.
	 */
	private String  _loginToken = "";

	/**
	 * True from a parsed startPayment until toPayResult, so onActivityResult knows whether a login
	 * result should resume or end a purchase.
	 */
	private boolean _startPay = false;

	private IAPAnquWrapper(){
		super();
		_platform = PLATFORM;
	}
	
	public static IAPAnquWrapper newInstance() {
		if (null == _wrapper) {
			_wrapper = new IAPAnquWrapper();
		}
		return _wrapper;
	}

	private void toLogin() {
		_loginToken = "";			//开始登陆时清空token
		CMGameSdk.login(_activity); //跳转到登陆界面 
	}

	private void toPay() {
		CMPayInfo listBean = new CMPayInfo();
		listBean.setProductName(_productName);
		listBean.setProductDescription(_productName);
		// The price string from the request is parsed as a float, e.g. "6.00" becomes 6.0f.
		listBean.setPrice(Float.parseFloat(_price));
		listBean.setServerId(1);
		listBean.setCpOrderId(_orderID);
		listBean.setRoleName(_userName);
		CMGameSdk.pay(_activity, listBean);
	}

	private void toPayResult(String result,int code,String data){
		_startPay = false;
		// Normally set by startPayment; created here only if still null.
		if(null == _model){
			_model = new IAPBIModel(getPayChannel(), result, code, data, _orderID, _productID);
		}else{
			_model.set_status(result);
			_model.set_code(code);
			_model.set_message(data);				
		}			

		// With ERR_EXCEPTION the code goes in the second field and data in the last; otherwise
		// data, such as the SDK order id on success, fills the second field.
		if (code == ERR_EXCEPTION) {
			nativePayCallback(buildPurchaseJson(result, String.valueOf(ERR_EXCEPTION), _productID, _orderID, "", data));
		}else{
			nativePayCallback(buildPurchaseJson(result, data, _productID, _orderID, "", ""));
		}
		sendIAPBiModel(_model);
	}


	public int getCmRequestCode() {
		return 666;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(28);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login, logout and pay extras are each checked separately, so one returned intent may
		// carry more than one result.
		if (requestCode == getCmRequestCode()) {
			//登录结果code:cm_key_login_result
			CMLoginResult result = data.getParcelableExtra("cm_key_login_result");
			if (result != null) {
				Log.d(TAG, "login result:" + result.isSuccess());
				if (result.isSuccess()) {
					_loginToken = result.getToken();

					/* 如果是进行中的支付，则登陆成功之后，继续支付 */
					if (_startPay) {
						_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toPay();
							}
						});
 					}

				} else {
					/* 如果是进行中的支付，则登录失败，停止支付 */
					if (_startPay) {
						// A pending purchase whose login fails ends with code -200 and the message
						// "login error".
						toPayResult("fail",-200,"login error");
					 }
				}
			}

			// 注销登录返回结果
			CMLogoutResult logoutResult = data.getParcelableExtra("cm_key_logout_result");
			if (logoutResult != null && logoutResult.isLogout()) {
				_loginToken = "";
			}
			//支付返回结果
			CMPayResult payResult = data.getParcelableExtra("cm_key_pay_result");

			if (payResult != null) {
				if (payResult.isSuccess()) {
					Log.d(TAG, "cmOrder:" + payResult.getCmOrderId() + ".cpOrder:" + payResult.getCpOrderId());
					
					toPayResult("success",0,payResult.getCmOrderId());
				} else {
					toPayResult("error",payResult.describeContents(),"");
				}
			}
		}
	}

	@Override
	public void initPayment() {
		if (!_inited) {
			_inited = true;
		}
	}

	/*
	 * Expected data: {productID, productName, price, userName }
	 */
	@Override
	public void startPayment(String data) {
		CrashManager.setScene(28);
		_orderID = getOrderID();
		_model = new IAPBIModel(getPayChannel(), "start", 0, "", _orderID, "", 0, 1, 0);
		try {
			JSONObject jsonObject = new JSONObject(data);
			_productName = jsonObject.optString("productName");
			_productID = jsonObject.optString("productID");
			_price = jsonObject.optString("price");
			_userName = jsonObject.optString("userName");
			
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
			sendIAPBiModel(_model);				
			_model.set_status("error");
			_model.set_message(getErrorDesc(ERR_JSON_FORMAT) + data);
			_model.set_code(ERR_JSON_FORMAT);

			// toPayResult then overwrites the model's status, code and message with these values
			// and reports the failure.
			toPayResult("error",ERR_EXCEPTION,getErrorDesc(ERR_EXCEPTION));
			return;
		}

		/*开始支付流程，进入正常逻辑**/
		_startPay = true;
		// When no token is held, payment waits for the login result in onActivityResult.
		if(TextUtils.isEmpty(_loginToken)){
			toLogin();
		}else{
			toPay();
		}

	}
}
