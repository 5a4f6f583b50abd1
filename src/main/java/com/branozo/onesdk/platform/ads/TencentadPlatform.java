/*
 * Wraps a reward-video SDK. init needs both an app ID and an ad ID, taken from the first two
 * arguments or from manifest meta-data, and builds one RewardVideoAD bound to adListener. loadAds
 * asks the SDK to load, and adListener.onADLoad marks the ad loaded. isReady then checks that the
 * ad is loaded, not yet shown and not near expiry. showAds clears the reward flag and marks a show
 * in progress. onReward and onADClose turn that state into one show result, and onError reports a
 * failed show or a failed load depending on whether a show is running.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Locale;

public class TencentadPlatform extends AdvertisementPlatform{
    private static final String TAG = "TencentadPlatform";
    private RewardVideoAD rewardVideoAD;
    private String _appID = null;
    private String _adID = null;
    /**
     * Set by onReward during a show; onADClose reports it as the show's success value and then
     * clears it.
     */
    private boolean _canReward = false;
    /**
     * Set in onADLoad and cleared in onADShow, so a shown ad is never ready again until a new load
     * completes.
     */
    private boolean isLoaded;
    /**
     * True from showAds until the ad closes or fails, so an SDK error in that time is a show error.
     */
    private boolean _isShowing = false;

    protected TencentadPlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... advertisementInit) {
        if(_isInited){
            Log.w(TAG, "It had inited!");
            return;
        }

        super.init(advertisementInit);

        // Both IDs are taken from the arguments only when at least two are given; with one
        // argument, both come from meta-data.
        if(advertisementInit.length >= 2) {
            _appID = advertisementInit[0];
            _adID = advertisementInit[1];
        }

        if(TextUtils.isEmpty(_appID)){
            _appID = AndroidUtil.getMetaValue(_activity, "tencentad_appid");
        }

        if(TextUtils.isEmpty(_adID)){
            _adID = AndroidUtil.getMetaValue(_activity, "tencentad_adid");
        }

        // A missing ID reports a failed init and leaves _isInited false, so init can be called
        // again.
        if(TextUtils.isEmpty(_appID) || TextUtils.isEmpty(_adID)) {
            _advertisementListener.onInitResult(false, PlatformEnum.Tencentad.getPlatform());
            return;
        }

        rewardVideoAD = new RewardVideoAD(_activity, _appID, _adID, adListener);
        isLoaded = false;
        _isInited = true;
        _advertisementListener.onInitResult(true, PlatformEnum.Tencentad.getPlatform());
    }

    @Override
    protected void loadAds(String... advertisementLoad) {
        // An already-ready ad is refused with the message "ad is loading!"; no second load starts.
        if (isReady(true)) {
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Tencentad.getPlatform(), "ad is loading!");
        } else if (rewardVideoAD != null) {
            // The result arrives later through adListener.onADLoad or adListener.onError.
            rewardVideoAD.loadAD();
        } else {
            // rewardVideoAD is null only when init has not succeeded.
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Tencentad.getPlatform(), "init error!");
        }
    }

    @Override
    protected void showAds(boolean isAdReward, String... advertisementShowParams) {
        if (isReady(isAdReward)) {
            // Reset here so a reward earned in an earlier show cannot make this show look
            // rewarded.
            _canReward = false;
            _isShowing = true;
            rewardVideoAD.showAD();
        } else {
            _advertisementListener.onShowResult(false, isAdReward, PlatformEnum.Tencentad.getPlatform(), "Ad is not ready");
        }
    }

    /**
     * Ready only if an ad has loaded, has not been shown yet, and is at least 1 s short of its
     * expiry. isAdReward is ignored.
     */
    @Override
    protected boolean isReady(boolean isAdReward) {
        boolean result = false;
        if (isLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;//建议给广告过期时间加个buffer,delta的单位是ms
                // The expiry is compared on the elapsedRealtime clock in milliseconds. For
                // example, with an expiry of 500000 the ad is ready only while elapsedRealtime is
                // below 499000.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    result = true;
                } else {
                    Log.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    result = false;
                }
            } else {
                Log.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                result = false;
            }
        } else {
            Log.i(TAG, "成功加载广告后再进行广告展示！");
            result = false;
        }
        return result;
    }

    private RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            // The expiry is logged as wall-clock time: now + (expiry − elapsedRealtime). An expiry
            // 30000 ms ahead logs a time 30 s from now.
            Log.i(TAG, "load ad success ! expireTime = " + new Date(System.currentTimeMillis() +
                    rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
            isLoaded = true;
            _advertisementListener.onLoadResult(true, true, PlatformEnum.Tencentad.getPlatform(), "");
        }

        @Override
        public void onVideoCached() {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onADShow() {
            Log.i(TAG, "onADShow");
            // Cleared as soon as the ad shows, so isReady turns false even before hasShown would.
            isLoaded = false;
        }

        @Override
        public void onADExpose() {
            Log.i(TAG, "onADExpose");
        }

        @Override
        public void onReward() {
            Log.i(TAG, "onReward");
            _canReward = true;
        }

        @Override
        public void onADClick() {
            Log.i(TAG, "onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
        }

        @Override
        public void onADClose() {
            Log.i(TAG, "onADClose");
            // The show counts as a success only if onReward fired before the close. Closing early
            // reports false with an empty message.
            _advertisementListener.onShowResult(_canReward, true, PlatformEnum.Tencentad.getPlatform(), "");
            _canReward = false;
            _isShowing = false;
        }

        @Override
        public void onError(AdError error) {
            // Error code and message go into one text that serves as both the log line and the
            // result message.
            String textMsg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                    error.getErrorCode(), error.getErrorMsg());
            Log.e(TAG, textMsg);
            // An error during a show goes out as a failed show; any other error as a failed load.
            if (_isShowing) {
                _isShowing = false;
                _advertisementListener.onShowResult(false, true, PlatformEnum.Tencentad.getPlatform(), textMsg);
            } else {
                _advertisementListener.onLoadResult(false, true, PlatformEnum.Tencentad.getPlatform(), textMsg);
            }
        }
    };
}
