/*
 * Wraps a payment SDK behind the shared IAPWrapper contract: onCreate loads and initialises the
 * SDK by reflection, and startPayment turns a JSON purchase request into a signed order string
 * passed to the SDK's startPay. The SDK answers through iPayResultCallback, which verifies the
 * signed result and routes it to dealPaySuccess or dealPayError. Every outcome is reported twice,
 * as an IAPBIModel record through sendIAPBiModel and as a purchase JSON through nativePayCallback.
 * The product ID, order ID and model are held in fields between startPayment and the callback, so
 * they describe only the most recent purchase.
 */
package com.mibetix.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.iapppay.utils.RSAHelper;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPSamsungWrapper extends IAPWrapper {
    private static IAPSamsungWrapper _wrapper;
    private String _productName;
    private String _productID;
    private String _price;
    
    private Class<?> _iapClass;
    
    private final static String APP_ID="YOUR_APP_ID";
    private final static String CLIENT_ID="YOUR_CLIENT_ID";
    private final static String CLIENT_SECRETE="YOUR_CLIENT_SECRET";
    
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEc4LXGn+ncxnqRmseCWgACQijxKuM6pqRJ8MT4ydrqsepssg2lH5/hzHL0gQcX2Yvr5+dc9iF+n3P/gpjp3tkzsR+PKaSCkkv+WZEClZdsc8GzMpfsDduIn5QeAvOZcyB1m42rHehvZHgQ+Fts5+oUm4yQK70YOgzlyGBYvVWAQIDAQAB";
    public static final String PLATFORM = "Samsung";
    
    private IAPSamsungWrapper() {
        super();
        _platform = PLATFORM;
    }
    
    /**
     * Lazily creates one shared instance; the private constructor leaves this as the only way to
     * obtain one.
     */
    public static IAPSamsungWrapper newInstance() {
        if (_wrapper == null) {
            _wrapper = new IAPSamsungWrapper();
        }
        return _wrapper;
    }
    
    
    @Override
    protected String getPayChannel()
    {
        return String.valueOf(24);
    }
    
    final String TAG= "IAPSamsungWrapper";
    
	/**
	 * SDK result handler: requestCode 0 means the SDK reports success, which is still checked
	 * against PUBLIC_KEY before being trusted; any other code goes to dealPayError.
	 */
	IPayResultCallback iPayResultCallback = new IPayResultCallback() {
        @Override
        public void onPayResult(int requestCode, String signvalue, String resultInfo) {
        	switch (requestCode) {
                case 0:
	                // When checkPayResult rejects the signature, the purchase is reported as a
	                // failure carrying the SDK's resultInfo, and dealPaySuccess is never reached.
	                if (IAppPayOrderUtils.checkPayResult(signvalue,PUBLIC_KEY)) {
	                    dealPaySuccess(signvalue);
	                } else {
	                	Log.e(TAG, "failure pay, callback cp errorinfo : " + resultInfo);
                    	_model.set_status("fail");
                    	_model.set_code(requestCode);
                    	_model.set_message(resultInfo);
                    	
                    	sendIAPBiModel(_model);
                        nativePayCallback(buildPurchaseJson("fail", resultInfo, _productID, _orderID, "", resultInfo));
	                }	
	                break;
                default:
                	dealPayError(requestCode, resultInfo);
                	break;
        	}
        	
        	Log.d(TAG, "requestCode:" + requestCode + ",signvalue:" + signvalue + ",resultInfo:"
                    + resultInfo);
            
        }
	
	};
    
	/**
	 * Maps a non-zero SDK code to an outcome: 2 becomes "cancel" with no code or message on the
	 * model, and anything else becomes "fail" with both recorded.
	 */
	private void dealPayError(int errorCode, String resultInfo) {
        Log.e(TAG, "failure pay, callback cp errorinfo : " + errorCode + "," + resultInfo);
        String resultStatus = "fail";
    	if(errorCode == 2)
    	{//refers to cancel
    		resultStatus = "cancel";
    		_model.set_status("cancel");
    		sendIAPBiModel(_model);
    	}
    	else
    	{
    		_model.set_status("fail");
        	_model.set_code(errorCode);
        	_model.set_message(resultInfo);
        	sendIAPBiModel(_model);
    	}
    	
        nativePayCallback(buildPurchaseJson(resultStatus, resultInfo, _productID, _orderID, "", resultInfo));
    }
    
	private void dealPaySuccess(String signvalue) {
        Log.i(TAG, "sign = " + signvalue);
        // An empty signature is reported to native code as a failure without sending a BI record.
        if (TextUtils.isEmpty(signvalue)) {
        	Log.e(TAG, "pay success,but it's signValue is null");
        	nativePayCallback(buildPurchaseJson("fail", "pay success,but it's signValue is null", _productID, _orderID, "", ""));
        }
        else
        {
	        boolean bsign = false;
	        // Any exception while parsing or verifying leaves bsign false, so malformed data is
	        // treated like an invalid signature.
	        try {
	            bsign = signCpPaySuccessInfo(signvalue);
	        } catch (Exception e) {
	        }
	
	        if (bsign) {
	        	Log.d(TAG, "pay success");
	        	
	        	_model.set_status("success");
        		sendIAPBiModel(_model);
	        	
	            nativePayCallback(buildPurchaseJson("success", signvalue, _productID, _orderID, "", ""));
	        } else {
	        	Log.d(TAG, "pay error, the signValue is invalid!");
	        	_model.set_status("fail");
	        	_model.set_message("pay error, the signValue is invalid!");
	        	sendIAPBiModel(_model);
	        	
	            nativePayCallback(buildPurchaseJson("fail", signvalue, _productID, _orderID, "", ""));
	        }
        }
    }
	
    /**
     * Builds the order with the app ID, wares ID, order ID, user ID, price and private info, then
     * signs it with PRIVATE_KEY into the string the SDK's startPay expects.
     */
    private String getTransdata(String userID, String cpInfo, int waresid, float price, String orderID) {
        IAppPayOrderUtils orderUtils = new IAppPayOrderUtils();
        orderUtils.setAppid(APP_ID);//AppID应用id
        orderUtils.setWaresid(waresid);//商品代码
        orderUtils.setCporderid(orderID);//CP自己生成的订单号
        orderUtils.setAppuserid(userID);//CP应用里用户ID
        orderUtils.setPrice(price);//商品价格
        orderUtils.setCpprivateinfo(cpInfo);//cp私有信息

        String transdata = orderUtils.getTransdata(PRIVATE_KEY);
        return transdata;
    }
	private boolean signCpPaySuccessInfo(String trans)
			throws Exception {
		// 解析返回数据 transdata=urlencode(json)&sign=urlencode(你的签名)&signtype=RSA
		int indexTransdata = trans.indexOf("&sign=");
		// Example: "transdata=a%20b&sign=XY&signtype=RSA" yields transdata "a b", sign "XY" and
		// signtype "RSA".
		String transdata = trans.substring("transdata=".length(), indexTransdata);
		transdata=URLDecoder.decode(transdata);

		int indexSign = trans.indexOf("&signtype=");
		String sign = trans.substring(indexTransdata + "&sign=".length(), indexSign);
		sign=URLDecoder.decode(sign);

		String signtype = trans.substring(indexSign + "&signtype=".length());
		boolean passVerify = RSAHelper.verify(transdata, PUBLIC_KEY, sign);
		// Passes only when the signature verifies and the declared type is exactly "RSA".
		if (signtype.equals("RSA") && passVerify) {
			return true;
		} else {
			Log.e(TAG, "wrong type ");
			return false;
		}
	}
	
    @Override
    public void initPayment() {
        _inited = true;
    }
    
    /**
     * Calls the SDK's static startPay through _iapClass, so onCreate must have loaded that class
     * first; reflection errors are only printed, and no result is sent to native code.
     */
    public void startPay(final Activity activity,String transdata)
    {
    	try {
			Method directCallMethod = _iapClass.getMethod("startPay", new Class<?>[]{ Activity.class, String.class, IPayResultCallback.class });
			directCallMethod.invoke(null, activity, transdata,iPayResultCallback);	
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * initPayment runs only after the SDK's init call returns, so any reflection failure leaves
     * _inited false and later startPayment calls report ERR_INIT_ERROR.
     */
    public void onCreate(final Activity activity)
    {
    	 try {
		    	 _iapClass = Class.forName("com.iapppay.sdk.main.IAppPay");
				 Method directCallMethod;
					directCallMethod = _iapClass.getMethod("init", new Class<?>[]{Activity.class, int.class, String.class, String.class, String.class });
					Log.e("123","class:"+_iapClass.getClasses().toString());
					Log.e("123","Method:"+directCallMethod.getName().toString());
					// Static call, hence the null target; the second argument is passed to init as
					// the int 1.
					directCallMethod.invoke(null,activity,1, APP_ID, CLIENT_ID, CLIENT_SECRETE);

				initPayment();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }
    
    @Override 
    public void startPayment(String info) {
        // Rejects payment before any BI record exists if onCreate did not finish initialising.
        if (!_inited) {
            nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_INIT_ERROR), "", "", "", ""));
            return;
        }
    	CrashManager.setScene(24);
        String userID = ""; 
        //调支付
        String orderID = getOrderID();
        // The model starts with status "start" and the new order ID; later steps mutate this same
        // object.
        _model = new IAPBIModel(getPayChannel(), "start", 0, "", orderID, "", 0,1,0);
        try {  
            // optString returns "" for missing keys, so absent fields do not throw here; only text
            // that is not valid JSON does.
            JSONObject json = new JSONObject(info);
            
            _productName = json.optString("productName");
            _productID = json.optString("productID");
            userID = json.optString("userID");
            _price = json.optString("price");
            _model.set_product(_productID);
        } catch (JSONException e) {
        	// Sends the "start" record first, then the same model relabelled as an error with the
        	// raw input appended to the message.
        	sendIAPBiModel(_model);
        	CrashManager.catchException(e, "IAPSamsungWrapper");
        	_model.set_status("error");
        	_model.set_code(ERR_JSON_FORMAT);
        	_model.set_message(getErrorDesc(ERR_JSON_FORMAT) + info);
        	sendIAPBiModel(_model);
            nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_JSON_FORMAT), "", "", "", ""));
            return;
        }
    	
        // Private info joined with "|", for example "userId|level|platform|productID", and signed
        // into the order.
        String customInfo = DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|" + DeviceManager.nativeGetCurrentPlatform()+ "|" + _productID;
        // Wares ID is 1 when the product ID contains "GoldGem" and 2 otherwise, so "GoldGem100"
        // gives 1 and "Pack5" gives 2.
        String transdata = getTransdata(userID, customInfo, !_productID.contains("GoldGem") ? 2:1, Float.parseFloat(_price), orderID);
		
        sendIAPBiModel(_model);
        
        // Uses the base class's _activity; the result later arrives through iPayResultCallback.
        startPay(_activity, transdata);
    }
}
