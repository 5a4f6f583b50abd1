/*
 * Adapts the AdColony SDK to the AdvertisementPlatform contract, reporting init, load and show
 * outcomes through the shared AdvertisementListener. init configures AdColony once with an app ID
 * and a zone ID, and only when Google Play services is available. loadAds requests an interstitial
 * for the zone, and the interstitial listener keeps the filled ad so isReady and showAds can use
 * it. A reward callback sets _isShowComplete, which onClosed reports as the show result and then
 * clears. When a loaded ad is about to expire, a new one is requested.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branozo.onesdk.PlatformEnum;

public class AdcolonyPlatform extends AdvertisementPlatform {

    private static final String TAG = "AdcolonyPlatform";
    private String _appID = "";
    private String _zoneID = "";
    /**
     * Set to true only by the reward listener registered in init; onClosed reports it as the show
     * result and resets it, so a later ad closed without a reward reports false.
     */
    private boolean _isShowComplete = false;
    private AdColonyInterstitial _adColonyInterstitial = null;
    private AdColonyInterstitialListener _adColonyInterstitialListener = new AdColonyInterstitialListener() {
        // Ad passed back in request filled corresponds to the loaded ad
        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            _advertisementListener.onShowResult(_isShowComplete, false, PlatformEnum.AdColony.getPlatform(), "");
            _isShowComplete = false;
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            super.onExpiring(ad);
            // The expiring ad stays in _adColonyInterstitial until the next fill replaces it, but
            // isReady rejects it once isExpired returns true.
            loadAds();
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Keeps the filled ad for isReady and showAds; it stays until it is shown or the next
            // fill replaces it.
            _adColonyInterstitial = ad;
            _advertisementListener.onLoadResult(true, false, PlatformEnum.AdColony.getPlatform(), "");
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            _advertisementListener.onLoadResult(false, false, PlatformEnum.AdColony.getPlatform(), "");
        }
    };

    public AdcolonyPlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... advertisementInfo) {
        // A repeated init returns here without calling onInitResult again.
        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }
        super.init(advertisementInfo);
        // With fewer than two entries both IDs keep their empty defaults. For example, a single
        // app ID leaves _zoneID empty, so the check below fails and init reports false.
        if (advertisementInfo.length >= 2) {
            _appID = advertisementInfo[0];
            _zoneID = advertisementInfo[1];
        }

        // AdColony is configured only when Play services reports SUCCESS; any other status reports
        // a failed init.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(_activity) == ConnectionResult.SUCCESS) {
            if (!_isInited && !TextUtils.isEmpty(_appID) && !TextUtils.isEmpty(_zoneID)) {
                AdColony.configure(_activity, _appID, _zoneID);
                AdColony.setRewardListener(new AdColonyRewardListener() {
                    @Override
                    public void onReward(AdColonyReward reward) {
                        _isShowComplete = true;
                    }
                });
                _advertisementListener.onInitResult(true, PlatformEnum.AdColony.getPlatform());
                _isInited = true;
            } else {
                _advertisementListener.onInitResult(false, PlatformEnum.AdColony.getPlatform());
            }
        } else {
            _advertisementListener.onInitResult(false, PlatformEnum.AdColony.getPlatform());
        }
    }

    @Override
    protected boolean isReady(boolean isVideo) {
        return _isInited && _adColonyInterstitial != null && !_adColonyInterstitial.isExpired();
    }

    @Override
    protected void loadAds(String... advertisementInfo) {
        // This check does not consult _isInited, so it can run before init; it relies only on the
        // zone ID, which init sets.
        if (!TextUtils.isEmpty(_zoneID) && null != _adColonyInterstitialListener) {
            AdColony.requestInterstitial(_zoneID, _adColonyInterstitialListener);
        } else {
            _advertisementListener.onLoadResult(false, false, PlatformEnum.AdColony.getPlatform(), "zoneid or adColonyInterstitialListener is null");
        }
    }

    @Override
    protected void showAds(boolean isShowVideo, String... advertisementInfo) {
        if (isReady(isShowVideo)) {
            _adColonyInterstitial.show();
            // A shown ad can't be shown again, so isReady stays false until the next fill.
            _adColonyInterstitial = null;
        } else {
            _advertisementListener.onShowResult(false, false, PlatformEnum.AdColony.getPlatform(), "ad is not ready");
        }
    }
}
