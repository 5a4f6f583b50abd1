/*
 * Wraps a reward-video SDK behind AdvertisementPlatform. init takes an app key from its first
 * argument, or else from the manifest meta-data "shenqiad_appkey". It then builds the SDK object
 * with a shared listener, reports init and starts the first load straight away. The listener turns
 * SDK callbacks into load and show results on _advertisementListener, and clears isLoading when a
 * load ends. isReady asks the SDK directly, and onDestroy releases the SDK object.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.shenqi.listener.VideoListener;
import com.shenqi.sqsdk.SQVideo;

public class ShenqiadPlatform extends AdvertisementPlatform{
    private static final String TAG = "ShenqiadPlatform";
    private String _appKey = null;
    /**
     * True only between a started fetch and its ready or failed callback; loadAds refuses to start
     * another while it is set.
     */
    private boolean isLoading = false;
    private SQVideo sqVideo = null;

    /**
     * One listener instance is handed to the SDK in init, so every ad fetched by this platform
     * reports through it.
     */
    private VideoListener listener = new VideoListener() {
        @Override
        public void onVideoAdReady() {
            Log.w(TAG, "onVideoAdReady");
            isLoading = false;
            // Every result here is sent with the reward flag set to true, because this platform
            // only serves reward video.
            _advertisementListener.onLoadResult(true, true, PlatformEnum.Shenqiad.getPlatform(), "");

        }

        @Override
        public void onVideoAdFailed(String message) {
            Log.w(TAG, "onVideoAdFailed:" + message);
            isLoading = false;
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Shenqiad.getPlatform(), "msg:" + message);
        }

        @Override
        public void onVideoAdClose() {

        }

        @Override
        public void onVideoAdPlayFailed(String message) {
            Log.w(TAG, "onVideoAdPlayFailed:" + message);
            _advertisementListener.onShowResult(false, true,PlatformEnum.Shenqiad.getPlatform(), message);
        }

        @Override
        public void onVideoAdPlayComplete() {
            Log.w(TAG, "onVideoAdPlayComplete");
            // A fully played video counts as a successful, rewarded show.
            _advertisementListener.onShowResult(true, true,PlatformEnum.Shenqiad.getPlatform(), "");
        }
    };


    protected ShenqiadPlatform(Activity activity, AdvertisementListener advertisementListener) {
        super(activity, advertisementListener);
    }

    @Override
    protected void init(String... advertisementInit) {
        if(_isInited) {
            Log.w(TAG, "It has inited!");
            return;
        }

        super.init(advertisementInit);

        // A non-empty first argument takes priority over the manifest value; an empty one falls
        // through to the meta-data lookup.
        if(advertisementInit.length >= 1) {
            _appKey = advertisementInit[0];
        }

        if(TextUtils.isEmpty(_appKey)){
            _appKey = AndroidUtil.getMetaValue(_activity, "shenqiad_appkey");
        }

        // With no key found, init sends no onInitResult and leaves _isInited false, so a later
        // init call can try again.
        if(TextUtils.isEmpty(_appKey)) {
            return;
        } else {
            sqVideo = new SQVideo(_activity, _appKey, listener);
            _isInited = true;
            _advertisementListener.onInitResult(_isInited, PlatformEnum.Shenqiad.getPlatform());
            // The first load starts right after a successful init, so the caller does not need to
            // call loadAds first.
            loadAds();
        }
    }

    @Override
    protected void loadAds(String... advertisementLoad) {
        Log.w(TAG, "loadAds");

        // An ad that is already ready is turned away with the same "ad is loading!" message as a
        // load in progress.
        if(isLoading || isReady(true)) {
            _advertisementListener.onLoadResult(false, true, PlatformEnum.Shenqiad.getPlatform(), "ad is loading!");
            return;
        }

        // Before init succeeds, sqVideo is null; this guard skips the fetch, and no result is
        // sent.
        if(_isInited) {
            isLoading = true;
            Log.w(TAG, "start to loadad");
            sqVideo.fetcgedVideo();
        }
    }

    @Override
    protected void showAds(boolean isAdReward, String... advertisementShowParams) {
        if(isReady(isAdReward)){
            sqVideo.playVideoAd(_activity);
        }else {
            _advertisementListener.onShowResult(false, isAdReward, PlatformEnum.Shenqiad.getPlatform(), "Ad is not ready");
        }
    }

    @Override
    protected boolean isReady(boolean isAdReward) {
        // isAdReward is ignored; readiness depends only on the SDK object existing and reporting a
        // video ready.
        return sqVideo != null && sqVideo.isVideoReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sqVideo != null) {
            sqVideo.onDestory();
        }
    }
};
