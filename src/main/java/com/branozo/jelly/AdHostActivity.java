/*
 * Launch activity that sets up the ad controller and then opens the game activity named by the
 * main_game_activity manifest meta-data, passing along its own launch extras. onCreate initializes
 * GooglePlatformInterface, publishes itself as _instance and asks AdIronSourceClientSdk to build
 * the controller. That order matters because the controller construction posted by setAdController
 * reads getInstance() when it runs. Later intents whose extras carry key "showad" show an ad with
 * their showParams extra, and onPause and onResume are passed on to the ad SDK.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.platform.GooglePlatformInterface;

public class AdHostActivity extends Activity {
    /**
     * Holds the most recently created instance. AdIronSourceClientSdk uses it as the Activity
     * given to the controller and as the context for starting activities after an ad is shown.
     */
    public static AdHostActivity _instance;
    private final String TAG = "AdHostActivity";
    public static AdHostActivity getInstance() {
        return _instance;
    }

    /**
     * 开始游戏主activity
     */
    private void startMainGameActivity() {
        Class<?> clazz = null;

        String clsName = AndroidUtil.getMetaValue(this, "main_game_activity");
        if (TextUtils.isEmpty(clsName)) {
            Log.e(getLocalClassName(), "It does not find main game activity! You should write main_game_activity meta in AndroidManifest!");
            return;
        }
        try {
            clazz = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            Log.e(getLocalClassName(), "no proxy class found for:" + clsName);
        }
        if (clazz == null) {
            Log.e(getLocalClassName(), "It does not find main game activity! Your project should have the class " + clsName + "which match meta-data main_game_activity in AndroidManifest!");
            return;
        }

        // The extras are copied so that data delivered with this launch also reaches the game
        // activity.
        Intent temp = new Intent(this, clazz);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            temp.putExtras(intent.getExtras());
            Log.i(TAG, "temp.getExtras() not null");
        }
        // 开始游戏
        startActivity(temp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate called");
        GooglePlatformInterface.getInstance(this).init();

        // This must be set before setAdController, whose posted task reads getInstance() when it
        // builds the controller.
        _instance = this;

        try {
            AdIronSourceClientSdk.getInstance().setAdController();
        } catch (RemoteException e) {
            Log.d(TAG, "e:" + e.getMessage());
        }
        // This activity is not finished here, so it stays in the task beneath the game activity.
        startMainGameActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent called");
        Bundle extras = intent.getExtras();
        if (extras == null) {
            FirebaseCrashlytics.getInstance().log("extras is null");
            Log.i(TAG, "extras is null");
        } else {
            FirebaseCrashlytics.getInstance().log("extras is not null");
            Log.i(TAG, "extras is not null");
            // The default "" means an intent without a "key" extra never matches "showad".
            String key = extras.getString("key", "");
            if ("showad".equals(key)) {
                String showParams = extras.getString("showParams", "");
                Log.i(TAG, "Showing ad with params: " + showParams);
                // showParams is passed as the ad type argument of showAds. For example, extras
                // {key: "showad", showParams: "rewarded"} call showAds("rewarded").
                AdIronSourceClientSdk.getInstance().showAds(showParams);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause called");
        // The call is posted to the main thread and does nothing until the controller exists.
        AdIronSourceClientSdk.getInstance().onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume called");
        AdIronSourceClientSdk.getInstance().onResume();
    }
}
