/*
 * Adapts an OPPO RewardVideoAd for rewarded video. init takes a position ID from the first param
 * or a meta value, creates the ad with the shared listener, marks itself inited, reports the
 * result and starts the first load, all in the same call. Loads are guarded by isLoading and by
 * isReady, and the listener clears the flag when a load succeeds or fails. A show reports success
 * through onReward, and failure on a play error or on a close without a reward. onDestroy releases
 * the ad.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.RewardVideoAdParams;

// "Oppoad"
public class OppoadPlatform extends AdvertisementPlatform {
	private static final String OP_TAG = "OppoadPlatform";
	/**
	 * Created once in init with a fixed position ID. It stays null if no ID was found.
	 */
	private RewardVideoAd mRewardVideoAd;
	/**
	 * Raised when loadAd is issued and cleared by onAdSuccess or onAdFailed.
	 */
	private boolean isLoading = false;
	private String _posID = null;
	/**
	 * Set by onReward so the close of the same show does not report a second, unrewarded result.
	 */
	private boolean _isRewarded = false;

	protected OppoadPlatform(Activity activity, AdvertisementListener listener) {
		super(activity, listener);
	}

	@Override
	protected void init(String... params) {
		super.init(params);

		// Once an ID was found, a repeat call returns here. Without an ID, _isInited stays false
		// and the next init tries again.
		if (_isInited) {
			Log.w(OP_TAG, "It has inited!");
			return;
		}

		super.init(params);

		// The first param wins. The meta value is used only when it is missing or empty.
		if (params.length >= 1) {
			_posID = params[0];
		}

		if (TextUtils.isEmpty(_posID)) {
			_posID = AndroidUtil.getMetaValue(_activity, "oppoad_pos_id");
		}

		// Without an ID, init ends here without reporting onInitResult.
		if(TextUtils.isEmpty(_posID) == false) {
			mRewardVideoAd = new RewardVideoAd(_activity, _posID, listener);
			_isInited = true;
			_advertisementListener.onInitResult(true, PlatformEnum.Oppoad.getPlatform());
			// _isInited is already true, so this first load passes the guard in loadAds.
			loadAds();
		}
	}

	@Override
	protected void loadAds(String... params) {

		Log.w(OP_TAG, "loadAds");
		// A load in progress and a ready ad both yield a failure result with the same message.
		if(isLoading || isReady(true)){
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Oppoad.getPlatform(), "ad is loading!");
			return;
		}

		// Before init, the call returns without reporting anything.
		if (_isInited) {
			isLoading = true;
			Log.w(OP_TAG, "start to loadad");
			// A new params object with a fetch timeout is built for each load.
			RewardVideoAdParams adVideoParams = new RewardVideoAdParams.Builder()
					.setFetchTimeout(5000).build();
			mRewardVideoAd.loadAd(adVideoParams);
		}
	}

	@Override
	protected void showAds(boolean hasVideo, String... params) {
		if (isReady(hasVideo)) {
			// Cleared so that this show's close is judged only by this show's reward.
			_isRewarded = false;
			mRewardVideoAd.showAd();
		}else {
			_advertisementListener.onShowResult(false, hasVideo, PlatformEnum.Oppoad.getPlatform(), "Ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean hasVideo) {
		// hasVideo is ignored. Not ready until init found a position ID and created mRewardVideoAd.
		return mRewardVideoAd != null && mRewardVideoAd.isReady();
	}

	private IRewardVideoAdListener listener = new IRewardVideoAdListener() {
		// 请求广告数据成功时触发
		@Override
		public void onAdSuccess() {
			Log.w(OP_TAG, "onVideoAdReady");
			isLoading = false;
			_advertisementListener.onLoadResult(true, true, PlatformEnum.Oppoad.getPlatform(), "");
		}

		// 请求广告数据失败时触发
		@Override
		public void onAdFailed(String reason) {
			Log.w(OP_TAG, "onVideoAdFailed:" + reason);
			isLoading = false;
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Oppoad.getPlatform(), "msg:" + reason);
		}

		// 广告被点击时触发
		@Override
		public void onAdClick(long duration) {
			Log.w(OP_TAG, "onAdClick");
		}
		//视频开始播放时触发
		@Override
		public void onVideoPlayStart() {
			Log.w(OP_TAG, "onVideoPlayStart");
		}
		//视频播放完成时触发
		@Override
		public void onVideoPlayComplete() {
			Log.w(OP_TAG, "onVideoAdPlayComplete");
		}

		// 播放视频广告出错
		@Override
		public void onVideoPlayError(String reason) {
			Log.w(OP_TAG, "onVideoAdPlayFailed:" + reason);
			// Play errors report failure directly, whatever the value of _isRewarded.
			_advertisementListener.onShowResult(false, true, PlatformEnum.Oppoad.getPlatform(), reason);
		}

		//点击关闭视频时触发
		@Override
		public void onVideoPlayClose(long playTime) {
			Log.w(OP_TAG, "onVideoPlayClose");
			// Closing reports an unrewarded show only when onReward has not already reported this
			// show as rewarded.
			if (!_isRewarded) {
				_advertisementListener.onShowResult(false, true, PlatformEnum.Oppoad.getPlatform(), "");
			}
		}

		// 下发原生H5会触发
		@Override
		public void onLandingPageOpen() {
			Log.w(OP_TAG, "onLandingPageOpen");
		}

		@Override
		public void onLandingPageClose() {
			Log.w(OP_TAG, "onLandingPageOpen");
		}

		@Override
		public void onReward(Object... objects) {
			Log.w(OP_TAG, "onReward");
			// Set before reporting, so the close that follows skips its own report.
			_isRewarded = true;
			_advertisementListener.onShowResult(true, true, PlatformEnum.Oppoad.getPlatform(), "");
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mRewardVideoAd is null when init found no position ID.
		if (mRewardVideoAd != null) {
			mRewardVideoAd.destroyAd();
		}
	}
}
