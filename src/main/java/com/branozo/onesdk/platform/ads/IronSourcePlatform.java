/*
 * Adapts the IronSource LevelPlay mediation SDK to the AdvertisementPlatform contract and reports
 * init, load and show outcomes to the AdvertisementListener under the Mediation platform. init
 * must run first: it takes the app key from args[0], attaches the rewarded and interstitial
 * listeners and starts the SDK. Rewarded availability flows through onLoadResult with the rewarded
 * flag true, while interstitials are loaded explicitly and loaded again after each close or, on
 * failure, after a growing delay. Show results come from completion flags that the listener
 * callbacks set, and are reported 1.5 s after an ad closes, with every timer posted on the shared
 * _handler.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.branozo.onesdk.PlatformEnum;

public class IronSourcePlatform extends AdvertisementPlatform {
    private static final String TAG = "IronSourcePlatform";

    public IronSourcePlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    /**
     * Stays empty unless init receives at least one argument, and an empty key makes init report
     * failure without starting the SDK.
     */
    private String _appKey = "";
    /**
     * Whether the current rewarded ad counts as watched; showAds resets it, and onAdRewarded or
     * the watch timer sets it.
     */
    private boolean _isShowComplete = false;
    /**
     * Whether the current interstitial was shown; showAds resets it, onAdShowSucceeded sets it and
     * onAdClosed reports it.
     */
    private boolean _isInterstitialComplete = false;
    /**
     * Interstitial retry delay in seconds, doubled before each retry, so starting from 5 the
     * retries wait 10 s, 20 s, 40 s and so on; nothing here lowers it again.
     */
    private int _delaySeconds = 5;
    /**
     * Cleared by each loadInterstitialAd call; while it is true, onAdLoadFailed neither reports
     * nor retries.
     */
    private boolean _interstitialAdLoaded = false;
    /**
     * The 8 s open timer of the last rewarded ad, cancelled when the next rewarded ad is shown.
     */
    private Runnable _watchTimer = null;

    @Override
    protected void init(String... args) {
        // This class sets _isInited only in the SDK's initialization callback.
        if (this._isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(args);

        // Only args[0] is read, as the app key; further arguments are ignored.
        if (args.length >= 1) {
            this._appKey = args[0];
        }

        if (!TextUtils.isEmpty(_appKey)) {
            // Both listeners are attached before IronSource.init, so they are already in place
            // when the SDK begins raising ad events.
            IronSource.setLevelPlayRewardedVideoListener(_LPRewardedVideoListener);
            IronSource.setLevelPlayInterstitialListener(_LPInterstitialListener);
            IronSource.init(_activity, _appKey, new InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    Log.i(TAG, "onInitializationComplete");
                    _advertisementListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
                    _isInited = true;
                }
            });
            try {
                // Validate the integration only in debuggable builds.
                if ((_activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    IntegrationHelper.validateIntegration(_activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a key the SDK is never started and failure is reported at once.
            _advertisementListener.onInitResult(false, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected boolean isReady(boolean rewarded) {
        // Maps the rewarded flag to the matching SDK availability query.
        return rewarded ? IronSource.isRewardedVideoAvailable() : IronSource.isInterstitialReady();
    }

    @Override
    protected void loadAds(String... args) {
        // Requests an interstitial load; rewarded videos load on their own, so only rewarded
        // availability is reported here. args are ignored.
        loadInterstitialAd();
        // Rewarded availability is reported here and again by onAdAvailable or onAdUnavailable, so
        // the listener may get the same result twice.
        if (isReady(true)) {
            this._advertisementListener.onLoadResult(true, true, PlatformEnum.Mediation.getPlatform(), "");
        } else {
            this._advertisementListener.onLoadResult(false, true, PlatformEnum.Mediation.getPlatform(), "");
        }
    }

    @Override
    protected void showAds(boolean rewarded, String... args) {
        if (isReady(rewarded)) {
            if (rewarded) {
                this._isShowComplete = false;
                // Cancels any watch timer still pending from a previous rewarded ad, so it cannot
                // set _isShowComplete for this one.
                _handler.removeCallbacks(_watchTimer);
                // args[0], when given, is passed on as the placement name; interstitials ignore
                // args.
                if (args.length >= 1) {
                    IronSource.showRewardedVideo(args[0]);
                } else {
                    IronSource.showRewardedVideo();
                }
            } else {
                _isInterstitialComplete = false;
                IronSource.showInterstitial();
            }
        } else {
            // A not-ready show fails at once and leaves the completion flags unchanged.
            this._advertisementListener.onShowResult(false, rewarded, PlatformEnum.Mediation.getPlatform(), "Ad is not ready");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle events are forwarded to the SDK after the base class handles them.
        IronSource.onPause(_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(_activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    private final LevelPlayRewardedVideoListener _LPRewardedVideoListener = new LevelPlayRewardedVideoListener() {
        @Override
        public void onAdAvailable(AdInfo adInfo) {
            Log.i(TAG, "onAdAvailable:" + adInfo.getAdNetwork());
            // Availability changes are reported as rewarded load results.
            _advertisementListener.onLoadResult(true, true, PlatformEnum.Mediation.getPlatform(), "");
        }

        @Override
        public void onAdUnavailable() {
            Log.i(TAG, "onAdUnavailable");
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Mediation.getPlatform(), "");
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            Log.i(TAG, "onAdShowFailed:" + adInfo.getAdNetwork() + ", " +
                    ((ironSourceError != null) ? ironSourceError.toString() : ""));
            // A failed show is reported immediately, with the error text or a fixed message when
            // the error is null.
            _advertisementListener.onShowResult(false, true, PlatformEnum.Mediation.getPlatform(),
                    ironSourceError != null ? ironSourceError.toString() : "IronSourceError is null");
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            Log.i(TAG, "onAdOpened:" + adInfo.getAdNetwork());
            // Treat the ad as watched once it has been open for 8 seconds.
            _watchTimer = new Runnable() {
                @Override
                public void run() {
                    _isShowComplete = true;
                }
            };
            // Example: if the ad opens at 0 s, the flag becomes true at 8 s even when no reward
            // callback arrives.
            _handler.postDelayed(_watchTimer, 8000);
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            Log.i(TAG, "onAdClosed:" + adInfo.getAdNetwork());
            // The 1.5 s delay lets a reward callback arriving just after close still set the flag.
            // Example: an ad opened at 0 s and closed at 5 s is read at 6.5 s, before the 8 s
            // timer fires, so without onAdRewarded it reports false.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _advertisementListener.onShowResult(_isShowComplete, true, PlatformEnum.Mediation.getPlatform(), "");
                }
            }, 1500);
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            Log.i(TAG, "onAdRewarded:" + adInfo.getAdNetwork());
            // A reward marks the ad as watched however long it stayed open.
            _isShowComplete = true;
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            Log.i(TAG, "onAdClicked:" + adInfo.getAdNetwork());
        }
    };

    private final LevelPlayInterstitialListener _LPInterstitialListener = new LevelPlayInterstitialListener() {
        // The interstitial ad was closed; report the result and load the next one.
        @Override
        public void onAdClosed(AdInfo adInfo) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdClosed:" + adInfo.getAdNetwork());
            // As with rewarded ads, the result is read 1.5 s after close.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _advertisementListener.onShowResult(_isInterstitialComplete, false, PlatformEnum.Mediation.getPlatform(), "");
                }
            }, 1500);
            // The next load starts right away, before the delayed result is delivered.
            loadInterstitialAd();
        }

        // The interstitial ad was shown.
        @Override
        public void onAdShowSucceeded(AdInfo adInfo) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdShowSucceeded:" + adInfo.getAdNetwork());
            // Only a successful show lets the close report true.
            _isInterstitialComplete = true;
        }

        // The interstitial ad failed to show.
        @Override
        public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdShowFailed:" + adInfo.getAdNetwork() + ", " +
                    ((error != null) ? error.toString() : ""));
            // The failure is reported now, not through onAdClosed.
            _isInterstitialComplete = false;
            _advertisementListener.onShowResult(false, false, PlatformEnum.Mediation.getPlatform(),
                    error != null ? error.toString() : "IronSourceError is null");
        }

        // Invoked when the ad was clicked.
        @Override
        public void onAdClicked(AdInfo adInfo) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdClicked:" + adInfo.getAdNetwork());
        }


        // Invoked when the interstitial ad view has opened.
        @Override
        public void onAdOpened(AdInfo adInfo) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdOpened:" + adInfo.getAdNetwork());
        }

        // Indicates that the ad has succesfully loaded
        @Override
        public void onAdReady(AdInfo adInfo) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdReady:" + adInfo.getAdNetwork());
            // A ready interstitial is reported with the rewarded flag false.
            _advertisementListener.onLoadResult(true, false, PlatformEnum.Mediation.getPlatform(), "");
        }

        // Indicates that the ad failed to be downloaded; retry with a doubled delay.
        @Override
        public void onAdLoadFailed(IronSourceError error) {
            Log.i(TAG, "LevelPlayInterstitialListener onAdLoadFailed:" + ((error != null) ? error.toString() : ""));
            // When the flag is set, the failure is only logged.
            if (_interstitialAdLoaded) {
                return;
            }
            _advertisementListener.onLoadResult(false, false, PlatformEnum.Mediation.getPlatform(),
                    error != null ? error.toString() : "IronSourceError is null");
            // The delay is doubled before the retry is posted, so the first retry waits 10 s
            // rather than 5 s.
            _delaySeconds *= 2;
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                }
            }, _delaySeconds * 1000);
        }
    };

    private void loadInterstitialAd() {
        // The flag is cleared before each load so a later failure is reported and retried.
        _interstitialAdLoaded = false;
        IronSource.loadInterstitial();
    }
}
