/*
 * Adapts the AppLovin incentivized interstitial to the AdvertisementPlatform contract and forwards
 * results to the shared AdvertisementListener under the Applovin platform name. init starts the
 * SDK and creates one rewarded interstitial. After that, loadAds preloads into it and showAds
 * displays it using three listener fields that are built when the object is constructed. showAds
 * clears a shared completion flag, the playback listener records whether the video was fully
 * watched, and the display listener reports that value when the ad is hidden.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.branozo.onesdk.PlatformEnum;

import java.util.Map;

public class ApplovinPlatform extends AdvertisementPlatform {
    private static final String TAG = "ApplovinPlatform";
    private AppLovinIncentivizedInterstitial _rewardInterstitial = null;
    /**
     * Holds the SDK's fully-watched verdict for the current showing; it only has meaning between
     * showAds and adHidden.
     */
    private boolean _isShowComplete = false;

    public ApplovinPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... extras) {
        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(extras);

        // Extras are not read here, and success is always reported once this point is reached.
        AppLovinSdk.initializeSdk(_activity);
        _rewardInterstitial = AppLovinIncentivizedInterstitial.create(_activity);
        _isInited = true;
        _advertisementListener.onInitResult(true, PlatformEnum.Applovin.getPlatform());
    }

    @Override
    protected void loadAds(String... extras) {
        if (_rewardInterstitial != null)
        {
            // The load listener field reports both success and failure; nothing is returned
            // synchronously.
            _rewardInterstitial.preload(_appLovinAdLoadListener);
        } else {
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Applovin.getPlatform(),
                    "rewardInterstitial is null");
        }
    }

    @Override
    protected void showAds(boolean type, String... extras) {
        if (isReady(type)) {
            // Reset only when the ad is actually about to be shown, after the readiness check has
            // passed.
            _isShowComplete = false;
            _rewardInterstitial.show(_activity, _appLovinAdRewardListener, _appLovinAdVideoPlaybackListener, _appLovinAdDisplayListener);
        } else{
            _advertisementListener.onShowResult(false, type, PlatformEnum.Applovin.getPlatform(),
                    "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(final boolean type) {
        // The type argument is ignored because only one rewarded interstitial exists.
        if (_rewardInterstitial != null) {
            return _rewardInterstitial.isAdReadyToDisplay();
        } else {
            return false;
        }
    }

    private final AppLovinAdRewardListener _appLovinAdRewardListener = new AppLovinAdRewardListener() {

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            // Each rejection path in this listener reports a failed show with its own reason
            // string, without regard to the completion flag.
            _advertisementListener.onShowResult(false, true, PlatformEnum.Applovin.getPlatform(),
                    "User has already earned the max amount you allowed for the day at this point");
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            _advertisementListener.onShowResult(false, true, PlatformEnum.Applovin.getPlatform(),
                    "User couldn't be granted a reward for this view");
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            _advertisementListener.onShowResult(false, true, PlatformEnum.Applovin.getPlatform(),
                    "validationRequestFailed");
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            _advertisementListener.onShowResult(false, true, PlatformEnum.Applovin.getPlatform(),
                    "The user selected no when asked if they want to view an ad");
        }
    };

    private final AppLovinAdDisplayListener _appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {

        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // For a normal showing, hiding is the point where the result is reported; if playback
            // never ended with a full watch, the flag is still false from showAds.
            _advertisementListener.onShowResult(_isShowComplete,
                    true, PlatformEnum.Applovin.getPlatform(), "");
        }
    };

    private final AppLovinAdVideoPlaybackListener _appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // The SDK's fully-watched flag; the percentage viewed is not used.
            _isShowComplete = fullyWatched;
        }
    };

    private final AppLovinAdLoadListener _appLovinAdLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            _advertisementListener.onLoadResult(true, true,
                    PlatformEnum.Applovin.getPlatform(), "");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // The numeric SDK error code is passed through in the message, so a code of 5 becomes
            // "error:5".
            _advertisementListener.onLoadResult(false, true,
                    PlatformEnum.Applovin.getPlatform(), "error:" + errorCode);
        }
    };
}
