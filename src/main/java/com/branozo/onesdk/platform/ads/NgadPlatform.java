/*
 * Adapts the NGA SDK's video ads. init takes the app and ad IDs from the params or meta values
 * and, on API levels from ICE_CREAM_SANDWICH_MR1 up, starts an asynchronous SDK init; initCallback
 * then sets _isInited and reports. Each loadAds builds fresh video properties bound to
 * mAdListener. That listener tracks loading through isLoading and stores the NGAdController handed
 * to onReadyAd, and that controller is what isReady checks. onCloseAd reports whether playback
 * completed and then drops the controller, so each loaded ad can be shown once before another load
 * is needed.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

//"Ngad"
public class NgadPlatform extends AdvertisementPlatform {
	private static final String TAG = "NgadPlatform";
	private String _appID = "";
	private String _adID = "";
	/**
	 * Cleared before each show, set by onCompletedAd and read by onCloseAd as the success flag.
	 */
	private boolean _isComplete = false;
	/**
	 * Raised in onRequestAd when the SDK reports the request, not in loadAds itself.
	 */
	private boolean isLoading = false;
	private NGAVideoProperties _properties = null;
	/**
	 * Holds the controller from onReadyAd until onCloseAd. Being non-null is what counts as ready.
	 */
	private NGAdController _ngAdController = null;

	public NgadPlatform(Activity activity, AdvertisementListener listener) {
		super(activity, listener); 
	}

	@Override
	protected void init(String... params) {
		if (_isInited) {
			Log.w(TAG, "It had inited!");
			return;
		}

		super.init(params);

		if (params.length >= 2) {
			_appID = params[0];
			_adID = params[1];
		}

		if (TextUtils.isEmpty(_appID)) {
			_appID = AndroidUtil.getMetaValue(_activity, "ngad_appid");
		}

		if (TextUtils.isEmpty(_adID)) {
			_adID = AndroidUtil.getMetaValue(_activity, "ngad_adid");
		}

		// Missing IDs or an older API level end init without calling the SDK and without reporting
		// a result.
		if (TextUtils.isEmpty(_appID) == false &&
			TextUtils.isEmpty(_adID) == false &&
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

			NGASDK ngasdk = NGASDKFactory.getNGASDK();
			Map<String,Object> initParam = new HashMap<String,Object>();
			initParam.put("appId", _appID);
			initParam.put("debugMode", false);
			ngasdk.init(_activity, initParam, initCallback);
		}
	}

	NGASDK.InitCallback initCallback = new NGASDK.InitCallback() {
		@Override
		public void success() {
			_isInited = true;
			_advertisementListener.onInitResult(true, PlatformEnum.Ngad.getPlatform());
			Log.d(TAG, "ngad init success");
		}

		@Override
		public void fail(Throwable throwable) {
			Log.d(TAG, "ngad init fail:" + throwable.getMessage());
			_isInited = false;
			_advertisementListener.onInitResult(false, PlatformEnum.Ngad.getPlatform());
		}
	};

	@Override
	protected void loadAds(String... params) {
		// A controller still held from an earlier load counts as ready, so a new load is rejected
		// until that ad has closed.
		if(isLoading || isReady(true)){
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Ngad.getPlatform(), "ad is loading!");
			return;
		}
		// A new properties object is built on each call, and _isInited is not checked here.
		_properties = new NGAVideoProperties(_activity, _appID, _adID);
		_properties.setListener(mAdListener);
		NGASDKFactory.getNGASDK().loadAd(_properties);
		Log.e(TAG, "ngad load ad");
	}

	@Override
	protected void showAds(boolean hasVideo, String... params) {
		if (isReady(hasVideo)) {
			// Cleared so that a completion from an earlier show does not count for this one.
			_isComplete = false;
			_ngAdController.showAd();
		}else {
			_advertisementListener.onShowResult(false, hasVideo, PlatformEnum.Ngad.getPlatform(), "Ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean hasVideo) {
		return _ngAdController != null;
	}

	NGAVideoListener mAdListener = new NGAVideoListener(){
		/**
		 * 该广告视频完播回调
		 */
		@Override
		public void onCompletedAd() {
			_isComplete = true;
			Log.e(TAG, "ngad onCompletedAd");
		}

		/**
		 * 该广告视频展示回调
		 */
		@Override
		public void onShowAd() {
			Log.e(TAG, "ngad onShowAd");
		}

		/**
		 * 该广告视频点击回调
		 */
		@Override
		public void onClickAd() {
			Log.e(TAG, "ngad onClickAd");
		}

		/**
		 * 该广告视频关闭回调
		 */
		@Override
		public void onCloseAd() {
			// For example, closing before onCompletedAd reports false. Setting the controller to
			// null afterwards makes isReady false, so the next loadAds can proceed.
			_advertisementListener.onShowResult(_isComplete, true, PlatformEnum.Ngad.getPlatform(), "");
			_ngAdController = null;
			Log.e(TAG, "ngad onCloseAd");
		}

		/**
		 * 该广告视频加载失败回调
		 */
		@Override
		public void onErrorAd(int code, String msg) {
			// Clears the flag so that loadAds is no longer blocked after a failed request.
			isLoading = false;
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Ngad.getPlatform(), "code:" + code + ",msg:" + msg);
			Log.e(TAG, "ngad onErrorAd code:" + code + ", message:" + msg);
		}

		/**
		 * 该广告视频请求回调
		 */
		@Override
		public void onRequestAd() {
			isLoading = true;
			Log.e(TAG, "ngad onRequestAd");
		}

		/**
		 * 该广告视频加载完成回调
		 */
		@Override
		public <T extends NGAdController> void onReadyAd(T ngAdController) {
			isLoading = false;
			// From here until the close, isReady is true and showAds plays this controller.
			_ngAdController = ngAdController;
			_advertisementListener.onLoadResult(true, true, PlatformEnum.Ngad.getPlatform(), "");
			Log.e(TAG, "ngad onReadyAd");
		}
	};
}
