/*
 * Wraps a reward-ad SDK whose loading runs inside the SDK itself. init checks the API level, takes
 * a game ID from the first argument only, starts the SDK with _unityAdsListener and reports
 * success at once. loadAds requests nothing; it arms a 60-second timer. If onUnityAdsReady has not
 * fired by the end of that timer, the current isReady value is reported as the load result.
 * showAds shows through the SDK, optionally for a placement, and the listener sends finish and
 * error events as show results.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityadsPlatform extends AdvertisementPlatform {
    private static final String TAG = "UnityadsPlatform";
    private static final int MIN_SDK_VERSION = Build.VERSION_CODES.JELLY_BEAN;

    private String _gameID = "";
    /**
     * Set by onUnityAdsReady and cleared by loadAds; while set, a pending timer sends no load
     * result.
     */
    private boolean _shouldNotSendLoadFail = false;

    public UnityadsPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... advertisementInit) {
        // This check runs before the _isInited guard, so on an older device every init call
        // reports a failure.
        if (Build.VERSION.SDK_INT < MIN_SDK_VERSION) {
            _advertisementListener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
            return;
        }

        if (_isInited) {
            Log.w(TAG, "It had inited!");
            return;
        }

        super.init(advertisementInit);

        // There is no meta-data fallback here, so without an argument the game ID stays empty and
        // init fails.
        if (advertisementInit.length >= 1) {
            _gameID = advertisementInit[0];
        }

        if (!TextUtils.isEmpty(_gameID)) {
            UnityAds.initialize(_activity, _gameID, _unityAdsListener);
        } else {
            _advertisementListener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
            return;
        }

        _isInited = true;
        // Success is reported right after initialize is called, without waiting for any SDK
        // callback.
        _advertisementListener.onInitResult(true, PlatformEnum.UnityAds.getPlatform());
    }

    /**
     * If, for example, loadAds ran and no ready callback arrived within 60000 ms, isReady decides
     * the result: false sends "Time out 60s!", and true sends a success with an empty message.
     */
    private void timerCountDownEnd() {
        if (!_shouldNotSendLoadFail) {
            if (_advertisementListener != null) {
                boolean isReady = isReady(true);
                _advertisementListener.onLoadResult(isReady, true, PlatformEnum.UnityAds.getPlatform(), isReady ? "" : "Time out 60s!");
            }
        }
    }

    @Override
    protected void loadAds(String... advertisementLoad) {
        // Each call clears the flag and posts its own timer. Two calls without a ready callback in
        // between lead to two load results.
        _shouldNotSendLoadFail = false;
        // A Handler made without a Looper binds to the calling thread's Looper, so loadAds must be
        // called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                timerCountDownEnd();
            }
        };

        handler.postDelayed(r, 60000);
    }

    @Override
    protected void showAds(boolean isAdReward, String... advertisementShowParams) {
        String placement = "";
        // An empty or missing placement shows through the SDK's default, without a placement
        // argument.
        if (advertisementShowParams.length >= 1) {
            placement = advertisementShowParams[0];
        }

        if (isReady(isAdReward)) {
            if (TextUtils.isEmpty(placement)) {
                UnityAds.show(_activity);
            } else {
                UnityAds.show(_activity, placement);
            }
        } else {
            _advertisementListener.onShowResult(false, isAdReward, PlatformEnum.UnityAds.getPlatform(), "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean isAdReward) {
        // Both isAdReward and any placement are ignored; readiness is the SDK's default readiness.
        return UnityAds.isReady();
    }

    // ====================================== UnityAdListener ===============================================
    private final IUnityAdsListener _unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Every ready callback sends a success, whether or not loadAds was called, and
            // silences the pending timer.
            _shouldNotSendLoadFail = true;
            _advertisementListener.onLoadResult(true, true, PlatformEnum.UnityAds.getPlatform(), "");
        }

        @Override
        public void onUnityAdsFinish(final String placementId, UnityAds.FinishState finishState) {
            // Only a COMPLETED finish counts as success; every other finish state reports false.
            // The placement ID is used as the message.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                _advertisementListener.onShowResult(true, true, PlatformEnum.UnityAds.getPlatform(), placementId);
            } else {
                _advertisementListener.onShowResult(false, true, PlatformEnum.UnityAds.getPlatform(), placementId);
            }
        }

        @Override
        public void onUnityAdsStart(final String placementId) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, final String mes) {
            Log.i(TAG, "onUnityAdsError error=" + error + ",message=" + mes);
            // Every SDK error is reported as a failed show, whatever the SDK was doing when it
            // fired.
            _advertisementListener.onShowResult(false, true, PlatformEnum.UnityAds.getPlatform(), mes);
        }
    };
}
