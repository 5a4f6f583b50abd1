/*
 * Wraps a reward-video SDK that needs global setup. init reads an app ID and a position ID from
 * arguments or meta-data, initializes the SDK with a config, and prepares a loader and one AdSlot
 * reused for every request. loadAds refuses while a load is running or an ad is held; otherwise
 * load() requests an ad, stores it, attaches interaction and download listeners, and then reports
 * success. showAds shows the held ad and drops its reference, so the next loadAds fetches a fresh
 * one. _isShowReported makes sure one show produces one result: the reward or video-error callback
 * sends it, and the close callback sends one only if neither did.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

public class ToutiaoadPlatform extends AdvertisementPlatform{
    private static final String TAG = "ToutiaoadPlatform";
    private TTAdManager adManager = null;
    private TTAdNative adNative = null;
    /**
     * Holds the single loaded ad; it is non-null only between a successful load and the next
     * showAds call.
     */
    private TTRewardVideoAd rewardVideoAd = null;
    private AdSlot adSlot = null;
    private String _appID = null;
    private String _posID = null;
    /**
     * True from load() until the SDK calls onError or onRewardVideoAdLoad.
     */
    private boolean isLoading = false;
    /**
     * Set once the shown ad has sent its show result, so its close does not send another.
     */
    private boolean _isShowReported = false;


    protected ToutiaoadPlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... advertisementInit) {
        if(_isInited){
            Log.w(TAG, "It has inited!");
            return;
        }
        super.init(advertisementInit);

        // Both IDs come from the arguments only when at least two are given; otherwise each one is
        // read from meta-data.
        if(advertisementInit.length >= 2) {
            _appID = advertisementInit[0];
            _posID = advertisementInit[1];
        }

        if(TextUtils.isEmpty(_appID)){
            _appID = AndroidUtil.getMetaValue(_activity, "toutiaoad_appid");
        }

        if(TextUtils.isEmpty(_posID)) {
            _posID = AndroidUtil.getMetaValue(_activity, "toutiaoad_posid");
        }

        // Missing IDs report a failed init before the SDK is touched, and _isInited stays false.
        if(TextUtils.isEmpty(_appID) || TextUtils.isEmpty(_posID)) {
            _advertisementListener.onInitResult(false, PlatformEnum.Toutiaoad.getPlatform());
            return;
        }

        // The SDK is set up with the application context, not the activity.
        TTAdSdk.init(_activity.getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(_appID)
                        .useTextureView(false) //Usage of the TextureView, using SurfaceView by default.
                        .appName("JELLY BLAST")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //Whether to allow the SDK to  show notification in download progress.
                        .allowShowPageWhenScreenLock(true) //if it can show on lockscreen.
                        .directDownloadNetworkType(4, 3) //If an ad is allowed to be downloaded directly in this network state.
                        .supportMultiProcess(false) //Does it support multi-process.
                        .build());

        adManager = TTAdSdk.getAdManager();
        adNative = adManager.createAdNative(_activity.getApplicationContext());
        // The slot is built once here, and load() passes this same slot on every request.
        adSlot = new AdSlot.Builder()
                .setCodeId(_posID)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("test")
                .setRewardAmount(1)
                .setUserID("")
                .setOrientation(1)
                .build();

        _isInited = true;
        _advertisementListener.onInitResult(true, PlatformEnum.Toutiaoad.getPlatform());
    }

    @Override
    protected void loadAds(String... advertisementLoad) {
        Log.i(TAG, "loadAds");

        // The loading check comes before the ready check, so a load in progress gets "ad is
        // loading!" even if an ad is also held.
        if(isLoading) {
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Toutiaoad.getPlatform(), "ad is loading!");
            return;
        }

        if(isReady(true)) {
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Toutiaoad.getPlatform(), "ad has loaded!");
            return;
        }

        // Before init succeeds, adNative is null; this guard skips load(), and no result is sent.
        if(_isInited) {
            isLoading = true;
            Log.i(TAG, "start to load ad");
            load();
        }
    }

    private void load(){
        // The listener is a new anonymous object for each request, so each loaded ad gets its own
        // interaction listener.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, String.format("onError code:%d, message:%s", code, message));
                // isLoading is cleared on both outcomes, so the next loadAds call is accepted.
                isLoading = false;
                _advertisementListener.onLoadResult(false, true, PlatformEnum.Toutiaoad.getPlatform(), String.format("code:%d, message:%s", code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG, "onRewardVideoAdLoad");
                isLoading = false;
                // A newly loaded ad replaces any reference held before.
                rewardVideoAd = ad;
                // The show result comes from onRewardVerify or a video error; a close before
                // either reports an unrewarded show.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "onAdClose");
                        // For example, a user who closes before any reward or error callback gets
                        // one false result here; after onRewardVerify, the close sends nothing
                        // more.
                        if (!_isShowReported) {
                            _advertisementListener.onShowResult(false, true, PlatformEnum.Toutiaoad.getPlatform(), "");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG, "onVideoError");
                        _isShowReported = true;
                        // The flag is set before reporting, so the close that follows does not
                        // send a second result.
                        _advertisementListener.onShowResult(false, true, PlatformEnum.Toutiaoad.getPlatform(), "video error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i(TAG, "onRewardVerify");
                        _isShowReported = true;
                        // The SDK's verification value becomes the success value of the show as it
                        // stands.
                        _advertisementListener.onShowResult(rewardVerify, true, PlatformEnum.Toutiaoad.getPlatform(), "");
                    }
                });

                // The download listener is attached with empty callbacks, so download progress is
                // not reported to the caller.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Sent last so a caller that shows from this callback finds the ad ready.
                _advertisementListener.onLoadResult(true, true,  PlatformEnum.Toutiaoad.getPlatform(), "");
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "onRewardVideoCached");
            }
        });
    }

    @Override
    protected void showAds(boolean isAdReward, String... advertisementShowParams) {
        if(isReady(isAdReward)){
            // Reset for each show, so the flag left by an earlier ad cannot hide this show's
            // close.
            _isShowReported = false;
            rewardVideoAd.showRewardVideoAd(_activity);
            // Clearing the field makes isReady false at once, so a loadAds during or after the
            // show starts a fresh load instead of replying "ad has loaded!".
            rewardVideoAd = null;
        }else {
            _advertisementListener.onShowResult(false, isAdReward, PlatformEnum.Toutiaoad.getPlatform(), "ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean isAdReward) {
        // isAdReward is ignored. Ready means an ad object is held.
        return rewardVideoAd != null;
    }
}
