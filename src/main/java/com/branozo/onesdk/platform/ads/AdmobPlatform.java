/*
 * Wraps the Google Mobile Ads rewarded-video singleton behind the AdvertisementPlatform contract
 * and reports init, load and show outcomes to the shared AdvertisementListener under the Admob
 * platform name. init must run first: it initializes MobileAds with the app id, fetches the
 * rewarded instance and attaches one listener that turns SDK callbacks into listener calls.
 * loadAds builds a request that carries Vungle, Unity and AppLovin mediation extras, and showAds
 * plays the loaded ad. showAds clears the watch-complete flag, the reward callback sets it, and
 * the close callback reports it.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.branozo.onesdk.PlatformEnum;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

public class AdmobPlatform extends AdvertisementPlatform {
    private final String TAG = "AdmobPlatform";
    /**
     * Null until init gets past the app id check; the lifecycle, load, show and ready methods all
     * test it, so calls made before that either no-op or report failure.
     */
    private RewardedVideoAd _mRewardedVideoAd = null;
    /**
     * Set only by onRewarded and cleared at the start of each showAds, so its value at close tells
     * whether this particular showing earned a reward.
     */
    private boolean _bWatchComplete = false;

    public AdmobPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... extras) {
        // A second init returns early without calling onInitResult again.
        if (_isInited) {
            Log.i(TAG, "It's already initialized. Don't reinitialize!!");
            return;
        }
        super.init(extras);
        // extras 1 admob app id
        if (extras.length >= 1) {
            String appID = extras[0];
            if (!TextUtils.isEmpty(appID)) {
                MobileAds.initialize(_activity, appID);
            } else {
                // An empty app id reports failure and returns before _isInited is set, so a later
                // init call can try again.
                _advertisementListener.onInitResult(false, PlatformEnum.Admob.getPlatform());
                return;
            }

            // The listener is attached once here and stays in place for every later load and show
            // on this instance.
            _mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(_activity);
            _mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(TAG, "onRewardedVideoAdLoaded");
                    _advertisementListener.onLoadResult(true, true, PlatformEnum.Admob.getPlatform(), "");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.i(TAG, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.i(TAG, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.i(TAG, "onRewardedVideoAdClosed");
                    // Reports the reward state at close time: if the user closes before onRewarded
                    // fires, the flag is still false from showAds and the showing counts as not
                    // completed.
                    _advertisementListener.onShowResult(_bWatchComplete,true, PlatformEnum.Admob.getPlatform(), "");
                }

                @Override
                public void onRewarded(final RewardItem item) {
                    Log.i(TAG, "onRewarded:" + item.toString());
                    _bWatchComplete = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.i(TAG, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onRewardedVideoAdFailedToLoad:" + errorCode);
                    _advertisementListener.onLoadResult(false, true, PlatformEnum.Admob.getPlatform(),
                            String.valueOf(errorCode));
                }
            });
            // Set only after the app id check and the listener setup have both passed.
            _isInited = true;
            _advertisementListener.onInitResult(true, PlatformEnum.Admob.getPlatform());
        } else {
            // Having no extras at all is treated the same as an empty app id.
            _advertisementListener.onInitResult(false, PlatformEnum.Admob.getPlatform());
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null guards cover calls that arrive before a successful init, when no rewarded
        // instance exists yet.
        if (_mRewardedVideoAd != null && _activity != null) {
            _mRewardedVideoAd.pause(_activity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_mRewardedVideoAd != null && _activity != null) {
            _mRewardedVideoAd.resume(_activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_mRewardedVideoAd != null && _activity != null) {
            _mRewardedVideoAd.destroy(_activity);
        }
    }

    @Override
    protected void loadAds(String... extras) {
        // Needs two values, the ad unit id and then the Vungle placement id; loadAds(unit,
        // placement) starts a load, while a single value reports a load failure.
        if (extras.length > 1) {
            loadRewardedVideoAd(extras[0], extras[1]);
        } else{
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Admob.getPlatform(),
                    "unit id is null!");
        }
    }

    @Override
    protected void showAds(boolean type, String... extras) {
        // Cleared before the readiness check, so a show that cannot start also leaves the flag
        // false.
        _bWatchComplete = false;
        if (_mRewardedVideoAd != null && _mRewardedVideoAd.isLoaded()) {
            _mRewardedVideoAd.show();
        } else{
            _advertisementListener.onShowResult(false,type, PlatformEnum.Admob.getPlatform(),
                    "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(final boolean type) {
        // The type argument is ignored; readiness only means the single rewarded instance has a
        // loaded ad.
        if (_mRewardedVideoAd != null) {
            return _mRewardedVideoAd.isLoaded();
        } else {
            return false;
        }
    }

    private void loadRewardedVideoAd(String unitID, String placementID) {
        if (_mRewardedVideoAd != null) {
            // The placement id is wrapped in a one-element array because the Vungle extras builder
            // takes an array of placements.
            String[] pID = new String[1];
            pID[0] = placementID;
            Bundle extras = new VungleExtrasBuilder(pID).setSoundEnabled(true).build();

            // The Unity and AppLovin adapters get null extras bundles; only Vungle receives
            // settings, here its placement with sound enabled.
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(UnityAdapter.class, null)
                    .addNetworkExtrasBundle(VungleAdapter.class, extras)
                    .addNetworkExtrasBundle(ApplovinAdapter.class, null)
                    .build();
            // The outcome arrives asynchronously through onRewardedVideoAdLoaded or
            // onRewardedVideoAdFailedToLoad.
            _mRewardedVideoAd.loadAd(unitID, request);
        } else{
            _advertisementListener.onLoadResult(false, true,
                    PlatformEnum.Admob.getPlatform(), "init error!");
        }
    }
}
