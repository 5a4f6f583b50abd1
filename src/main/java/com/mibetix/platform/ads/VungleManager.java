/*
 * Sets up the Vungle publisher SDK once, applies auto-rotate orientation and a delayed back button
 * to its global ad config, and relays its events to an IAdCallback tagged 2. Playability changes
 * become adLoad calls, and ad end or unavailability become adPlay calls; onPause and onResume are
 * forwarded only after init.
 */
package com.mibetix.platform.ads;

import android.util.Log;

import com.mibetix.jellyblast.AppActivity;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

public class VungleManager {
    private final VunglePub _vunglePub = VunglePub.getInstance();
    private boolean isInit = false;
    private IAdCallback _callback;
    private static VungleManager _vungleManager;
    private final String TAG = "VungleManager";
    private final static String AppID = "YOUR_VUNGLE_APP_ID";

    public static VungleManager getInstance() {
        if (_vungleManager == null) {
            _vungleManager = new VungleManager();
        }
        return _vungleManager;
    }

    /**
     * The constructor is public, so instances made directly hold their own callback and init flag
     * apart from the one returned by getInstance.
     */
    public VungleManager() {
    }
    
    public void init(IAdCallback callback) {
        if (isInit) return;
        _callback = callback;
        _vunglePub.init(AppActivity.getInstance(), AppID);
        // vungleListener is already assigned here because instance field initializers run before
        // any method is called.
        _vunglePub.setEventListeners(vungleListener);
        // Settings on the global config apply to every later playAd call.
        final AdConfig globalAdConfig = _vunglePub.getGlobalAdConfig();
        globalAdConfig.setOrientation(Orientation.autoRotate);
        globalAdConfig.setBackButtonImmediatelyEnabled(false);
        isInit = true;
    }

    public boolean isReady() {
        return _vunglePub.isAdPlayable();
    }

    private final EventListener vungleListener = new EventListener() {
        @Override
        public void onAdEnd(final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
            Log.i(TAG,"wasSuccessfulView:"+wasSuccessfulView+",wasCallToActionClicked:"+wasCallToActionClicked);
            if (_callback!=null) {
                _callback.adPlay(2, wasSuccessfulView);
            }
        }

        @Override
        @Deprecated
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            Log.i(TAG,"onVideoView:"+isCompletedView+String.valueOf(watchedMillis)+":"+String.valueOf(videoDurationMillis)+":"+String.valueOf(watchedMillis/videoDurationMillis));
        }

        @Override
        public void onAdStart() {
            Log.i(TAG,"onAdStart:");
        }

        @Override
        public void onAdUnavailable(final String reason) {
            Log.i(TAG,"onAdUnavailable:"+reason);
            if (_callback!=null) {
                _callback.adPlay(2, false);
            }
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Log.i(TAG,"onAdPlayableChanged:"+isAdPlayable);
            if (_callback!=null) {
                _callback.adLoad(2, isAdPlayable,"");
            }
        }
    };

    public void onPause() {
        if (isInit) {
            _vunglePub.onPause();
        }
    }

    public void onResume() {
        if (isInit) {
            _vunglePub.onResume();
        }
    }

    public void showAd() {
        // Plays without checking init or playability; the log records whether an ad was playable
        // at the time of the call.
        Log.i(TAG,"click vungle ad play-----------"+ _vunglePub.isAdPlayable());
        _vunglePub.playAd();
    }
}
