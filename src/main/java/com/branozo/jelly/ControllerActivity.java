/*
 * Hosts the game's Cocos2d-x activity and connects its public static methods to purchase, login,
 * permission, advertisement and screen-inset services. Each static method checks the singleton
 * `_instance` that onCreate sets. Most actions are posted through `_handler` so the controllers
 * run on the thread that created the activity. Results come back through PurchaseListener,
 * LoginListener, RequestPermissionListener, WechatListener and a dynamic-proxy
 * AdvertisementListener; each turns its data into JSON and passes it to native code through
 * DeviceManager.nativeCall under a fixed action name. Much of the behaviour branches on the
 * package name, so one class serves several store packages. Lifecycle callbacks go to the purchase
 * and login controllers, and to the advertisement controller by reflection when it exists.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.Toast;

import com.branozo.client.jni.DeviceManager;
import com.branozo.jelly.purchase.IAPBIModel;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.platform.ads.AdvertisementController;
import com.branozo.onesdk.platform.ads.AdvertisementListener;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;
import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.branozo.onesdk.purchase.PurchaseController;
import com.branozo.onesdk.purchase.PurchaseInitState;
import com.branozo.onesdk.purchase.PurchaseListener;
import com.branozo.onesdk.purchase.PurchaseResult;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ScreenAdaptationUtil;
import com.branozo.platform.FacebookPlatformManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerActivity extends Cocos2dxActivity {
    private static final String TAG = "ControllerActivity";
    /**
     * Set in onCreate. Every static wrapper below checks it, and returns a default or does nothing
     * while it is still null.
     */
    private static ControllerActivity _instance = null;
    /**
     * Created in onCreate. The lifecycle overrides call it without a null check, so they rely on
     * onCreate having run first.
     */
    private PurchaseController _iapController;
    protected LoginController _loginController;
    /**
     * Created in onCreate on the main thread. Every Runnable posted through it runs on that thread
     * in posting order, whatever thread called the static wrapper.
     */
    private Handler _handler;
    /**
     * Stays empty until onCreate assigns it, which happens after the purchase controller is built.
     * Until then every package comparison against this field is false.
     */
    private String _packageName = "";
    /**
     * Purchase analytics record shared by two paths. _purchase replaces it with a "start" record,
     * and payComplete overwrites its fields and sends it again. A completion is therefore reported
     * on the record of the most recently started purchase.
     */
    protected IAPBIModel _model = null;
    private static String WebViewUserAgent;

    /**
     * Returns null until onCreate has run.
     */
    public static ControllerActivity getInstance() {
        return _instance;
    }

    public static void getFriends() {
        if (_instance != null) {
            _instance._getFriends();
        }
    }

    /**
     * The package check runs inside the posted Runnable, on the handler thread. One package
     * reaches the FacebookPlatformManager singleton by reflection, calling its static getInstance
     * with a null receiver and then getFriends on the result. One other package asks the login
     * controller. Every other package only logs a warning, and no friends result is sent.
     */
    private void _getFriends() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                String packageName = _instance.getPackageName();
                if ("com.jellyblast.cmcm".equals(packageName)) {
                    try {
                        Class<?> clazz = FacebookPlatformManager.class;

                        Method method = clazz.getMethod("getInstance");
                        Object obj = method.invoke(null);

                        method = clazz.getMethod("getFriends");
                        method.invoke(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("com.mibetix.jelly.qihoo".equals(packageName)) {
                    _loginController.getFriends();
                } else {
                    Log.w("getFriends", "cannot call getFriends.packageName=" + packageName);
                }
            }
        });
    }


    /**
     * Turns the model into JSON text and parses it again for BIManager. If getIAPJsonData returned
     * null, the JSONObject constructor throws, the catch prints the error and nothing is recorded.
     */
    private void sendIAPBiModel(IAPBIModel logBIModel) {
        try {
            String jsonData = getIAPJsonData(logBIModel.get_tag(),
                    logBIModel.get_status(), logBIModel.get_product(),
                    logBIModel.get_order(), logBIModel.get_code(),
                    logBIModel.get_message());
            JSONObject jsonObject = new JSONObject(jsonData);
            BIManager.getInstance().recordLog(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the flat event object for the analytics log. putOpt skips null values, so a null
     * order or message leaves out that key rather than writing null. Example: tag "3", status
     * "start", code 0 and product "p1" give
     * {"event":"a_iap","tag":"3","status":"start","code":0,"msg":"","product":"p1",...} plus
     * province and v from DeviceManager. Any failure is printed and the method returns null.
     */
    private String getIAPJsonData(String tag, String status, String product, String order, int codeResult, String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("event", "a_iap");
            jsonObject.putOpt("tag", tag);
            jsonObject.putOpt("status", status);
            jsonObject.putOpt("code", codeResult);
            jsonObject.putOpt("order", order);
            jsonObject.putOpt("msg", message);
            jsonObject.putOpt("product", product);
            jsonObject.putOpt("province", DeviceManager.getProvince());
            jsonObject.putOpt("v", DeviceManager.nativeClientVersion());

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean _getHasMigu() {
        return _iapController.getHasMigu();
    }

    private boolean _getHasMM() {
        return _iapController.getHasMM();
    }

    /**
     * Reports the purchase controller's flag as the string "1" or "0". It also returns "0" when no
     * activity instance exists yet.
     */
    public static String getHasMM() {
        if (_instance != null && _instance._getHasMM()) {
            return "1";
        }
        return "0";
    }

    public static String getHasMigu() {
        if (_instance != null && _instance._getHasMigu()) {
            return "1";
        }
        return "0";
    }

    /**
     * Posted so that initIAPs runs on the handler thread. The outcome comes back later through
     * _purchaseListener.initComplete.
     */
    private void _init(final String initValue) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapController.initIAPs(initValue);
            }
        });
    }

    private void _restore() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapController.restore();
            }
        });
    }

    /**
     * Null until onCreate creates it. The permission wrappers below fall back to the listener or
     * to the input list while it is null.
     */
    private PermissionHelper _permissionHelper = null;
    /**
     * Every permission outcome ends here, including the synchronous failure from
     * _requestPermission. Each one is logged by code and then always reported to native code as
     * "androidPermissionResult".
     */
    private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {

        @Override
        public void requestComplete(int finalState, String info) {
            // Codes not listed here, such as RESULT_CODE_FAIL, skip the log line but are still
            // reported to native code below.
            switch (finalState) {
                case PermissionHelper.RESULT_CODE_SUCCESS: {
                    Log.i(TAG, "permission user success");
                }
                break;
                case PermissionHelper.RESULT_CODE_USER_CANCEL: {
                    Log.i(TAG, "permission user cancel");
                }
                break;
                case PermissionHelper.RESULT_CODE_FAIL_SETTING: {
                    Log.i(TAG, "permission user fail:" + info);
                }
                break;
                case PermissionHelper.RESULT_CODE_FAIL_NEVER_SHOW_PERMISSION: {
                    Log.i(TAG, "permission never show permission:" + info);
                }
                break;
            }

            // If building the JSON fails, native code still receives the call, with an empty
            // string as its parameter.
            String jsonParas = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("requestCode", finalState);
                jsonObject.put("resultMsg", info);
                jsonParas = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            DeviceManager.nativeCall("androidPermissionResult", jsonParas);
        }
    };

    /**
     * Without a helper, the same list object passed in is returned unchanged.
     */
    protected List<String> _checkPermission(List<String> permission) {
        if (_permissionHelper != null) {
            return _permissionHelper.checkPermission(permission);
        } else {
            return permission;
        }
    }

    public static List<String> checkPermission(List<String> permission) {
        if (_instance != null) {
            return _instance._checkPermission(permission);
        } else {
            return permission;
        }
    }


    /**
     * When the helper or handler is missing, the failure goes through the same listener before
     * returning, so native code always receives an "androidPermissionResult" call.
     */
    protected void _requestPermission(final List<String> permissionsNeeded, final boolean bNoNeedToAlert) {
        if (_permissionHelper == null || _handler == null) {
            _requestPermissionListener.requestComplete(PermissionHelper.RESULT_CODE_FAIL, "permissionHelper is null!");
            return;
        }

        // The request is posted so the helper runs on the main thread. Its outcome reaches
        // _requestPermissionListener through onRequestPermissionsResult or onActivityResult.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _permissionHelper.requestPermission(permissionsNeeded, bNoNeedToAlert);
            }
        });
    }

    public static void requestPermission(final List<String> permissionsNeeded, final boolean bNoNeedToAlert) {
        if (_instance != null) {
            _instance._requestPermission(permissionsNeeded, bNoNeedToAlert);
        }
    }

    /**
     * Does nothing when no helper exists.
     */
    protected void _toSystemSetting(final List<String> permissionsNeeded) {
        if (_permissionHelper != null) {
            _permissionHelper.toSystemSettingView(permissionsNeeded);
        }
    }

    public static void toSystemSetting(final List<String> permissionsNeeded) {
        if (_instance != null) {
            _instance._toSystemSetting(permissionsNeeded);
        }
    }

    // 充值启动
    protected void _purchase(final String pc) {
        // Cleared on the caller's thread before the posted work runs. After this, only a debug
        // certification test started by _doCertTest below can set it again for this purchase.
        _isCertificationFromPurchase = false;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    // Missing keys read by optString become "", so a payload without "channel"
                    // still produces a record, with an empty tag.
                    jsonObject = new JSONObject(pc);
                    String tag = jsonObject.optString("channel");
                    String order = jsonObject.optString("orderId");
                    String status = "start";
                    String message = "";
                    int code = 0;
                    String product = jsonObject.optString("productId");

                    // The new start record replaces any earlier model. payComplete later fills in
                    // this same object, so a second purchase started before the first completes
                    // takes over the first one's record.
                    _model = new IAPBIModel(tag, status, code, message, order, product, 0, 1, 0);
                    sendIAPBiModel(_model);

                    // Only in debuggable builds, and only for the two product ids named here, a
                    // certification test runs before the purchase itself.
                    if (_isDebugMode) {
                        if ("com.mibetix.jelly.goldbar28yuan".equals(product) || "SomeGoldGem".equals(product)) {
                            _doCertTest(product);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Kept outside the try, so it runs even when the payload failed to parse. It makes
                // the next onStart skip the clipboard read once.
                _canReadClip = false;
                // The controller receives the original payload string, not the parsed object.
                _iapController.purchase(pc);
            }
        });
	}

    /**
     * Set after showAds returns without error and cleared when the proxy receives onShowResult.
     * onResume reads it to detect a show that never reported back.
     */
    private boolean _isAdPlaying = false;

    /**
     * Posted so the login controller handles the captured file on the handler thread.
     */
    private void _onCaptureSuccess(final String strFilePath) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _loginController.onCaptureSuccess(strFilePath);
            }
        });
    }

    public static void onCaptureSuccess(final String strFilePath) {
        if (_instance != null) {
            _instance._onCaptureSuccess(strFilePath);
        }
    }

    /**
     * Runs directly on the caller's thread, unlike most wrappers here. It does nothing while the
     * login controller is null.
     */
    private void _reportUserInfo(final String data) {
        if (_loginController != null) {
            _loginController.reportRoleInfo(data);
        }
    }

    public static void reportUserInfo(final String data) {
        if (_instance != null) {
            _instance._reportUserInfo(data);
        }
    }

    public static void initPush() {
        if (_instance != null) {
            _instance._initPush();
        }
    }

    public static void initStatistic() {
        if (_instance != null) {
            _instance._initStatistic();
        }
    }

    /**
     * Posted so initPush runs on the handler thread. The login controller must already exist,
     * because no null check is made.
     */
    private void _initPush() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _loginController.initPush();
            }
        });
    }

    /**
     * Same posting pattern as _initPush.
     */
    private void _initStatistic() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _loginController.initStatistic();
            }
        });
    }

    public static void login(final String info) {
        if (_instance != null) {
            _instance._login(info);
        }
    }

    /**
     * The copy is final so the anonymous Runnable can capture it. For the package named in the
     * check, login goes to FacebookPlatformManager by reflection and the info string is ignored.
     * Every other package passes the info string to the login controller.
     */
    private void _login(String info) {
        final String loginInfo = info;
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ("com.jellyblast.cmcm".equals(_packageName)) {
                    try {
                        Class<?> clazz = FacebookPlatformManager.class;

                        Method method = clazz.getMethod("getInstance");
                        Object obj = method.invoke(null);

                        method = clazz.getMethod("login");
                        method.invoke(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "login:" + loginInfo);
                    _loginController.login(loginInfo);
                }
            }
        });
    }

    public static void logout() {
        if (_instance != null) {
            _instance._logout();
        }
    }

    public static void openAdDebugActivity(final String adPlatform) {
        if (_instance != null)
            _instance._openAdDebugActivity(adPlatform);
    }

    /**
     * showDebugActivity(String) is looked up by name on each call. A missing method or a failure
     * inside it is printed and otherwise ignored, and the call is skipped while no advertisement
     * controller exists.
     */
    private void _openAdDebugActivity(final String adPlatform) {
        _handler.post(new Runnable() {
                          @Override
                          public void run() {
                              if (_advertisementController != null) {
                                  try {
                                      Method method = _adControllerCls.getMethod("showDebugActivity", String.class);
                                      method.invoke(_advertisementController, adPlatform);
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                      }
        );
    }

    /**
     * Mirrors _login: one package logs out through FacebookPlatformManager by reflection, and the
     * others go through the login controller.
     */
    private void _logout() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if ("com.jellyblast.cmcm".equals(_packageName)) {
                    try {
                        Class<?> clazz = FacebookPlatformManager.class;

                        Method method = clazz.getMethod("getInstance");
                        Object obj = method.invoke(null);

                        method = clazz.getMethod("logout");
                        method.invoke(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    _loginController.logout();
                }
            }
        });
    }

    /**
     * Returns the string "true" only when an instance exists and the chosen controller agreed to
     * handle the exit. Otherwise it returns "false".
     */
    public static String exitGame() {
        if (_instance != null) {
            if (_instance._exitGame()) {
                return "true";
            }
        }
        return "false";
    }

    /**
     * Runs synchronously on the caller's thread. One package asks the login controller, and every
     * other package asks the purchase controller.
     */
    private boolean _exitGame() {
        if ("com.mibetix.jelly.sogousousuo".equals(getPackageName())) {
            return _loginController.exitGame();
        } else {
            return _iapController.exitGame();
        }
    }

    /**
     * The final copy is captured by the Runnable, so finish runs on the handler thread.
     */
    private void _finish(String finishParameter) {
        final String finishPara = finishParameter;

        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapController.finish(finishPara);
            }
        });
    }

    public static void finishPurchase(String finishParameter) {
        if (_instance != null) {
            _instance._finish(finishParameter);
        }
    }

    /**
     * Starts the purchase flow in _purchase: an analytics start record, an optional debug
     * certification test, then the controller's purchase call.
     */
    public static void startPurchase(String purchaseData) {
        if (_instance != null) {
            _instance._purchase(purchaseData);
        }
    }

    public static void restorePurchase() {
        if (_instance != null) {
            _instance._restore();
        }
    }

    public static void initPurchase(String para) {
        if (_instance != null) {
            _instance._init(para);
        }
    }

    public static void initPlatformIAPWrapper(String initParams) {
        if (_instance != null) {
            _instance._initPlatformIAPWrapper(initParams);
        }
    }

    /**
     * Parses {"channel":"<number>","parameters":[...]} into a PlatformEnum and a String array.
     * Example: {"channel":"5","parameters":["a","b"]} gives params ["a","b"] and the enum value
     * for 5. Any parse failure is printed, and the controller is not called.
     */
    private void _initPlatformIAPWrapper(final String initParams) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(initParams);
                    String channel = jsonObject.optString("channel");
                    JSONArray parameters = jsonObject.optJSONArray("parameters");
                    String[] params;
                    // A missing or empty "parameters" array gives a zero-length array. The loop
                    // below then never runs, so `parameters` is never dereferenced while null.
                    if (parameters != null && parameters.length() != 0) {
                        params = new String[parameters.length()];
                    } else {
                        params = new String[0];
                    }
                    for (int i = 0; i < params.length; i++) {
                        params[i] = parameters.optString(i);
                    }
                    // A missing "channel" becomes "", which makes Integer.parseInt throw. The
                    // catch below then skips initPlatformIAPWrapper.
                    PlatformEnum platform = PlatformEnum.getValueOf(PlatformEnum.class, Integer.parseInt(channel));
                    _iapController.initPlatformIAPWrapper(platform, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the web view activity at once on the caller's thread, passing the address in the
     * "url" extra.
     */
    private void _startWebviewActivity(String url) {
        Intent intent = new Intent(this, MFWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public static void startWebviewActivity(String url) {
        if (_instance != null) {
            _instance._startWebviewActivity(url);
        }
    }

    /**
     * Synchronous and without a null check, so it needs onCreate to have created the purchase
     * controller.
     */
    private void _submitPlayerEvent(String eventData) {
        _iapController.submitPlayerEvent(eventData);
    }

    public static void submitPlayerEvent(String eventData) {
        if (_instance != null) {
            _instance._submitPlayerEvent(eventData);
        }
    }

    /**
     * Returns "" while the login controller is null. Otherwise it returns the controller's answer.
     */
    private String _whereApkFrom() {
        String apkFrom = "";
        if (_loginController != null) {
            apkFrom = _loginController.whereAPKFrom();
        }
        return apkFrom;
    }

    public static String whereApkFrom() {
        if (_instance != null) {
            return _instance._whereApkFrom();
        }
        return "";
    }

    public static void initDelegate(final Intent intent, final Activity activity) {
        if (_instance != null) {
            _instance._initDelegate(intent, activity);
        }
    }

    /**
     * Posted so onDelegate receives the intent and activity on the handler thread.
     */
    private void _initDelegate(final Intent intent, final Activity activity) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapController.onDelegate(intent, activity);
            }
        });
    }

    public static void checkCertification(String data){
        if (_instance != null) {
            _instance._checkCertification(data);
        }
    }

    public static void getCertificationInfo(String data){
        if (_instance != null) {
            _instance._getCertificationInfo(data);
        }
    }

    public static void bindToken(String data){

    }

    /**
     * Runs synchronously. The answer arrives later through
     * _purchaseListener.certificationCallback.
     */
    public void _checkCertification(String data) {
        if (_iapController != null) {
            _iapController.checkCertification(data);
        }
    }

    /**
     * Runs synchronously and reports back through certificationCallback, like _checkCertification.
     */
    public void _getCertificationInfo(String data) {
        if (_iapController != null) {
            _iapController.getCertificationInfo(data);
        }
    }

    public static void initAdvertisement(final String data) {
        if (_instance != null)
            _instance._initAdvertisementPlatform(data);
    }

    /**
     * Calls initAds(String) on the advertisement controller by reflection on the handler thread.
     * The call is skipped when setAdController was not run or failed before creating the
     * controller.
     */
    protected void _initAdvertisementPlatform(final String initAdPara) {
        _handler.post(new Runnable() {
                          @Override
                          public void run() {
                              if (_advertisementController != null) {
                                  try {
                                      Method method = _adControllerCls.getMethod("initAds", String.class);
                                      method.invoke(_advertisementController, initAdPara);
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                      }
        );
    }

    public static void loadAdvertisement(final String data) {
        if (_instance != null)
            _instance._loadAdvertisementPlatform(data);
    }

    /**
     * Same reflective pattern as initialisation, calling loadAds(String). Load results come back
     * through the proxy's onLoadResult.
     */
    protected void _loadAdvertisementPlatform(final String loadAdPara) {
        _handler.post(new Runnable() {
                          @Override
                          public void run() {
                              if (_advertisementController != null) {
                                  try {
                                      Method method = _adControllerCls.getMethod("loadAds", String.class);
                                      method.invoke(_advertisementController, loadAdPara);
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                      }
        );
    }

    public static void showAdvertisement(final String data) {
        if (_instance != null)
            _instance._showAdvertisementPlatform(data);
    }

    /**
     * Calls showAds(boolean, String) with true as the first argument, on the handler thread.
     */
    protected void _showAdvertisementPlatform(final String showAdPara) {
        _handler.post(new Runnable() {
                          @Override
                          public void run() {
                              if (_advertisementController != null) {
                                  try {
                                      Method method = _adControllerCls.getMethod("showAds", boolean.class, String.class);
                                      method.invoke(_advertisementController, true, showAdPara);
                                      // Set only after showAds returns normally, so a failed call
                                      // does not start the five-second check in onResume.
                                      _isAdPlaying = true;
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                      }
        );
    }

    public static String isAdvertisementReady(final String adPlatform) {
        if (_instance != null) {
            return _instance._isAdvertisementReady(adPlatform);
        }
        return "";
    }

    /**
     * Not posted: it runs on the caller's thread and returns the controller's String answer. It
     * returns "" when no controller exists or when the reflective call fails.
     */
    protected String _isAdvertisementReady(final String adPlatform) {
        String adReady = "";
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("isAdReady", boolean.class, String.class);
                adReady = (String) method.invoke(_advertisementController, true, adPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adReady;
    }

    public static void initOPPOSDK() {
        if (_instance != null) {
            _instance._initOPPOSDK();
        }
    }

    /**
     * Runs synchronously and only for the two packages in the check. It calls the platform manager
     * loaded by name.
     */
    private void _initOPPOSDK() {
        if (!"com.mibetix.jelly.oppo".equals(_packageName) && !"com.mibetix.jelly.astore.nearme.gamecenter".equals(_packageName)) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
            Method method = clazz.getMethod("getInstance");
            Object obj = method.invoke(null);

            method = clazz.getMethod("isOppoSDKInit");
            boolean isInit = (boolean) method.invoke(obj);

            // Initialisation happens only when the manager reports it has not initialised yet.
            // Only then is setCanInitInApplication called with true, so repeated calls are
            // harmless once setup has happened.
            if (!isInit) {
                method = clazz.getMethod("initOppoSDK", Context.class);
                method.invoke(obj, this);

                method = clazz.getMethod("setCanInitInApplication", Context.class, boolean.class);
                method.invoke(obj, this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by _doCertTest and read and cleared by certificationCallback. It decides whether a
     * certification answer is shown as a toast or sent to native code.
     */
    private boolean _isCertificationFromPurchase = false;
    /**
     * Cleared by _purchase and read by onStart, which skips one clipboard read and then sets it
     * back to true.
     */
    private boolean _canReadClip = true;
    /**
     * Debug-only test that maps the package name to a platform label and builds
     * {"platform":label,"data":{...}}. Example: for "SomeGoldGem" on the official package it
     * builds
     * {"platform":"game233","data":{"use_cache":false,"not_to_certification":false,"function_type":"show"}}
     * and calls _checkCertification. A package not listed gets platform "" and an empty data
     * object.
     */
    private void _doCertTest(final String productId) {
        if (!_isDebugMode) {
            return;
        }

        _isCertificationFromPurchase = true;
        try {
            JSONObject jsonParas = new JSONObject();
            JSONObject dataJson = new JSONObject();
            String platform = "";

            if (_packageName.equals("com.mibetix.jelly.oppo")
                    || _packageName.equals("com.mibetix.jelly.astore.nearme.gamecenter")) {
                platform = "oppo";
            } else if (_packageName.equals("com.mibetix.jelly.vivo")) {
                platform = "vivo";
            } else if (_packageName.equals("com.mibetix.jelly.huawei")) {
                platform = "huawei";

                if ("SomeGoldGem".equals(productId)) {
                    dataJson.put("not_to_certification", false);
                }
            } else if (_packageName.equals("com.mibetix.jelly.xiaomi")) {
                platform = "xiaominet";
            } else if (_packageName.equals("com.mibetix.jelly.jinli")) {
                platform = "jinli";
            } else if (_packageName.equals("com.mibetix.jelly.qihoo")) {
                platform = "qihoo";
            } else if (_packageName.equals("com.mibetix.jelly.hellogame")) {
                platform = "hellogame";
            } else if (_packageName.equals("com.mibetix.jelly.official")) {
                platform = "game233";
                dataJson.put("use_cache", false);
                dataJson.put("not_to_certification", false);
                dataJson.put("function_type", "show");
            } else if (_packageName.equals("com.branozo.jelly.g.baidu")) {
                platform = "baidu";
            } else if (_packageName.equals("com.mibetix.jelly.official.bytedance.gamecenter")) {
                platform = "gbsdk";
            } else if (_packageName.equals("com.mibetix.jelly.honor")) {
                platform = "honor";
            }

            jsonParas.put("platform", platform);
            jsonParas.put("data", dataJson);

            // The product id selects the call: one product checks certification, the other fetches
            // certification info, and any other product id sends nothing.
            if ("SomeGoldGem".equals(productId)) {
                _checkCertification(jsonParas.toString());
            } else {
                if ("com.mibetix.jelly.goldbar28yuan".equals(productId)) {
                    _getCertificationInfo(jsonParas.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected PurchaseListener _purchaseListener = new PurchaseListener() {
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState initState) {
            // Maps the init state to a number: InitedSuccess gives 1, InitedFail gives -1, and any
            // other state stays 0.
            int result = 0;
            if (initState == PurchaseInitState.InitedSuccess) {
                result = 1;
            } else if (initState == PurchaseInitState.InitedFail) {
                result = -1;
            }
            ControllerActivity.onInitComplete(platform.getChannel(), result);
        }

        @Override
        public void certificationCallback(String data) {
            // Answers produced by a debug test started from a purchase appear as a long toast.
            // runOnUiThread is used because a Toast must be shown from the main thread. All other
            // answers go to native code.
            if (_isDebugMode && _isCertificationFromPurchase && _instance != null) {
                Log.w("onCertificationCallback", data);
                final String result = data;
                _instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(_instance, result, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                DeviceManager.nativeCall("onCertificationCallback", data);
            }
            // Cleared after every callback, so only the first answer after a test is shown as a
            // toast.
            _isCertificationFromPurchase = false;
        }

        @Override
        public void updateProducts(String data) {
            onUpdateProducts(data);
        }

        @Override
        public void payComplete(PurchaseResult result) {
            // For a Google result with code "6", nothing is recorded and no purchaseAction is
            // sent.
            if ("6".equals(result.getCode()) && result.getPlatform() == PlatformEnum.Google) {
                return ;
            }

            // When no purchase start was recorded, a fresh record with status "fail" is created.
            // The lines below then overwrite its tag, order, code, message, status and product.
            if (_model != null) {

            } else {
                // new model
                _model = new IAPBIModel(
                        "0", "fail", 0,
                        "", "", "", 0,
                        1, 0
                );
            }
            _model.set_tag(String.valueOf(result.getPlatform().getChannel()));
            _model.set_order(result.getOrderId());
            try {
                // An empty code is stored as 0. A non-numeric code throws, the catch prints it,
                // and the code left from the earlier record stays in place.
                _model.set_code(Integer.parseInt(TextUtils.isEmpty(result.getCode()) ? "0" : result.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            _model.set_message(result.getReason());
            _model.set_status(result.getState().getState());
            _model.set_product(result.getProductId());
            sendIAPBiModel(_model);

            // For one package, a result with code "-33333" whose reason matches the need-login
            // string resource is turned into a failed login callback, sent as loginAction instead
            // of purchaseAction. Its originalData carries flag 3001 and empty ids.
            if ("com.tencent.tmgp.jellyblast".equals(getPackageName())
                    && result.getCode() != null && result.getCode().equals("-33333") && _instance.getString(R.string.onesdk_error_need_login).equals(result.getReason())) {
                String loginCallback = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", false);
                    jsonObject.put("socialType", "");
                    jsonObject.put("openId", "");

                    JSONObject originalData = new JSONObject();
                    originalData.put("open_id", "");
                    originalData.put("pf", "");
                    originalData.put("flag", 3001);

                    jsonObject.put("originalData", originalData.toString());

                    loginCallback = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stores a user-default flag for native code, then records which login type the
                // result's original data named. Values other than the two checked leave
                // "tmgp_login_type" untouched.
                DeviceManager.nativeSetIntUserDefault("midas_need_login", 1);
                if (result.getOriginalData().equals("ePlatform_Weixin")) {
                    DeviceManager.nativeSetStringUserDefault("tmgp_login_type", "wechat");
                } else if (result.getOriginalData().equals("ePlatform_QQ")) {
                    DeviceManager.nativeSetStringUserDefault("tmgp_login_type", "qq");
                }

                DeviceManager.nativeCall("loginAction", loginCallback);
                // Returning here means no purchaseAction is sent for this result.
                return;
            }

            onPurchaseComplete(result.getJsonData());
        }
    };

    static void onUpdateProducts(String data) {
        DeviceManager.nativeCall("UpdatePurchaseDataAction", data);
    }

    static void onPurchaseComplete(String data) {
        DeviceManager.nativeCall("purchaseAction", data);
    }

    /**
     * Sends {"payChannel":type,"initResult":result}, for example {"payChannel":3,"initResult":1}.
     * If JSONObject fails, the same text is built by string concatenation.
     */
    static void onInitComplete(int type, int result) {
        String jsData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payChannel", type);
            jsonObject.put("initResult", result);
            jsData = jsonObject.toString();
        } catch (Exception e) {
            jsData = "{\"payChannel\":" + type + ",\"initResult\":" + result + "}";
            e.printStackTrace();
        }

        DeviceManager.nativeCall("IAP_INIT", jsData);
    }

    protected LoginListener _loginListener = new LoginListener() {

        @Override
        public void onLogin(boolean result, int socialType, String openId, String originalData) {
            String loginCallback = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", result);
                jsonObject.put("socialType", socialType);

                // For the UC channel, when the UC purchase wrapper class is present, the reported
                // socialType is replaced with 18.
                if ((socialType == PlatformEnum.UC.getChannel())
                        && (DeviceManager.hasClass("com.branozo.onesdk.purchase.IAPUcWrapper"))) {
                    jsonObject.put("socialType", 18);
                }

                jsonObject.put("openId", openId);
                jsonObject.put("originalData", originalData);

                loginCallback = jsonObject.toString();
            } catch (Exception e) {
                // Fallback text built by hand when JSON building fails. openId and originalData
                // are inserted unquoted.
                loginCallback = "{\"result\":" + result
                        + ",\"socialType\":" + socialType
                        + ",\"openId\":" + openId
                        + ",\"originalData\":" + originalData
                        + "}";
                e.printStackTrace();
            }

            // loginAction is always sent first. The user-info steps below only run after it, and
            // only on success.
            DeviceManager.nativeCall("loginAction", loginCallback);

            // On success, the listed packages, or any build that has one of the two platform
            // classes, feed the login JSON back into onGetUserInfo to be reshaped. Three other
            // packages instead store openId in shared preferences under "register_id".
            if (result == true) {

                if ("com.mibetix.jelly.vivo".equals(_packageName) ||
                        "com.mibetix.jelly.oppo".equals(_packageName) ||
                        "com.mibetix.jelly.astore.nearme.gamecenter".equals(_packageName) ||
                        "com.mibetix.jelly.xiaomi".equals(_packageName) ||
                        "com.mibetix.jelly.samsung".equals(_packageName) ||
                        "com.mibetix.jelly.hellogame".equals(_packageName) ||
                        "com.branozo.jelly.g.baidu".equals(_packageName) ||
                        "com.mibetix.jelly.bilibili".equals(_packageName) ||
                        "com.mibetix.jelly.official.bytedance.gamecenter".equals(_packageName) ||
                        "com.mibetix.jelly.honor".equals(_packageName)
                ) {
                    onGetUserInfo(loginCallback);
                } else if (DeviceManager.hasClass("com.branozo.onesdk.platform.login.HuaweiPlatform")
                        || DeviceManager.hasClass("com.branozo.onesdk.platform.login.HuaweiHMSPlatform")) {
                    onGetUserInfo(loginCallback);
                } else if ("com.mibetix.jelly.yingyongbao".equals(_packageName)
                        || "com.tencent.tmgp.jellyml".equals(_packageName)
                        || "com.tencent.tmgp.jellyml2".equals(_packageName)) {
                    DeviceManager.putStringSharedPreferences("register_id", openId);
                }
            }
        }

        @Override
        public void onShareResult(String data) {
        }

        @Override
        public void onUpdate(boolean result, int socialType, String info) {
        }

        // finalInfo starts as the raw userInfo. Each branch chosen by package or by class presence
        // rewrites it as {"result":n,"platformName":name,"data":{...}}. A parse failure leaves the
        // raw text in place. An early return in a branch skips the final dispatch entirely.
        @Override
        public void onGetUserInfo(String userInfo) {
            String finalInfo = userInfo;
            // This branch applies to three packages, and only when neither platform login class is
            // present, since those classes have their own branch below.
            if (("com.mibetix.jelly.yingyongbao".equals(_packageName) ||
                    "com.tencent.tmgp.jellyml".equals(_packageName) ||
                    "com.tencent.tmgp.jellyml2".equals(_packageName))
                    && !DeviceManager.hasClass("com.branozo.onesdk.platform.login.HuaweiPlatform")
                    && !DeviceManager.hasClass("com.branozo.onesdk.platform.login.HuaweiHMSPlatform")) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("id");
                    String uicon = jsonObject.optString("icon");
                    String uname = jsonObject.optString("name");
                    int platformId = jsonObject.optInt("platformEnum");
                    Log.i(TAG, "onGetUserInfo platformEnum:" + platformId);
                    // platformEnum 2 ends the call, so no getUserAction is sent.
                    if (platformId == 2) {
                        return;
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        JSONObject data = new JSONObject();
                        data.put("id", uid);
                        data.put("icon", uicon);
                        data.put("name", uname);
                        jsonObject = new JSONObject();
                        jsonObject.put("result", 1);
                        // With a non-empty id, any platformEnum other than 1 also returns without
                        // sending anything. An empty id skips this block, and the raw userInfo is
                        // sent.
                        if (platformId != 1) {
                            return;
                        }
                        jsonObject.put("platformName", "sina");
                        jsonObject.put("data", data);
                        finalInfo = jsonObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("com.mibetix.jelly.anzhi".equals(_packageName)) {

                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    int code = jsonObject.optInt("code");
                    // Only a "code" of 200 with a non-empty deviceId is reshaped, and deviceId
                    // fills both id and name. Anything else sends the raw input.
                    if (code == 200) {
                        String uid = jsonObject.optString("deviceId");
                        if (!TextUtils.isEmpty(uid)) {
                            JSONObject data = new JSONObject();
                            data.put("id", uid);
                            data.put("icon", "");
                            data.put("name", uid);
                            jsonObject = new JSONObject();
                            jsonObject.put("result", 1);
                            jsonObject.put("platformName", "anzhi");
                            jsonObject.put("data", data);
                            finalInfo = jsonObject.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.tencent.tmgp.jellyblast".equals(_packageName)) {

                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("id");
                    String uicon = jsonObject.optString("icon");
                    String uname = jsonObject.optString("name");
                    int platformId = jsonObject.optInt("platformEnum");
                    // platformEnum 1 ends the call silently. 2 gets a fixed platform name, and any
                    // other value gets an empty platformName.
                    if (platformId == 1) {
                        return;
                    }
                    String platform = "sina";
                    if (platformId != 2) {
                        platform = "";
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        JSONObject data = new JSONObject();
                        data.put("id", uid);
                        data.put("icon", uicon);
                        data.put("name", uname);
                        jsonObject = new JSONObject();
                        jsonObject.put("result", 1);
                        jsonObject.put("platformName", platform);
                        jsonObject.put("data", data);
                        finalInfo = jsonObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("com.mibetix.jelly.vivo".equals(_packageName)) {
                // Reshapes only when "result" is true and openId is non-empty. Example:
                // {"result":true,"openId":"42","originalData":"{\"userName\":\"n\"}"} becomes
                // {"result":1,"platformName":"tango","data":{"id":"42","icon":"","name":"n"}}.
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("openId");
                    String uicon = jsonObject.optString("socialType");
                    String originalUserData = jsonObject.optString("originalData");
                    boolean isSuccess = jsonObject.optBoolean("result");
                    int iSuccess = 0;
                    if (isSuccess) {
                        iSuccess = 1;
                    }
                    String uname = "";
                    // An empty or missing originalData string makes this constructor throw. The
                    // catch is reached and finalInfo stays the raw input.
                    JSONObject originalData = new JSONObject(originalUserData);
                    if (originalData != null) {
                        uname = originalData.optString("userName");
                    }
                    if (iSuccess != 0) {
                        if (!TextUtils.isEmpty(uid)) {
                            JSONObject data = new JSONObject();
                            data.put("id", uid);
                            data.put("icon", "");
                            data.put("name", uname);
                            jsonObject = new JSONObject();
                            jsonObject.put("result", iSuccess);
                            jsonObject.put("platformName", "tango");
                            jsonObject.put("data", data);
                            finalInfo = jsonObject.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.mibetix.jelly.oppo".equals(_packageName) ||
                    "com.mibetix.jelly.astore.nearme.gamecenter".equals(_packageName)) {
                // Same transformation as the branch above, applied to the other two packages.
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("openId");
                    String uicon = jsonObject.optString("socialType");
                    String originalUserData = jsonObject.optString("originalData");
                    boolean isSuccess = jsonObject.optBoolean("result");
                    int iSuccess = 0;
                    if (isSuccess) {
                        iSuccess = 1;
                    }
                    String uname = "";
                    JSONObject originalData = new JSONObject(originalUserData);
                    if (originalData != null) {
                        uname = originalData.optString("userName");
                    }
                    if (iSuccess != 0) {
                        if (!TextUtils.isEmpty(uid)) {
                            JSONObject data = new JSONObject();
                            data.put("id", uid);
                            data.put("icon", "");
                            data.put("name", uname);
                            jsonObject = new JSONObject();
                            jsonObject.put("result", iSuccess);
                            jsonObject.put("platformName", "tango");
                            jsonObject.put("data", data);
                            finalInfo = jsonObject.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (DeviceManager.hasClass("com.branozo.onesdk.platform.login.HuaweiPlatform")
                    || DeviceManager.hasClass("com.branozo.onesdk.platform.login.HuaweiHMSPlatform")) {
                try {
                    //UID：玩家标识
                    //Username：昵称
                    //newOpenId：REST接口的权限校验标识
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("openId");
                    String uicon = jsonObject.optString("socialType");
                    boolean isSuccess = jsonObject.optBoolean("result");
                    String originalUserData = jsonObject.optString("originalData");

                    JSONObject originalData = new JSONObject(originalUserData);
                    String uname = originalData.optString("name");
                    String newOpenId = originalData.optString("new_open_id");

                    originalData.put("icon", "");
                    jsonObject = new JSONObject();
                    jsonObject.put("result", !TextUtils.isEmpty(uid) ? 1 : 0);
                    jsonObject.put("platformName", "huawei");
                    jsonObject.put("data", originalData);
                    finalInfo = jsonObject.toString();

                    DeviceManager.nativeSetStringUserDefault("HuaWeiUid", uid);
                    DeviceManager.nativeSetStringUserDefault("HuaWeiUname", uname);
                    DeviceManager.nativeSetStringUserDefault("HuaWeiNewOpenId", newOpenId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (DeviceManager.hasClass("com.branozo.onesdk.platform.login.HonorPlatform")) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("openId");
                    String originalUserData = jsonObject.optString("originalData");

                    JSONObject originalData = new JSONObject(originalUserData);
                    String uname = originalData.optString("name");
                    String newOpenId = originalData.optString("openid");

                    originalData.put("icon", "");
                    jsonObject = new JSONObject();
                    jsonObject.put("result", !TextUtils.isEmpty(uid) ? 1 : 0);
                    jsonObject.put("platformName", "honor");
                    jsonObject.put("data", originalData);
                    finalInfo = jsonObject.toString();

                    DeviceManager.nativeSetStringUserDefault("HonorUid", uid);
                    DeviceManager.nativeSetStringUserDefault("HonorUname", uname);
                    DeviceManager.nativeSetStringUserDefault("HonorOpenId", newOpenId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.mibetix.jelly.xiaomi".equals(_packageName)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    // result comes from the boolean "result", and data is the parsed originalData
                    // with an empty icon added.
                    int isSuccess = jsonObject.optBoolean("result") ? 1 : 0;
                    String originalUserData = jsonObject.optString("originalData");

                    JSONObject originalData = new JSONObject(originalUserData);
                    originalData.put("icon", "");
                    jsonObject = new JSONObject();
                    jsonObject.put("result", isSuccess);
                    jsonObject.put("platformName", "xiaominet");
                    jsonObject.put("data", originalData);

                    finalInfo = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.mibetix.jelly.samsung".equals(_packageName)) {
                // Same as the branch above, with a different platformName.
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    int isSuccess = jsonObject.optBoolean("result") ? 1 : 0;
                    String originalUserData = jsonObject.optString("originalData");

                    JSONObject originalData = new JSONObject(originalUserData);
                    originalData.put("icon", "");
                    jsonObject = new JSONObject();
                    jsonObject.put("result", isSuccess);
                    jsonObject.put("platformName", "samsung");
                    jsonObject.put("data", originalData);

                    finalInfo = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.mibetix.jelly.hellogame".equals(_packageName)) {
                // Keeps the incoming object rather than building a new one. result becomes a
                // number, platformName is added, and the string originalData is replaced by its
                // parsed object under "data".
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    int isSuccess = jsonObject.optBoolean("result") ? 1 : 0;
                    String originalUserData = jsonObject.optString("originalData");

                    jsonObject.put("result", isSuccess);
                    jsonObject.put("platformName", "hellogame");

                    JSONObject originalData = new JSONObject(originalUserData);
                    jsonObject.put("data", originalData);
                    jsonObject.remove("originalData");
                    finalInfo = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.branozo.jelly.g.baidu".equals(_packageName)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    int isSuccess = jsonObject.optBoolean("result") ? 1 : 0;

                    jsonObject.put("result", isSuccess);
                    jsonObject.put("platformName", "baidu");

                    String uid = jsonObject.optString("openId");
                    String originalUserData = jsonObject.optString("originalData");
                    JSONObject originalData = new JSONObject(originalUserData);
                    originalData.put("id", uid);
                    originalData.put("icon", "");
                    originalData.put("name", "");
                    jsonObject.put("data", originalData);
                    jsonObject.remove("originalData");
                    finalInfo = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.mibetix.jelly.bilibili".equals(_packageName)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    int isSuccess = jsonObject.optBoolean("result") ? 1 : 0;

                    jsonObject.put("result", isSuccess);
                    jsonObject.put("platformName", "bilibili");

                    String uid = jsonObject.optString("openId");
                    String originalUserData = jsonObject.optString("originalData");
                    JSONObject originalData = new JSONObject(originalUserData);
                    originalData.put("icon", "");
                    originalData.put("access_token", originalData.optString("accessToken"));
                    jsonObject.put("data", originalData);
                    jsonObject.remove("originalData");
                    finalInfo = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.mibetix.jelly.official.bytedance.gamecenter".equals(_packageName)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    int isSuccess = jsonObject.optBoolean("result") ? 1 : 0;

                    jsonObject.put("result", isSuccess);
                    jsonObject.put("platformName", "douyin");

                    String originalUserData = jsonObject.optString("originalData");
                    JSONObject originalData = new JSONObject(originalUserData);
                    originalData.put("icon", "");
                    originalData.put("access_token", originalData.optString("accessToken"));
                    jsonObject.put("data", originalData);
                    jsonObject.remove("originalData");
                    finalInfo = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // When the union wrapper class is present, uid and sid are read from the raw userInfo,
            // not from finalInfo, and getUserAction is not sent.
            if (DeviceManager.hasClass("com.branozo.onesdk.purchase.IAPGame233UnionWrapper")) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    String uid = jsonObject.optString("uid");
                    String sid = jsonObject.optString("sid");
                    DeviceManager.setGame233UID(uid);
                    DeviceManager.setGame233SID(sid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DeviceManager.nativeCall("getUserAction", finalInfo);
            }
        }

        @Override
        public void onExtra(int type) {
            // 2000 and 2001 set the "need_select_account" user default to 1 and 0. 2002 sets
            // "AccountModeKey" to 2. 2003 asks native code to capture "test.png". 3001 only acts
            // for one package. Any other type is ignored.
            if (type == 2000) {
                DeviceManager.nativeSetIntUserDefault("need_select_account", 1);
            } else if (type == 2001) {
                DeviceManager.nativeSetIntUserDefault("need_select_account", 0);
            } else if (type == 2002) {
                DeviceManager.nativeSetIntUserDefault("AccountModeKey", 2);
            } else if (type == 2003) {
                String testStr = "test.png";
                DeviceManager.nativeCall("capture", testStr);
            } else if ((type == 3001)
                    && ("com.branozo.jelly.g.baidu".equals(_packageName))) {
                String loginCallback = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("platform", "baidu_new");
                    loginCallback = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DeviceManager.nativeCall("changeAccount", loginCallback);
            }
        }

        @Override
        public void onAntiAddiction(String msg) {
            DeviceManager.nativeCall("callbackAntiAddiction", msg);
        }

        // When "action" is true, originalData is passed on as invitable friends. Otherwise it goes
        // out as getFriendsAction, reshaped first for one package. Example:
        // {"errno":0,"data":{"all":[{"qid":"7","nick":"a","avatar":"u"}]}} becomes
        // {"platformName":p,"friendIds":[{"id":"7","name":"a","icon":"u"}]}.
        @Override
        public void onGetFirends(String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                boolean isGetInvitableFriends = jsonObject.optBoolean("action");
                String friendsInfo = jsonObject.optString("originalData");
                String platformName = jsonObject.optString("platformName");
                if (isGetInvitableFriends) {
                    DeviceManager.nativeCall("getInvitableFriendsAction", friendsInfo);
                } else {
                    if ("com.mibetix.jelly.qihoo".equals(_packageName)) {
                        JSONArray array = new JSONArray();
                        if (!TextUtils.isEmpty(friendsInfo)) {
                            try {
                                JSONObject friendsObj = new JSONObject(friendsInfo);
                                int errno = friendsObj.optInt("errno");
                                // A non-zero errno, or an empty friendsInfo, leaves the array
                                // empty, so native code still receives an object with an empty
                                // friendIds list.
                                if (errno == 0) {
                                    JSONObject dataObj = friendsObj.getJSONObject("data");
                                    JSONArray all = dataObj.getJSONArray("all");
                                    int len = all.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject friendObj = all.getJSONObject(i);
                                        JSONObject temp = new JSONObject();
                                        temp.put("id", friendObj.optString("qid"));
                                        temp.put("name", friendObj.optString("nick"));
                                        temp.put("icon", friendObj.optString("avatar"));
                                        array.put(temp);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            JSONObject friendsObj = new JSONObject();
                            friendsObj.put("platformName", platformName);
                            friendsObj.put("friendIds", array);
                            friendsInfo = friendsObj.toString();
                        } catch (JSONException e) {
                            // Hand-built fallback used when JSON building fails. Here friendIds is
                            // the string "[]" rather than an array.
                            friendsInfo = "{\"platformName\":\"" + platformName + "\",\"friendIds\":\"[]\"}";
                            e.printStackTrace();
                        }
                    }
                    DeviceManager.nativeCall("getFriendsAction", friendsInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Every advertisement event built by the proxy reaches native code through this single action
     * name.
     */
    protected static void onCallbackAdvertisementResult(String info) {
        DeviceManager.nativeCall("videoAdAction", info);
    }

    /**
     * Set to AdvertisementController in setAdController and used for every reflective method
     * lookup. It stays null for the package that skips setAdController.
     */
    private Class<?> _adControllerCls;
    /**
     * Null when setAdController was skipped or failed before construction. Every advertisement
     * wrapper and lifecycle forward checks it before calling.
     */
    private Object _advertisementController = null;

    /**
     * Builds a dynamic proxy for AdvertisementListener, then constructs the controller with
     * (Activity, listener) and calls its onCreate. A failure before construction leaves the
     * controller null. A failure in onCreate leaves it set. Either way the error is silently
     * ignored.
     */
    private void setAdController() {
        try {
            _adControllerCls = AdvertisementController.class;
            InvocationHandler handler = new InvocationHandler() {
                // Dispatches on the callback's method name. Each known event becomes a JSON object
                // with a "status" of load, init, show or log, sent through
                // onCallbackAdvertisementResult. Unknown names and any casting error produce
                // nothing.
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        if (method.getName().equals("onLoadResult")) {
                            // Argument positions follow the listener's onLoadResult signature:
                            // success, reward flag, platform, error message.
                            boolean isSuccess = (Boolean) args[0];
                            boolean isRewardAd = (Boolean) args[1];
                            String platform = (String) args[2];
                            String errorMsg = (String) args[3];

                            Log.i("advertisement", "load platform:" + platform + ", result:" + isSuccess + ", msg:" + errorMsg + ", isRewardAd:" + isRewardAd);

                            String adResult = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("platform", platform);
                                jsonObject.put("result", isSuccess);
                                jsonObject.put("errorMsg", errorMsg);
                                jsonObject.put("status", "load");
                                adResult = jsonObject.toString();

                                onCallbackAdvertisementResult(adResult);
                            } catch (Exception e) {
                                // If JSON building fails, an equivalent string is built by hand,
                                // with result written as a quoted string.
                                adResult = "{\"platform\":\"" + platform
                                        + "\",\"result\":\"" + isSuccess
                                        + "\",\"errorMsg\":\"" + errorMsg
                                        + "\",\"status\":\"load\"}";

                                onCallbackAdvertisementResult(adResult);
                            }
                        } else if (method.getName().equals("onInitResult")) {
                            boolean isSuccess = (Boolean) args[0];
                            String platform = (String) args[1];

                            Log.i("advertisement", "init platform:" + platform + ", result:" + isSuccess);

                            String adResult = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("platform", platform);
                                jsonObject.put("result", isSuccess);
                                jsonObject.put("status", "init");
                                adResult = jsonObject.toString();

                                onCallbackAdvertisementResult(adResult);
                            } catch (Exception e) {
                                adResult = "{\"platform\":\"" + platform
                                        + "\",\"result\":\"" + isSuccess
                                        + "\",\"status\":\"init\"}";

                                onCallbackAdvertisementResult(adResult);
                            }
                        } else if (method.getName().equals("onShowResult")) {
                            // Cleared before the arguments are read, so the five-second check in
                            // onResume sees the show as finished even if the rest of this branch
                            // fails.
                            _isAdPlaying = false;

                            boolean isSuccess = (Boolean) args[0];
                            boolean isRewardAd = (Boolean) args[1];
                            String platform = (String) args[2];
                            String errorMsg = "";
                            // The error message is optional, so a three-argument call still
                            // reports, with an empty errorMsg.
                            if (args.length >= 4) {
                                errorMsg = (String) args[3];
                            }

                            Log.i("advertisement", "show platform:" + platform + ", result:" + isSuccess + ", isRewardAd:" + isRewardAd);

                            String adResult = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("platform", platform);
                                jsonObject.put("result", isSuccess);
                                jsonObject.put("errorMsg", errorMsg);
                                jsonObject.put("status", "show");
                                adResult = jsonObject.toString();

                                onCallbackAdvertisementResult(adResult);
                            } catch (Exception e) {
                                adResult = "{\"platform\":\"" + platform
                                        + "\",\"result\":\"" + isSuccess
                                        + "\",\"errorMsg\":\"" + errorMsg
                                        + "\",\"status\":\"show\"}";

                                onCallbackAdvertisementResult(adResult);
                            }
                        } else if (method.getName().equals("onLog")) {
                            String adScene = (String) args[0];
                            String platform = (String) args[1];
                            String errorMsg = (String) args[2];

                            Log.i("advertisement", "log:" + adScene + ", platform:" + platform + ", " + errorMsg);

                            String adResult = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("platform", platform);
                                jsonObject.put("adScene", adScene);
                                jsonObject.put("errorMsg", errorMsg);
                                jsonObject.put("status", "log");
                                adResult = jsonObject.toString();

                                onCallbackAdvertisementResult(adResult);
                            } catch (Exception e) {
                                adResult = "{\"platform\":\"" + platform
                                        + "\",\"adScene\":\"" + adScene
                                        + "\",\"errorMsg\":\"" + errorMsg
                                        + "\",\"status\":\"log\"}";

                                onCallbackAdvertisementResult(adResult);
                            }
                        }
                    } catch (Exception ex) {

                    }
                    // The proxy always returns null, whichever listener method was called.
                    return null;
                }
            };
            // The proxy uses the listener interface's class loader and implements only that
            // interface.
            Object target = Proxy.newProxyInstance(AdvertisementListener.class.getClassLoader(), new Class[]{AdvertisementListener.class}, handler);
            Constructor<?> constructor = _adControllerCls.getConstructor(Activity.class, AdvertisementListener.class);
            _advertisementController = constructor.newInstance(this, target);
            Method method = _adControllerCls.getMethod("onCreate");
            method.invoke(_advertisementController);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both controllers are dereferenced without checks, so onResume needs onCreate to have
        // finished.
        _iapController.onResume();
        _loginController.onResume();

        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onResume");
                method.invoke(_advertisementController);
            } catch (Exception e) {

            }
            // Report the show as failed if no show result arrives within 5 seconds of returning
            if ("com.mibetix.jellyblast".equals(_packageName)) {
                // The check is armed only when a show was started and has not yet reported. The
                // posted Runnable checks the flag again after 5000 ms, so a late onShowResult
                // cancels the failure report.
                if (_isAdPlaying) {
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (_isAdPlaying) {
                                onCallbackAdvertisementResult("{\"platform\":\"" + PlatformEnum.Toutiaoad.getPlatform()
                                        + "\",\"result\":\"false\",\"errorMsg\":\"Ad activity is missing.\",\"status\":\"show\"}");
                            }
                        }
                    }, 5000);
                }
            }
        }

        // For one package, TeaAgent's static onResume(Context) is called by reflection. A missing
        // class or method is printed and ignored.
        if (_packageName.equals("com.mibetix.jelly.anzhi91")) {
            try {
                Class<?> clazz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Method method = clazz.getMethod("onResume", Context.class);
                method.invoke(null, this);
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: both controllers, then the advertisement controller, then
        // TeaAgent.onPause for the same package.
        _iapController.onPause();
        _loginController.onPause();

        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onPause");
                method.invoke(_advertisementController);
            } catch (Exception e) {

            }
        }


        if (_packageName.equals("com.mibetix.jelly.anzhi91")) {
            try {
                Class<?> clazz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Method method = clazz.getMethod("onPause", Context.class);
                method.invoke(null, this);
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
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the controllers. Only the advertisement forward is guarded.
        super.onDestroy();
        _iapController.onDestroy();
        _loginController.onDestroy();
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onDestroy");
                method.invoke(_advertisementController);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper sees the result before the purchase controller. Both receive the
        // same arrays.
        _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _iapController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the purchase controller, then the login controller, then the
        // advertisement controller.
        _iapController.onNewIntent(intent);
        _loginController.onNewIntent(intent);
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onNewIntent", Intent.class);
                method.invoke(_advertisementController, intent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        _iapController.onStart();
        _loginController.onStart();
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onStart");
                method.invoke(_advertisementController);
            } catch (Exception e) {

            }
        }

        // A game uid stored under "onesdk.game.uid" becomes the crash reporter's user name. An
        // empty value or "0" is not applied.
        SharedPreferences sp = getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        String gameUid = sp.getString("onesdk.game.uid", "");
        if (!TextUtils.isEmpty(gameUid) && !"0".equals(gameUid)) {
            CrashManager.setUserName(gameUid);
        }

        // On Android 10 and later the clipboard can only be read by the app that has input focus.
        // The read is therefore posted 100 ms later on a main-thread Handler instead of running
        // inside onStart.
        if (_canReadClip) {
            Log.i(TAG, "Read clipboard");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Context context = this;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.setClipboardValueOnResume(context);
                    }
                }, 100);
            } else {
                AndroidUtil.setClipboardValueOnResume(this);
            }
        } else {
            Log.i(TAG, "Dont read clipboard");
            // Skipping happens once: the flag is set back here, so the following onStart reads the
            // clipboard again.
            _canReadClip = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards onStop to the purchase controller, then the login controller, then the
        // advertisement controller.
        _iapController.onStop();
        _loginController.onStop();
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onStop");
                method.invoke(_advertisementController);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Same forwarding order as onStop.
        _iapController.onRestart();
        _loginController.onRestart();
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onRestart");
                method.invoke(_advertisementController);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the permission helper, then purchase, login and advertisement, in that
        // order. The helper and both controllers are called without null checks.
        _permissionHelper.onActivityResult(requestCode, resultCode, data);
        _iapController.onActivityResult(requestCode, resultCode, data);
        _loginController.onActivityResult(requestCode, resultCode, data);
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onActivityResult", int.class, int.class, Intent.class);
                method.invoke(_advertisementController, requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed only when the advertisement controller's onBackPressed returns true. A
        // missing controller or any reflective failure falls through to the default back handling.
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onBackPressed");
                boolean result = (Boolean) method.invoke(_advertisementController);
                if (result) {
                    return;
                }
            } catch (Exception e) {

            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to both controllers and, by reflection, to the
        // advertisement controller.
        _iapController.onConfigurationChanged(newConfig);
        _loginController.onConfigurationChanged(newConfig);
        if (_advertisementController != null) {
            try {
                Method method = _adControllerCls.getMethod("onConfigurationChanged", Configuration.class);
                method.invoke(_advertisementController, newConfig);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For one package, each touch event is first passed to the platform manager's
        // touchMonitor. Any failure is printed, and normal dispatch still goes ahead.
        if ("com.mibetix.jelly.oppo".equals(_packageName)) {
            try {
                Class<?> clazz = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");

                Method method = clazz.getMethod("getInstance");
                Object obj = method.invoke(null);

                method = clazz.getMethod("touchMonitor", MotionEvent.class);
                method.invoke(obj, ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so static wrappers called during the rest of startup already find an
        // instance, even though its controllers may still be null.
        _instance = this;
        // A Handler built here binds to the main looper, because onCreate runs on the main thread.
        _handler = new Handler();

        try {
            ApplicationInfo info = getApplicationInfo();
            // Debug mode follows the debuggable manifest flag. It enables _doCertTest and the
            // toast path in certificationCallback.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                _isDebugMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Calls a static initInApplication(Application) on a class loaded by name. When that class
        // is absent the exception is printed and startup continues.
        try {
            Class<?> clazz = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
            Method method = clazz.getMethod("initInApplication", Application.class);
            method.invoke(null, getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

        _permissionHelper = new PermissionHelper(this, _requestPermissionListener);

        // The purchase controller is built and started before _packageName is assigned. Anything
        // it triggers during onCreate that reads _packageName sees an empty string.
        _iapController = new PurchaseController(this, _purchaseListener);
        _iapController.onCreate();

        _packageName = getPackageName();

        // The login controller is created after _packageName is set, so login callbacks can branch
        // on it.
        _loginController = new LoginController(this, _loginListener);
        _loginController.onCreate();

       	// For one package, a child monitor is started on the platform manager loaded by name.
       	// Failures are printed and ignored.
       	if ("com.mibetix.jelly.oppo".equals(_packageName)) {
            try {
                Class<?> clazz = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
                Method method = clazz.getMethod("getInstance");
                Object obj = method.invoke(null);

                method = clazz.getMethod("startChildrenMonitor", Activity.class);
                method.invoke(obj, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both callbacks send their error code and data to native code as JSON. If building fails
        // they send {"errCode":"-106"} instead, under "callbackAuthResp" and "callbackMessageResp"
        // respectively.
        WechatListener wx_listener = new WechatListener() {

            @Override
            public void onAuthCallback(int errCode, String code,
                                       String state, String lang, String country) {
                String jsonData = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errCode", errCode);
                    jsonObject.put("code", code);
                    jsonObject.put("state", state);
                    jsonObject.put("lang", lang);
                    jsonObject.put("country", country);
                    jsonData = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonData = "{\"errCode\":\"-106\"}";
                }
                DeviceManager.nativeCall("callbackAuthResp", jsonData);
            }

            @Override
            public void onShareCallback(int errCode, Object obj) {
                String jsonData = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errCode", errCode);
                    jsonData = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonData = "{\"errCode\":\"-106\"}";
                }
                DeviceManager.nativeCall("callbackMessageResp", jsonData);
            }
        };

        WechatUtil.regToWx(this, wx_listener, _loginController);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getPackageName();
        }

        // The cmcm package skips both advertisement setup and crash reporter setup, so its ad
        // wrappers do nothing and isAdvertisementReady returns "".
        if (!_packageName.equals("com.jellyblast.cmcm")) {
            setAdController();
        }

        // On Android 10 and later, unless the device brand contains the excluded name, a helper
        // class loaded by name is built and its callFromReflect(Context) is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Build.BRAND.toLowerCase(Locale.ENGLISH).contains("samsung")) {

            try {
                Class<?> clazz = Class.forName("com.branozo.onesdk.third.msa.MiitHelper");
                Constructor<?> constructor = clazz.getConstructor();
                Object object = constructor.newInstance();
                Method method = clazz.getMethod("callFromReflect", Context.class);
                method.invoke(object, ControllerActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (!_packageName.equals("com.jellyblast.cmcm")) {
            CrashManager.initSDK(this, _packageName);
        }
    }

    /**
     * The field initializer runs during construction, so the flag is false until onCreate reads
     * the debuggable flag.
     */
    private boolean _isDebugMode = false;

    /**
     * Runs on the caller's thread and needs the login controller to exist.
     */
    public void openBBS() {
        if (_instance != null) {
            _loginController.openBBS();
        }
    }

    public void showDiffDialog() {
        if (_instance != null) {
            _loginController.showDiffDialog();
        }
    }

    public static void setHuaweiSideRegionMode() {
        // Needs Android 10 or later and an existing instance; otherwise it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Activity activity = ControllerActivity.getInstance();
            if (activity != null) {
                ScreenAdaptationUtil.setHuaweiSideRegionMode(activity.getWindow());
            }
        }
    }

    /**
     * Returns 0 below Android 9 or without an instance. Otherwise it returns whatever
     * ScreenAdaptationUtil reads from the root window insets for the requested side.
     */
    public static int getSafeInset(String str_type) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = ControllerActivity.getInstance();
            if (activity != null) {
                result = ScreenAdaptationUtil.getSafeInset(activity.getWindow().getDecorView().getRootWindowInsets(), str_type);
            }
        }
        return result;
    }

    /**
     * Rect.flattenToString writes "left top right bottom" separated by spaces, so a rect of (0,
     * 80, 0, 0) gives "0 80 0 0". It returns "" below Android 9, without an instance, or when no
     * rect is found.
     */
    public static String getHuaweiSafeInsets() {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = ControllerActivity.getInstance();
            if (activity != null) {
                Rect rect = ScreenAdaptationUtil.getHuaweiSafeInsets(activity.getWindow().getDecorView().getRootWindowInsets());
                if (rect != null)
                    result = rect.flattenToString();
            }
        }
        return result;
    }

    /**
     * Finds the top cutout rect and classifies it as "left", "right" or "middle" against half the
     * scaled screen width. It returns "none" when there is no cutout or below Android 9.
     */
    public static String leftOrRightNotch() {
        String side = "none";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = ControllerActivity.getInstance();
            if (activity != null) {
                Rect actual_rect = null;
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    actual_rect = ScreenAdaptationUtil.getBoundingRect(windowInsets, "top");
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    // On Android 9 itself, the first bounding rect that touches the top edge (top
                    // 0) with a non-zero bottom is used.
                    List<Rect> rects = ScreenAdaptationUtil.getBoundingRects(windowInsets);
                    if (rects != null)
                        for (Rect rect : rects)
                            if (rect.top == 0 && rect.bottom != 0) {
                                actual_rect = rect;
                                break;
                            }
                }
                if (actual_rect != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    display.getRealMetrics(metrics);
                    // Scales the physical width by DENSITY_DEVICE_STABLE over the current
                    // densityDpi. Example: 1080 px at 480 dpi with a stable density of 480 gives
                    // 1080; a current densityDpi of 540 instead gives 960.
                    int screen_width = Float.valueOf(metrics.widthPixels * ((float)DisplayMetrics.DENSITY_DEVICE_STABLE / (float)metrics.densityDpi)).intValue();

                    // The checks run in order, and a later match overwrites an earlier one.
                    // Example, with a width of 1080: rect 100..300 is "left", 600..900 is "right",
                    // and a top-edge rect 400..700 crosses 540, so it ends as "middle".
                    if (actual_rect.left >= 0 && actual_rect.right <= screen_width/2) {
                        side = "left";
                    }
                    if (actual_rect.left >= screen_width/2 && actual_rect.right <= screen_width) {
                        side = "right";
                    }
                    if (actual_rect.top == 0 && actual_rect.left < screen_width/2 && actual_rect.right > screen_width/2) {
                        side = "middle";
                    }
                }
            }
        }
        return side;
    }

    /**
     * Returns "left,top,right,bottom,width" for the top cutout, for example "400,0,680,80,1080".
     * The default "0,0,0,0,0" is returned when no cutout is found or below Android 9.
     */
    public static String getTopNotchWithWidth() {
        String result = "0,0,0,0,0";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = ControllerActivity.getInstance();
            if (activity != null) {
                Rect rect = null;
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    rect = ScreenAdaptationUtil.getBoundingRect(windowInsets, "top");
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    List<Rect> rects = ScreenAdaptationUtil.getBoundingRects(windowInsets);
                    if (rects != null)
                        for (Rect r : rects)
                            if (r.top == 0 && r.bottom != 0) {
                                rect = r;
                                break;
                            }
                }
                if (rect != null) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getRealMetrics(metrics);
                    int screen_width = Float.valueOf(metrics.widthPixels * ((float)DisplayMetrics.DENSITY_DEVICE_STABLE / (float)metrics.densityDpi)).intValue();
                    // On the two brands this check matches, the raw pixel width is reported
                    // instead of the density-scaled width.
                    if (Build.BRAND.toLowerCase(Locale.ENGLISH).contains("huawei") || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("honor"))
                        screen_width = metrics.widthPixels;
                    result = String.format("%d,%d,%d,%d,%d", rect.left, rect.top, rect.right, rect.bottom, screen_width);
                }
            }
        }

        return result;
    }
}
