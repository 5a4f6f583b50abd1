/*
 * Base class for ad network adapters driven by the controller. Subclasses must report whether an
 * ad is ready and implement loading and showing, and they may override any of the no-op init,
 * lifecycle and debug hooks. The controller builds each subclass through a public (Activity,
 * AdvertisementListener) constructor and calls these methods through the platform key it stored
 * the subclass under.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

public abstract class AdvertisementPlatform {

    protected static final String AD_START_PLAYING = "VideoDidStartPlaying";
    protected Activity _activity;
    protected AdvertisementListener _advertisementListener;
    protected Handler _handler = null;
    protected boolean _isInited = false;

    protected AdvertisementPlatform(Activity activity, AdvertisementListener advertisementListener)
    {
        _activity = activity;
        _advertisementListener = advertisementListener;
        // new Handler() binds to the Looper of the constructing thread, so adapters must be built
        // on a thread that has one, such as the main thread.
        _handler = new Handler();
    }

    protected void init(String... paramList) {

        
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
    }

    /**
     * The controller's onBackPressed returns true when this returns true for any platform.
     */
    protected boolean onBackPressed() {

        return false;
    }

    protected void onConfigurationChanged(Configuration newConfig)
    {
        
    }

    protected void onCreate()
    {
        
    }

    protected void onDestroy()
    {
        
    }

    protected void onNewIntent(Intent intent)
    {
        
    }

    protected void onPause()
    {
        
    }

    protected void onRestart()
    {
        
    }

    protected void onResume()
    {
        
    }

    protected void onStart()
    {
        
    }

    protected void onStop()
    {
        
    }

    protected abstract boolean isReady(boolean isAdReward);

    protected abstract void showAds(boolean isAdReward, String... paramList);

    protected abstract void loadAds(String... paramList);

    protected void showDebugActivity(){

    }
}
