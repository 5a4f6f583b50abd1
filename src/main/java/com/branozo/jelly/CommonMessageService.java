/*
 * Bound service that exposes the SdkController interface to the game process and passes its calls
 * to AdIronSourceClientSdk. The game registers SdkStateListener callbacks, which are kept in the
 * static mCallbacks list. isAdReady answers by broadcasting onAdReady rather than returning a
 * value. Ad events from AdIronSourceClientSdk's listener proxy arrive through the static
 * notifyAdResult and are broadcast as onAdResult. Both broadcasts lock mCallbacks.
 */
package com.branozo.jelly;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.mibetix.jelly.release.SdkController;
import com.mibetix.jelly.release.SdkStateListener;

public class CommonMessageService extends Service {

    private static final String TAG = "CommonMessageService";
    public static Class<?> _adControllerCls;
    public static Object _advertisementController;
    private Handler mainHandler;
    private boolean _isAdPlaying = false;
    /**
     * The list is static so the static notifyAdResult can reach it. RemoteCallbackList drops a
     * callback once its process dies.
     */
    private static RemoteCallbackList<SdkStateListener> mCallbacks = new RemoteCallbackList<SdkStateListener>();


    /**
     * The stub's methods run on binder threads, which is why the ad calls they forward are posted
     * to the main thread inside AdIronSourceClientSdk.
     */
    private final SdkController.Stub binder = new SdkController.Stub() {
        

        @Override
        public void registerSDKCallBack(SdkStateListener callback) throws RemoteException {
            Log.d(TAG, "Received registerCallback request from :Game process");
            // A null callback is ignored instead of registered.
            if (callback != null) {
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(SdkStateListener callback) {
            Log.d(TAG, "Received unregisterCallback request from :Game process");
            mCallbacks.unregister(callback);
        }


        @Override
        public void showAds(String adType) {
            AdIronSourceClientSdk.getInstance().showAds(adType);
        }

        @Override
        public void isAdReady(String adType) throws RemoteException {
            try {
                // The result goes to every registered listener, not only to the caller. With no
                // controller, each listener receives onAdReady("").
                String result = AdIronSourceClientSdk.getInstance().isAdReady(adType);
                // beginBroadcast must be paired with finishBroadcast. Only one broadcast may be in
                // progress at a time, so broadcasts from different threads take turns on mCallbacks.
                synchronized (mCallbacks) {
                    final int N = mCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            mCallbacks.getBroadcastItem(i).onAdReady(result);
                        } catch (RemoteException e) {
                            // The callback died.
                        }
                    }
                    mCallbacks.finishBroadcast();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadAds(String adType) throws RemoteException {
            AdIronSourceClientSdk.getInstance().loadAds(adType);
        }

        @Override
        public void init(String initParams) throws RemoteException {
            Log.i(TAG, "init");
            AdIronSourceClientSdk.getInstance().init(initParams);
        }


    };

    /**
     * Called from the listener proxy on whatever thread the controller reports from. The lock
     * keeps this broadcast from overlapping the one in isAdReady.
     */
    public static void notifyAdResult(String result) {
        synchronized (mCallbacks) {
            final int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onAdResult(result);
                } catch (RemoteException e) {
                    // The callback died.
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "CommonMessageService onBind called.");
        // Every bind receives the same binder, so all clients share one callback list.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "CommonMessageService onCreate called.");


    }
}
