/*
 * Drives an AdvertisementController through reflection and relays its listener events as JSON
 * strings to CommonMessageService.notifyAdResult. setAdController must run first: it builds a
 * dynamic proxy for AdvertisementListener and posts the controller's construction and its onCreate
 * to the main thread. Until that posted task runs, _advertisementController is null, so init,
 * loadAds, showAds, onPause and onResume do nothing and isAdReady returns "". Every method except
 * isAdReady posts its call to the main looper, while isAdReady runs on the caller's thread because
 * it must return a value.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.branozo.onesdk.platform.ads.AdvertisementController;
import com.branozo.onesdk.platform.ads.AdvertisementListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class AdIronSourceClientSdk {
    /**
     * Created lazily by the first getInstance call.
     */
    private static AdIronSourceClientSdk _instance;

    private final String TAG = "AdIronSourceClientSdk";
    /**
     * Set to AdvertisementController.class by setAdController. Every call looks up controller
     * methods by name and parameter types, so a changed signature surfaces at runtime as a caught
     * exception.
     */
    public static Class<?> _adControllerCls;
    /**
     * Null until the task posted by setAdController constructs the controller, which is why every
     * use checks it first.
     */
    public static Object _advertisementController;

    public static AdIronSourceClientSdk getInstance() {
        if (_instance == null) {
            _instance = new AdIronSourceClientSdk();
        }
        return _instance;
    }

    public AdIronSourceClientSdk() {

    }

    /**
     * Posting through this handler runs controller calls on the UI thread even when they arrive on
     * a binder thread from CommonMessageService.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void init(String initParams) {
        mainHandler.post(() -> {
            if (_advertisementController != null) {
                try {
                    // Invokes the controller's initAds(String) with the parameter string
                    // unchanged.
                    _adControllerCls.getMethod("initAds", String.class).invoke(_advertisementController, initParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls isAdReady(boolean, String) with true and returns the controller's string. It returns
     * "" when the controller is missing or the reflective call fails.
     */
    public String isAdReady(String adType) throws RemoteException {
        if (_advertisementController != null) {
            try {
                return (String) _adControllerCls.getMethod("isAdReady", boolean.class, String.class).invoke(_advertisementController, true, adType);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public void loadAds(String adType) {
        mainHandler.post(() -> {
            if (_advertisementController != null) {
                try {
                    // Invokes loadAds(String) on the controller.
                    _adControllerCls.getMethod("loadAds", String.class).invoke(_advertisementController, adType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onPause() {
        mainHandler.post(() -> {
            if (_advertisementController != null) {
                try {
                    // Exceptions from the controller's onPause are discarded, and no log entry is
                    // written.
                    _adControllerCls.getMethod("onPause").invoke(_advertisementController);
                } catch (Exception e) {
                }
            }
        });
    }

    public void onResume() {
        mainHandler.post(() -> {
            if (_advertisementController != null) {
                try {
                    _adControllerCls.getMethod("onResume").invoke(_advertisementController);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The proxy answers every AdvertisementListener method, but only onInitResult, onLoadResult
     * and onShowResult produce a notification. Any other method is logged and returns null.
     */
    public void setAdController() throws RemoteException {
        try {
            _adControllerCls = AdvertisementController.class;
            Class<?> advertisementListenerCls = AdvertisementListener.class;
            
            Object proxyInstance = Proxy.newProxyInstance(
                    advertisementListenerCls.getClassLoader(),
                    new Class<?>[]{advertisementListenerCls},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                Log.i(TAG, "invoke method: " + method.getName());
                                // Expects args (boolean result, String platform). For example
                                // (true, "x") sends
                                // {"platform":"x","result":true,"status":"init"}.
                                if (method.getName().equals("onInitResult")) {
                                    boolean result = (boolean) args[0];
                                    String platform = (String) args[1];
                                    Log.i("advertisement", "init platform:" + platform + ", result:" + result);
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("platform", platform);
                                        obj.put("result", result);
                                        obj.put("status", "init");
                                        CommonMessageService.notifyAdResult(obj.toString());
                                    } catch (Exception e) {
                                        // The hand-built fallback has the same keys, but result
                                        // becomes the quoted string "true" or "false" instead of a
                                        // boolean.
                                        CommonMessageService.notifyAdResult("{\"platform\":\"" + platform + "\",\"result\":\"" + result + "\",\"status\":\"init\"}");
                                    }
                                } else if (method.getName().equals("onLoadResult")) {
                                    boolean result = (boolean) args[0];
                                    boolean isRewardAd = (boolean) args[1];
                                    String platform = (String) args[2];
                                    String msg = (String) args[3];
                                    Log.i("advertisement", "load platform:" + platform + ", result:" + result + ", msg:"+msg + ", isRewardAd:" + isRewardAd);

                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("platform", platform);
                                        obj.put("result", result);
                                        obj.put("errorMsg", msg);
                                        obj.put("status", "load");
                                        CommonMessageService.notifyAdResult(obj.toString());
                                    } catch (Exception e) {
                                        CommonMessageService.notifyAdResult("{\"platform\":\"" + platform + "\",\"result\":\"" + result + "\",\"errorMsg\":\"" + msg + "\",\"status\":\"load\"}");
                                    }
                                } else if (method.getName().equals("onShowResult")) {
                                    boolean result = (boolean) args[0];
                                    boolean isRewardAd = (boolean) args[1];
                                    String platform = (String) args[2];
                                    String errorMsg = "";
                                    // The error message is optional. With only three arguments,
                                    // errorMsg stays "" and is still sent under errorMsg.
                                    if(args.length >= 4) {
                                        errorMsg = (String)args[3];
                                    }
                                    
                                    Log.i("advertisement", "show platform:" + platform + ", result:" + result + ", isRewardAd:" + isRewardAd);

                                    // REORDER_TO_FRONT moves an existing GoogleJellyActivity to
                                    // the top instead of creating another one. This step needs
                                    // AdHostActivity's instance to be set, and it runs before the
                                    // show result is broadcast.
                                    Intent newIntent = new Intent(AdHostActivity.getInstance(), GoogleJellyActivity.class);
                                    newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    AdHostActivity.getInstance().startActivity(newIntent);

                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("platform", platform);
                                        obj.put("result", result);
                                        obj.put("errorMsg", errorMsg);
                                        obj.put("status", "show");
                                        CommonMessageService.notifyAdResult(obj.toString());
                                    } catch (Exception e) {
                                        CommonMessageService.notifyAdResult("{\"platform\":\"" + platform + "\",\"result\":\"" + result + "\",\"errorMsg\":\"" + errorMsg + "\",\"status\":\"show\"}");
                                    }
                                }
                            } catch (Exception e) {
                                // Cast or index errors in the mapping are logged here, so the
                                // callback never throws back into the controller.
                                Log.e("AdIronSourceClientSdk", "invoke error: ", e);
                            }

                            return null;
                        }
                    }
            );
            // Construction waits for the main thread, so AdHostActivity.getInstance() is read when
            // the task runs, not when setAdController is called.
            mainHandler.post(() -> {
                try {
                    // The constructor takes (Activity, AdvertisementListener), and onCreate is
                    // invoked right after it. If either step throws, the exception is dropped and
                    // the controller stays null.
                    _advertisementController = _adControllerCls.getConstructor(Activity.class,  advertisementListenerCls).newInstance(AdHostActivity.getInstance(), proxyInstance);
                    _adControllerCls.getMethod("onCreate").invoke(_advertisementController);
                } catch (Exception e) {

                }
            });

        } catch (Exception e) {

        }

    }

    public void showAds(String adType) {
        mainHandler.post(() -> {
            if (_advertisementController != null) {
                try {
                    // Calls showAds(boolean, String) with true, matching the flag that isAdReady
                    // passes.
                    _adControllerCls.getMethod("showAds", boolean.class, String.class).invoke(_advertisementController, true, adType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
