/*
 * Drives Audience Network rewarded-video and interstitial ads through the AdvertisementPlatform
 * contract and reports under the constant platform name, with a flag that separates rewarded
 * results from interstitial ones. The class itself is the rewarded-ad listener, while mListener
 * handles interstitials and reloads them with growing delays after errors. init stores the
 * placements and may preload an interstitial, and loadAds creates a fresh rewarded ad each time.
 * Three flags track in-flight loads and showings so callbacks can tell which operation an error
 * belongs to. onResume uses them as a watchdog that reports a failed show when no callback has
 * cleared them.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class AudienceNetworkPlatform extends AdvertisementPlatform implements RewardedVideoAdListener {
    private final static String TAG = "AudienceNetworkPlatform";
    public final static String Platform = "audiencenetwork";

    private String mRewardAdPlacement;
    private String mInterstitialAdPlacement;

    private RewardedVideoAd mRewardVideoAd = null;
    private InterstitialAd mInterstitialAd = null;
    /**
     * Counts consecutive interstitial load failures; reset to zero on a successful load and used
     * to scale the retry delay.
     */
    private int mInterstitialRetry = 0;
    private int mRewardAdRetry = 0;
    private final static int RETRY_LIMIT = 5;
    /**
     * True from loadAds until onAdLoaded or onError, which blocks overlapping rewarded loads.
     */
    private boolean mLoadingRewardAds = false;
    /**
     * True from a successful rewarded show until completion, close, error or the onResume
     * watchdog, whichever comes first; each of these clears it before reporting, so only one show
     * result goes out.
     */
    private boolean mShowingRewardAds = false;
    /**
     * Cleared when the interstitial is displayed, which is also the moment its success is
     * reported.
     */
    private boolean mShowingInterstitialAds = false;

    private InterstitialAdListener mListener = new InterstitialAdExtendedListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            mShowingInterstitialAds = false;
            Log.w(TAG, "Interstitial Ad is displayed.");
            _advertisementListener.onShowResult(true, false, Platform, "");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.w(TAG, "Interstitial Ad is dismissed.");
        }

        @Override
        public void onError(Ad ad, AdError err) {
            Log.w(TAG, "Interstitial Ad is load error:" + err.getErrorMessage());
            _advertisementListener.onLoadResult(false, false, Platform, err.getErrorMessage());
            // The delay grows linearly: the first failure retries after 2000 ms, the second after
            // 4000 ms, up to 10000 ms after the fifth; a sixth consecutive failure stops retrying.
            mInterstitialRetry += 1;
            if (mInterstitialRetry <= RETRY_LIMIT) {
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                }, mInterstitialRetry * 2000);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            mInterstitialRetry = 0;
            Log.w(TAG, "Interstitial Ad is destroyed.");
            _advertisementListener.onLoadResult(true, false, Platform, "");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.w(TAG, "Interstitial Ad is clicked.");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.w(TAG, "Interstitial Ad is impressing.");
        }

        @Override
        public void onInterstitialActivityDestroyed() {
            Log.w(TAG, "Interstitial Ad is destroyed.");
            // When the interstitial's activity is destroyed, a new one is loaded so the next show
            // has an ad ready.
            loadInterstitialAd();
        }
    };

    protected AudienceNetworkPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... extras) {
        if (_isInited)
            return;

        // The do-while(false) lets the missing-extras case break out and still reach the single
        // onInitResult call with _isInited false.
        do {
            // extras[0] :reward ad  placement id, extras[1]: insterstitial ad placement id
            if (extras.length < 1)
                break;
            mRewardAdPlacement = extras[0];

            AudienceNetworkAds.initialize(_activity);
            AdSettings.addTestDevice("5b9701da-719a-4fc2-bd9d-8188051a902f");
            AdSettings.addTestDevice("ca3935ad-766c-40f2-a555-4f62db078d48");

            _isInited = true;

            // Only exactly two extras enable the interstitial; with one, or with more than two,
            // its placement stays null and nothing is preloaded.
            if (extras.length == 2) {
                mInterstitialAdPlacement = extras[1];
                loadInterstitialAd();
            }

        } while (false);

        // A repeated init has already returned without any report; here the flag itself is the
        // result.
        _advertisementListener.onInitResult(_isInited, Platform);
    }

    @Override
    protected void loadAds(String... extras) {
        // The extras are ignored; the rewarded placement comes from init.
        if (mLoadingRewardAds)
            return;
        // Destroy ad to reload recycle memory.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
        mLoadingRewardAds = true;
        // Creating a new ad object for each load means any rewarded ad that was loaded but not
        // shown is discarded.
        mRewardVideoAd = new RewardedVideoAd(_activity, mRewardAdPlacement);
        mRewardVideoAd.setAdListener(this);
        mRewardVideoAd.loadAd(false);
    }

    private void loadInterstitialAd() {
        // Always replaces the previous interstitial, so retries and reloads never hold two
        // instances at once.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        mInterstitialAd = new InterstitialAd(_activity, mInterstitialAdPlacement);
        mInterstitialAd.setAdListener(mListener);
        mInterstitialAd.loadAd();
    }

    @Override
    protected void showAds(boolean isRewardVideo, String... extras) {
        if (isRewardVideo) {
            if (mRewardVideoAd == null || !mRewardVideoAd.isAdLoaded()) {
                _advertisementListener.onShowResult(false, isRewardVideo,
                        Platform, "RewardVideoAd is not ready");
            } else {
                // A false return from show() is reported at once; a true return only marks the
                // showing, and the result is left to the callbacks or the onResume watchdog.
                if (mRewardVideoAd.show()) {
                    mShowingRewardAds = true;
                } else {
                    _advertisementListener.onShowResult(false,isRewardVideo,
                            Platform, "RewardVideoAd is not load.");
                }
            }
        } else {
            if (mInterstitialAd == null || !mInterstitialAd.isAdLoaded()) {
                _advertisementListener.onShowResult(false, isRewardVideo,
                        Platform, "InterstialAd is not ready");
            } else {
                if (mInterstitialAd!= null && mInterstitialAd.show()) {
                    mShowingInterstitialAds = true;
                } else {
                    _advertisementListener.onShowResult(false,isRewardVideo,
                            Platform, "InterstialAd is not ready");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // 1500 ms after the activity resumes, a showing that is still flagged means no completion,
        // close, error or display callback arrived, so a failed show is reported and the flag
        // cleared.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShowingRewardAds) {
                    mShowingRewardAds = false;
                    Log.w(TAG, "Rewarded video ad failed to show: callback is not called.");
                    _advertisementListener.onShowResult(false,true,
                            Platform, "");
                }
                if (mShowingInterstitialAds) {
                    mShowingInterstitialAds = false;
                    Log.w(TAG, "Interstitial video ad failed to show: callback is not called.");
                    _advertisementListener.onShowResult(false,false,
                            Platform, "");
                }
            }
        }, 1500);
    }

    @Override
    protected boolean isReady(boolean isRewardVideo) {
        if (isRewardVideo) {
            // Ready means an ad object exists and reports itself loaded; before the first loadAds
            // the rewarded side is never ready.
            return !(mRewardVideoAd == null  || !mRewardVideoAd.isAdLoaded());
        } else {
            return !(mInterstitialAd == null  || !mInterstitialAd.isAdLoaded());
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.w(TAG, "Reward video play complete.");
        // Clearing the flag here makes the later onRewardedVideoClosed report nothing, so a
        // completed view yields exactly one success report.
        mShowingRewardAds = false;
        _advertisementListener.onShowResult(true,true,
                Platform, "");
    }

    @Override
    public void onError(Ad ad, AdError err) {
        // One error callback serves both loading and showing; the flags decide which result, if
        // any, is reported.
        if (mLoadingRewardAds) {
            mLoadingRewardAds = false;
            Log.w(TAG, "Rewarded video ad failed to load: " + err.getErrorMessage());
            _advertisementListener.onLoadResult(false, true, Platform,
                    err.getErrorMessage());
        }

        if (mShowingRewardAds) {
            mShowingRewardAds = false;
            Log.w(TAG, "Rewarded video ad failed to show: " + err.getErrorMessage());
            _advertisementListener.onShowResult(false, true, Platform,
                    err.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Clearing the load guard lets the next loadAds start.
        mLoadingRewardAds = false;
        Log.w(TAG, "Reward video is loaded.");

        _advertisementListener.onLoadResult(true, true, Platform,
                "");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.w(TAG, "Reward video is clicked.");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.w(TAG, "Reward video is impressing.");
    }

    @Override
    public void onRewardedVideoClosed() {
        Log.w(TAG, "Reward video is closed.");
        // A close while the flag is still set means completion never fired, so it is reported as a
        // failed show.
        if (mShowingRewardAds) {
            mShowingRewardAds = false;
            _advertisementListener.onShowResult(false,true,
                    Platform, "");
        }
    }
}
