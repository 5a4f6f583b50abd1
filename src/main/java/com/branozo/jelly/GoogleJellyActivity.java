/*
 * Main game activity for this build. On create it passes a key to DeviceManager.initUMP, binds
 * CommonMessageService, configures Firebase Analytics with the native user id and level, hooks up
 * FacebookPlatformManager, logs notification extras and saves the FCM token. Ad init, load and
 * readiness calls are skipped while no controller is bound, and showing an ad launches
 * AdHostActivity instead. Ad results are passed on to ControllerActivity. The static _instance
 * lets logToFirebase send JSON events through the newest activity.
 */
package com.branozo.jelly;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mibetix.jelly.release.SdkController;
import com.mibetix.jelly.release.SdkStateListener;
import com.branozo.client.jni.DeviceManager;
import com.branozo.platform.FacebookPlatformManager;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Ad calls go through SdkController, which is bound from CommonMessageService. Ad readiness comes
 * back asynchronously through isdkState.
 */
public class GoogleJellyActivity extends JellyActivity {
    private final String TAG = GoogleJellyActivity.class.getSimpleName();

    private FirebaseAnalytics mFirebaseAnalytics = null;
    private static GoogleJellyActivity _instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A debuggable build passes a fixed key to initUMP; any other build passes an empty
        // string.
        String umpKey = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "6716B201BEA3C251EF8726E69A7CFDCC" : "";
        DeviceManager.initUMP(umpKey);
        // _instance always points at the most recently created activity, and onDestroy checks it
        // before clearing the shared controller.
        _instance = this;
        _packageName = getPackageName();
        Intent intent = new Intent(this, CommonMessageService.class);
        // Binding completes asynchronously, so isdkController may still be null right after this
        // call and early ad calls are skipped.
        this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);

        FirebaseCrashlytics.getInstance().log("bindService");

        // Obtain the FirebaseAnalytics instance.
        try {
            // If getInstance throws, mFirebaseAnalytics stays null and _logToFirebase ignores
            // every event.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserId(String.valueOf(DeviceManager.nativeGetUserID()));
            mFirebaseAnalytics.setUserProperty("user_level",String.valueOf(DeviceManager.nativeGetUserLevel()));
        } catch (Exception e) {
        }

        FacebookPlatformManager.getInstance().onCreate(this);
        FacebookPlatformManager.getInstance().setLoginListener(_loginListener);

        // Handles a launch from a local notification; later notification taps arrive through
        // onNewIntent.
        if(getIntent() != null){
            logLocalNotification(getIntent().getExtras());
        }

        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On a failed fetch the result is only logged, so any previously
                            // stored token is left as it is. An empty token is not saved either.
                            if (task == null || !task.isSuccessful()) {
                                Log.w(TAG, task == null ? "FirebaseMessaging task is null" : "Fetching FCM registration token failed." + task.getException().getMessage());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            Log.i(TAG, "FCM registration token:" + token);
                            if (!TextUtils.isEmpty(token)) {
                                DeviceManager.putStringSharedPreferences("gcm_registration_id", token);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "Fetching FCM registration token failed.On Exception:" + e.getMessage());
        }

    }

    @Override
    protected void _initAdvertisementPlatform(String params) {
        Log.i(TAG, "initAdvertisementPlatform");
        try {
            // A RemoteException is swallowed here, as it is in the load and readiness calls.
            if (isdkController != null) isdkController.init(params);
        } catch (RemoteException e) {

        }
    }

    @Override
    protected void _loadAdvertisementPlatform(String params) {
        Log.i(TAG, "loadAdvertisementPlatform");
        try {
            if (isdkController != null) isdkController.loadAds(params);
        } catch (RemoteException e) {

        }
    }

    @Override
    protected void _showAdvertisementPlatform(String params) {
        Log.i(TAG, "showAdvertisementPlatform");

        FirebaseCrashlytics.getInstance().log("showAdvertisementPlatform");

        Bundle bundle = new Bundle();
        bundle.putString("key", "showad");
        bundle.putString("showParams", params);
        // REORDER_TO_FRONT brings an AdHostActivity that is already running to the front instead
        // of stacking a new one. The show parameters travel in the extras.
        Intent intent = new Intent(_instance, AdHostActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected String _isAdvertisementReady(String params) {
        Log.i(TAG, "AdvertisementReady: " + params);

        try {
            FirebaseCrashlytics.getInstance().log("_isAdvertisementReady");

            if (isdkController != null) {
                // isAdReady returns nothing. The value returned here is the string last stored by
                // onAdReady, or an empty string if none has arrived yet.
                isdkController.isAdReady(params);
                Log.i(TAG, "_isAdvertisementReady: " + isReady);
                return isReady;
            }

        } catch (RemoteException e) {

        }
        // An empty string means no controller is bound or the remote call threw.
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate binds for every package, so the binding is released whether or not the
        // service has connected. Unbinding calls no onServiceDisconnected, so the static
        // controller is cleared here unless a newer instance has taken over.
        FirebaseCrashlytics.getInstance().log("unbindService");
        this.unbindService(this.serviceConnection);
        if (_instance == this) {
            isdkController = null;
        }
        FacebookPlatformManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    private void _logToFirebase(String json) {
        if (mFirebaseAnalytics == null) {
            return;
        }

        try {
            // Expects {"eventType":...,"data":{...}} and sends each data value as a string
            // parameter. For example, {"eventType":"e","data":{"n":5}} logs event e with n="5". A
            // missing data object makes keys() throw, which is caught, so nothing is logged.
            JSONObject jobj = new JSONObject(json);
            String eventType = jobj.optString("eventType");
            JSONObject data = jobj.optJSONObject("data");

            Iterator<String> iterator = data.keys();

            Bundle bundle = new Bundle();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bundle.putString(key, data.getString(key));
            }

            mFirebaseAnalytics.logEvent(eventType, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point; events are dropped while no activity instance exists.
     */
    public static void logToFirebase(String json) {
        if (_instance == null) {
            return;
        }
        _instance._logToFirebase(json);
    }

    private void logLocalNotification(Bundle bundle){
        if(bundle == null){
            return;
        }
        // Logs only when notifyType is present. A null notifyUID passed to JSONObject.put removes
        // that key, so the event then carries notifyType alone.
        String notifyUID = bundle.getString("notifyUID");
        String notifyType = bundle.getString("notifyType");
        if(!TextUtils.isEmpty(notifyType)){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventType", "local_notification_android");
                JSONObject data = new JSONObject();
                data.put("notifyUID", notifyUID);
                data.put("notifyType", notifyType);
                jsonObject.put("data", data);
                _logToFirebase(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logLocalNotification(intent.getExtras());
    }

    private String _packageName = "";
    private boolean bound = false;
    /**
     * Shared by all instances of this activity. It is set on connect and cleared on disconnect, or
     * in onDestroy when the current _instance is destroyed.
     */
    public static SdkController isdkController;
    /**
     * Last readiness string delivered by onAdReady; _isAdvertisementReady returns it.
     */
    private String isReady = "";

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("ControllerActivity", "onServiceConnected");
            bound = true;
            // asInterface wraps the binder for calls in or across processes. The callback is
            // registered at once so that readiness and results flow back.
            isdkController = SdkController.Stub.asInterface(service);
            try {
                isdkController.registerSDKCallBack(isdkState);
                Log.d(TAG, "服务已连接。");

            } catch (RemoteException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("ControllerActivity", "onServiceDisconnected: ");
            isdkController = null;
            bound = false;
        }
    };

    SdkStateListener.Stub isdkState = new SdkStateListener.Stub() {

        @Override
        public IBinder asBinder() {
            return super.asBinder();
        }

        @Override
        public void onAdResult(String params) throws RemoteException {
            // Ad results go to ControllerActivity's static handler.
            ControllerActivity.onCallbackAdvertisementResult(params);
        }

        @Override
        public void onAdReady(String params) throws RemoteException {
            // Overwrites the previous value; each ready notification replaces the last one.
            isReady = params;
        }
    };

}
