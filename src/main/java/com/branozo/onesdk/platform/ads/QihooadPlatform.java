/*
 * Adapts a Torch reward ad loader. init takes the app key and space ID from the params, with a
 * meta fallback only for the key. It then initialises the SDK, builds a TorchRenderRewardAdLoader
 * for the space bound to adRewordLoaderListener, reports success and starts a load, all in the
 * same call. Loads are guarded by isLoading and by the loader's readiness, and the load callbacks
 * clear the flag and report the outcome. showAds plays the loader's ad, the result arrives through
 * onAdClose, and onDestroy releases the loader.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

// "Qihooad"
public class QihooadPlatform extends AdvertisementPlatform {
	private static final String TAG = "QihooadPlatform";
	private String _appKey = "";
	/**
	 * Has no meta fallback, so it is set only through init params.
	 */
	private String _spaceID = "";
	/**
	 * Null until init finds an app key. loadAds, isReady, showAds and onDestroy all depend on it.
	 */
	private TorchRenderRewardAdLoader _loader;
	/**
	 * Raised in loadAds and cleared by either load callback.
	 */
	private boolean isLoading = false;


	protected QihooadPlatform(Activity activity, AdvertisementListener listener) {
		super(activity, listener); 
	}

	@Override
	protected void init(String... params) {
		if (_isInited) {
			Log.w(TAG, "It had inited!");
			return;
		}

		super.init(params);

		// Both values are taken only when there are two or more params.
		if (params.length >= 2) {
			_appKey = params[0];
			_spaceID = params[1];
		}

		if (TextUtils.isEmpty(_appKey)) {
			_appKey = AndroidUtil.getMetaValue(_activity, "qihooad_appkey");
		}

		// Only the key is checked, so the space ID may still be empty when the ad space is built.
		if (TextUtils.isEmpty(_appKey) == false ) {
			TorchAd.initSdk(_activity.getApplicationContext(), _appKey, false, false);
			// _isInited is set synchronously, before the loader is built.
			_isInited = true;

			TorchAdSpace adSpace = new TorchAdSpace(_spaceID);
			_loader = TorchAd.getRenderRewardAdLoader(_activity, adSpace, adRewordLoaderListener, false);
			_advertisementListener.onInitResult(true, PlatformEnum.Qihooad.getPlatform());
			loadAds();
		}
	}

	private TorchAdRewordLoaderListener adRewordLoaderListener = new TorchAdRewordLoaderListener() {
		@Override
		public void onAdVideoPlay() {
			Log.i(TAG, "onAdVideoPlay");
		}

		@Override
		public void onAdVideoStop() {
			Log.i(TAG, "onAdVideoStop");
		}

		@Override
		public void onAdClick() {
			Log.i(TAG, "onAdClick");
		}

		@Override
		public void onAdClose(boolean log) {
			Log.i(TAG, "onAdClose");
			// Every close is reported as a successful show. The boolean argument is not read.
			_advertisementListener.onShowResult(true, true, PlatformEnum.Qihooad.getPlatform(), "");
		}

		@Override
		public void onAdLoadSuccess(String key) {
			String msg = String.format("onAdLoadSuccess key:%s", key);
			Log.i(TAG, msg);
			isLoading = false;
			_advertisementListener.onLoadResult(true, true, PlatformEnum.Qihooad.getPlatform(), "");
		}

		@Override
		public void onAdLoadFailed(int errCode, String errMsg) {
			String msg = String.format("onAdLoadFailed errCode:%d, errMsg:%s", errCode, errMsg);
			Log.e(TAG, msg);
			isLoading = false;
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Qihooad.getPlatform(), msg);
		}

		@Override
		public void onAdShow() {
			Log.i(TAG, "onAdShow");
		}
	};

	@Override
	protected void loadAds(String... params) {
		// A load in progress and a ready ad both yield a failure result with the same message.
		if(isLoading || isReady(true)){
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Qihooad.getPlatform(), "ad is loading!");
			return;
		}

		// Before init has built a loader, the call returns without reporting anything.
		if (_loader != null) {
			isLoading = true;
			_loader.loadAds();
		}
	}

	@Override
	protected void showAds(boolean hasVideo, String... params) {
		if (isReady(hasVideo)) {
			// Readiness was checked just above, so the loader is non-null here.
			_loader.show();
		}else {
			_advertisementListener.onShowResult(false, true, PlatformEnum.Qihooad.getPlatform(), "Ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean hasVideo) {
		// hasVideo is ignored. Without a loader there is never an ad ready.
		if (_loader != null) {
			return _loader.isReady();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (_loader != null) {
			_loader.destroy();
		}
	}
}
