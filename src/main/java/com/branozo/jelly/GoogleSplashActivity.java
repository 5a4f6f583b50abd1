/*
 * Splash screen that uses the Google splash layout and closes either five seconds after
 * onPostDelayed or at once through exitSplashFinsh. The static _instance, set in onCreate only
 * when empty, lets the delayed task and both methods reach the live activity. onDestroy and
 * exitSplashFinsh clear it together with the handler. On create the activity also logs whether a
 * font asset is packaged.
 */
package com.branozo.jelly;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;

import java.io.InputStream;

public class GoogleSplashActivity extends JellyBaseSplashActivity {
    static final String TAG = "GoogleSplashActivity";

    public static GoogleSplashActivity _instance = null;
    private  Handler _handler = new Handler();
    private long TIME_DURATION = 2 * 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        splashLayout = "google_jellyblast_splash_activity";
        super.onCreate(savedInstanceState);

        if (_instance == null) {
            _instance = this;
        }
        Log.i("hahaha", "has japanFont.ttf:" + hasInstallAssetPack());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_instance != null) {
            // Cancels a pending finish so it cannot fire after destruction. Because the handler is
            // then nulled, later calls to onPostDelayed or exitSplashFinsh skip it.
            _handler.removeCallbacks(mFinishTask);
        }
        _instance = null;
        _handler = null;
    }
    private boolean hasInstallAssetPack() {
        boolean result = false;
        AssetManager assetMgr = getAssets();
        InputStream assetStream = null;
        if (assetMgr != null) {
            try {
                // The open call succeeds only if japanFont.ttf is packaged in assets; a missing
                // file throws and leaves result false.
                assetStream = assetMgr.open("japanFont.ttf");
                if (assetStream != null) {
                    result = true;
                    assetStream.close();
                }
            } catch (Exception e) {

            }
        }
        return result;
    }
    private final Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            if(GoogleSplashActivity._instance != null) {
                GoogleSplashActivity._instance.finish();
            }
        }
    };
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    public  void onPostDelayed(){
        if (_instance != null && _handler != null){
            // Finishes the splash 5000 ms later unless exitSplashFinsh or onDestroy removes the
            // task first.
            _handler.postDelayed(mFinishTask, 5000);
        }
    }

    /**
     * Removes the delayed finish before finishing now, so finish does not run a second time.
     * Clearing the static state then makes further calls do nothing.
     */
    public  void exitSplashFinsh(){
        if (_handler != null){
            _handler.removeCallbacks(mFinishTask);
        }
        if(_instance != null){
            _instance.finish();
        }
        _handler = null;
        _instance = null;
    }
}
