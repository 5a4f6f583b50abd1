/*
 * Uses a single InMobi interstitial as this platform's ad; init creates it from an app id and a
 * numeric ad unit id, and results go to the shared AdvertisementListener under the Inmobi platform
 * name. The anonymous listener built in init turns load and dismiss callbacks into listener calls.
 * showAds and the reward callback share a completion flag that is reported and then cleared on
 * dismiss. init must succeed first; until it does, loadAds and showAds only report failure.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.branozo.onesdk.PlatformEnum;

import java.util.Map;

public class InmobiPlatform extends AdvertisementPlatform {
    private static final String TAG = "InmobiPlatform";
    /**
     * Zero marks a missing unit id, and init treats it as a failure.
     */
    private long _adUnitID = 0;
    private String _appID = "";
    private InMobiInterstitial _inmobiInterstitial = null;
    private boolean _isComplete = false;

    public InmobiPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... extras) {
        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(extras);

        if (extras.length >= 2) {
            _appID = extras[0];
            // Long.parseLong throws NumberFormatException for a non-numeric id, and nothing here
            // catches it; "12345" becomes 12345L.
            _adUnitID = Long.parseLong(extras[1]);
        }
        // With fewer than two extras the defaults stay empty and zero, so this check fails; a unit
        // id of "0" fails it too.
        if (!TextUtils.isEmpty(_appID) && _adUnitID != 0) {
            InMobiSdk.init(_activity, _appID);
            _inmobiInterstitial = new InMobiInterstitial(_activity, _adUnitID, new InMobiInterstitial.InterstitialAdListener2() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                    _advertisementListener.onLoadResult(true, false,
                            PlatformEnum.Inmobi.getPlatform(), "");
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    _advertisementListener.onLoadResult(false, false,
                            PlatformEnum.Inmobi.getPlatform(), inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    // Set when InMobi reports the reward action, and read only on dismiss.
                    _isComplete = true;
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

                }

                @Override
                public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                    // Dismissal is where the show result is reported: true only if the reward
                    // callback fired during this showing, after which the flag is cleared for the
                    // next one.
                    _advertisementListener.onShowResult(_isComplete, false,
                            PlatformEnum.Inmobi.getPlatform(), "");
                    _isComplete = false;
                }

                @Override
                public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                }
            });

            _isInited = true;
            _advertisementListener.onInitResult(true, PlatformEnum.Inmobi.getPlatform());
        } else {
            _advertisementListener.onInitResult(false, PlatformEnum.Inmobi.getPlatform());
        }
    }

    @Override
    protected void loadAds(String... extras) {
        if (_inmobiInterstitial != null){
            _inmobiInterstitial.load();
        } else{
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Inmobi.getPlatform(),
                    "inmobiInterstitial is null");
        }
    }

    @Override
    protected void showAds(boolean type, String... extras) {
        if (isReady(type)) {
            // Also cleared before each show, so a set flag can only come from this showing.
            _isComplete = false;
            _inmobiInterstitial.show();
        } else {
            _advertisementListener.onShowResult(false, type, PlatformEnum.Inmobi.getPlatform(),
                    "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean isRewarded) {
        // The type argument is ignored; readiness requires a completed init and the SDK's own
        // ready state.
        if (_isInited && _inmobiInterstitial != null) {
            return _inmobiInterstitial.isReady();
        } else {
            return false;
        }
    }
}
