/*
 * Wraps a mediation SDK's reward-video ad. init sets up the SDK for its foreign zone, takes the
 * shared reward-video instance, attaches _adListener and always reports success under the
 * Mediation platform. loadAds does nothing, so readiness comes only from the SDK instance. showAds
 * needs a ready ad and a non-empty scene name as its first parameter. The reward callbacks set
 * _isShowComplete, and onVideoAdClosed reports it as the show result.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.avidly.ads.AvidlyAdsSdk;
import com.avidly.ads.AvidlyRewardVideoAd;
import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;
import com.branozo.onesdk.PlatformEnum;

public class UpltvPlatform extends AdvertisementPlatform {
    private static final String TAG = "UpltvPlatform";
    private AvidlyRewardVideoAd _videoAd = null;
    /**
     * Cleared at each show, set by the reward callback and cleared by the no-reward callback. Its
     * value at close is the reported result.
     */
    private boolean _isShowComplete = false;

    protected UpltvPlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... advertisementInit) {
        // There is no _isInited guard here, so each call sets up the SDK again and sends another
        // init success.
        super.init(advertisementInit);
        AvidlyAdsSdk.init(_activity.getApplicationContext(), AvidlyAdsSdk.AvidlyAdsGlobalZone.AvidlyAdsGlobalZoneForeign);
        AvidlyAdsSdk.setDebuggable(false);
        // The instance comes from getInstance, and the listener set next is attached to that same
        // instance.
        _videoAd = AvidlyRewardVideoAd.getInstance(_activity);
        _videoAd.setAvidlyVideoAdListener(_adListener);
        _isInited = true;
        if (_advertisementListener != null) {
            _advertisementListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected void loadAds(String... advertisementLoad) {
        // Not used
    }

    @Override
    protected void showAds(boolean isAdReward, String... advertisementShowParams) {
        // The first show parameter is used as the scene name; a missing or empty one is refused
        // like an unready ad.
        if (isReady(isAdReward) && advertisementShowParams.length >= 1 && !TextUtils.isEmpty(advertisementShowParams[0])) {
            _isShowComplete = false;
            _videoAd.show(advertisementShowParams[0]);
        } else {
            if (_advertisementListener != null) {
                // Failure is reported with isAdReward as true, whatever the caller passed.
                _advertisementListener.onShowResult(false, true, PlatformEnum.Mediation.getPlatform(), "Ad is not ready");
            }
            Log.i(TAG, "Advertisement is not ready or showScene is empty.");
        }
    }

    @Override
    protected boolean isReady(boolean isAdReward) {
        return _videoAd != null && _videoAd.isReady();
    }

    @Override
    protected void showDebugActivity() {
        Log.i(TAG, "showDebugActivity, _videoAd:" + (_videoAd != null));
        if (_videoAd != null) {
            _videoAd.showVideoDebugActivity(_activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_videoAd != null) {
            _videoAd.destroy();
        }
    }

    private AvidlyRewardVideoAdListener _adListener = new AvidlyRewardVideoAdListener() {
        @Override
        public void onVideoAdClicked() {
            Log.i(TAG, "onVideoAdClicked");
        }

        @Override
        public void onVideoAdDontReward(String videoAdworldId) {
            Log.i(TAG, "onVideoAdDontReward");
            // The no-reward callback clears the flag that the reward callback sets, so the
            // callback that arrives last decides the reported result.
            _isShowComplete = false;
        }

        @Override
        public void onVideoAdReward() {
            Log.i(TAG, "onVideoAdReward");
            _isShowComplete = true;
        }

        @Override
        public void onVideoAdDisplayed() {
            Log.i(TAG, "onVideoAdDisplayed");
        }

        @Override
        public void onVideoAdClosed() {
            Log.i(TAG, "onVideoAdClosed");
            if (_advertisementListener != null) {
                // A close with no reward callback during the show reports false, because showAds
                // cleared the flag.
                _advertisementListener.onShowResult(_isShowComplete, true, PlatformEnum.Mediation.getPlatform(), "");
            }
        }
    };

}
