/*
 * Wraps AppLovin MAX rewarded video behind the base advertisement platform and reports every
 * outcome to the shared AdvertisementListener under the Mediation platform. init takes the SDK key
 * and the ad unit id, initializes the SDK and, once the SDK's callback fires, marks the platform
 * initialized and starts the first load. loadAds, isReady and showAds do nothing useful until that
 * callback has run. The isLoading flag is shared between loadAds and the load callbacks. The
 * _isShowComplete flag is shared between showAds and the display callbacks, which decide whether a
 * show counts as completed.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.branozo.onesdk.PlatformEnum;

/**
 * AppLovin Max平台
 */
public class AppLovinMaxPlatform extends AdvertisementPlatform {

    private static final String TAG = "AppLovinMaxPlatform";
    /**
     * Created by loadAds from the unit id and stays null until the first load starts, which is why
     * isReady checks for null.
     */
    private MaxRewardedAd rewardedAd;

    AppLovinSdkInitializationConfiguration initConfig;

    /**
     * Set when a load request starts and cleared only by onAdLoaded or onAdLoadFailed, or at once
     * when the unit id is empty. While it is set, another loadAds call reports failure with "ad is
     * loading!".
     */
    private boolean isLoading = false;
    /**
     * Becomes true when the user is rewarded or 8 seconds after the ad is displayed, and
     * onAdHidden reports it as the success value of the show.
     */
    private boolean _isShowComplete = false;

    private String _sdkKey = "";
    private String _unitId = "";

    public AppLovinMaxPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);

    }

    @Override
    protected void init(String... params) {
        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(params);

        // params[0] is the SDK key and params[1] is the ad unit id. With fewer than two values
        // both stay empty, so the key check below reports an init failure.
        if (params.length >= 2) {
            _sdkKey = params[0];
            _unitId = params[1];
        }


        if (!TextUtils.isEmpty(_sdkKey)) {
            initConfig = AppLovinSdkInitializationConfiguration.builder(_sdkKey)
                    .setMediationProvider("max")
                    .build();
            AppLovinSdk.getInstance(_activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration config)
                {
                    Log.i(TAG, "onSdkInitialized");
                    _advertisementListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
                    // _isInited is set only here, inside the SDK callback, so any loadAds or
                    // isReady call made before initialization finishes just logs and returns.
                    _isInited = true;
                    loadAds();
                }
            });
        } else {
            _advertisementListener.onInitResult(false, PlatformEnum.Mediation.getPlatform());
        }
    }


    @Override
    protected boolean isReady(boolean isAdReward) {
        boolean isReady = false;
        if (!_isInited) {
            Log.w(TAG, "not inited!");
            return isReady;
        }
        // The isAdReward argument is not consulted: readiness always means the rewarded ad exists
        // and reports itself ready.
        isReady = rewardedAd != null && rewardedAd.isReady();

        return isReady;
    }

    @Override
    protected void loadAds(String... params) {
        if (!_isInited) {
            Log.w(TAG, "not inited!");
            return;
        }

        if (isLoading) {
            _advertisementListener.onLoadResult(false, true,
                    PlatformEnum.Mediation.getPlatform(), "ad is loading!");
            return;
        }

        // An ad that is already loaded is reported as a successful load without requesting
        // another.
        if (isReady(true)) {
            _advertisementListener.onLoadResult(true, true,
                    PlatformEnum.Mediation.getPlatform(), "ad has been loaded!");
        } else {

            isLoading = true;
            if (!TextUtils.isEmpty(_unitId)) {
                rewardedAd = MaxRewardedAd.getInstance(_unitId);
                rewardedAd.setListener(_maxRewardedAdListener);
                rewardedAd.loadAd();
            } else {
                isLoading = false;
                _advertisementListener.onLoadResult(false, true,
                        PlatformEnum.Mediation.getPlatform(), "_unitId is empty");
            }
            Log.i(TAG, "AppLovinMax start to load ad");
        }

    }

    @Override
    protected void showAds(boolean isVideo, String... params) {
        if (isReady(isVideo)) {
            // Cleared before each show so that the completion value of an earlier ad does not
            // carry into onAdHidden.
            _isShowComplete = false;
            rewardedAd.showAd(_activity);
        } else {
            _advertisementListener.onShowResult(false, isVideo,
                    PlatformEnum.Mediation.getPlatform(), "Ad is not ready");
        }

    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    // Listener

    private final MaxRewardedAdListener _maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            Log.i(TAG, "onAdLoaded");
            _advertisementListener.onLoadResult(true, true,
                    PlatformEnum.Mediation.getPlatform(), "");
            isLoading = false;
        }

        @Override
        public void onAdDisplayed( final MaxAd ad ) {
            // Staying on screen for 8000 ms counts as completion even if onUserRewarded never
            // fires.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _isShowComplete = true;
                }
            }, 8000);

            _advertisementListener.onLog(AD_START_PLAYING,
                    PlatformEnum.Mediation.getPlatform(), ad.getAdUnitId() == null ? "" : ad.getAdUnitId());
            Log.i(TAG, "onAdDisplayed");
        }

        @Override
        public void onAdHidden( final MaxAd ad ) {
            Log.i(TAG, "onAdHidden");
            // The success value is true only if the reward arrived or the delay ran out before the
            // ad closed.
            _advertisementListener.onShowResult(_isShowComplete, true,
                    PlatformEnum.Mediation.getPlatform(), "");
        }

        @Override
        public void onAdClicked( final MaxAd ad ) {
            Log.i(TAG, "onAdClicked");
        }

        @Override
        public void onAdLoadFailed( final String adUnitId, final MaxError error ) {
            Log.i(TAG, "onAdUnavailable");
            _advertisementListener.onLoadResult(false, true,
                    PlatformEnum.Mediation.getPlatform(), "");
            isLoading = false;

        }

        @Override
        public void onAdDisplayFailed( final MaxAd ad, final MaxError error ) {
            Log.i(TAG, "onAdDisplayFailed");
            _advertisementListener.onShowResult(false, true,
                    PlatformEnum.Mediation.getPlatform(),
                    error != null ? error.toString() : "maxError is null");

        }

        @Override
        public void onUserRewarded( final MaxAd ad, final MaxReward reward ) {
            Log.i(TAG, "onUserRewarded");
            _isShowComplete = true;
        }


    };


}
