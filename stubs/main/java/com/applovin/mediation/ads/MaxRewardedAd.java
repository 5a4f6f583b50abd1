// Stand-in for the AppLovin MAX SDK (not served by any registry here): only the members this project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final String TAG = "MaxRewardedAd";
    // MaxErrorCode.FULLSCREEN_AD_NOT_READY
    private static final int FULLSCREEN_AD_NOT_READY = -24;
    private static final Map<String, MaxRewardedAd> _instances = new HashMap<>();

    private final String _adUnitId;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener _listener;
    private MaxAd _loadedAd = null;

    private MaxRewardedAd(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = _instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            _instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        _listener = listener;
    }

    public boolean isReady() {
        return _loadedAd != null;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + _adUnitId);
        // Every load is filled with a placeholder ad.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _loadedAd = new MaxAd() {
                    @Override
                    public String getAdUnitId() {
                        return _adUnitId;
                    }
                };
                _listener.onAdLoaded(_loadedAd);
            }
        });
    }

    /**
     * Displayed, rewarded and hidden are all called in one posted step, so the reward always
     * comes, unlike AppLovin MAX, where the reward follows the ad being watched and hidden follows
     * the user closing it.
     */
    public void showAd(Activity activity) {
        final MaxAd ad = _loadedAd;
        if (ad == null) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    _listener.onAdDisplayFailed(null, new MaxError() {
                        @Override
                        public String toString() {
                            return "MaxError{code=" + FULLSCREEN_AD_NOT_READY + ", message=Attempting to show ad that is not ready}";
                        }
                    });
                }
            });
            return;
        }
        // A shown ad is used up; the next show needs a new load.
        _loadedAd = null;
        Log.i(TAG, "showAd " + _adUnitId);
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _listener.onAdDisplayed(ad);
                _listener.onUserRewarded(ad, new MaxReward() {
                });
                _listener.onAdHidden(ad);
            }
        });
    }
}
