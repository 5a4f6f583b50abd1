/*
 * Connects the KsyunAdSdk singleton to AdvertisementPlatform for rewarded video. init takes the
 * app and ad IDs from the params or from meta values and starts an asynchronous SDK init. Its
 * success callback attaches both listeners, sets _isInited, reports the result and starts the
 * first load. loadAds and showAds only act once that callback has run, and the isLoading flag
 * keeps two loads from running at once. Show outcomes reach the caller only through the reward
 * callbacks.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ksc.ad.sdk.IKsyunAdInitResultListener;
import com.ksc.ad.sdk.IKsyunAdListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.IKsyunRewardVideoAdListener;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.KsyunAdSdkConfig;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.Map;

//"Kscad"
public class KscadPlatform extends AdvertisementPlatform {
	private static final String TAG = "KscadPlatform";
	/**
	 * Stays null until init fills it. A param takes precedence over the meta value.
	 */
	private String _appID = null;
	private String _adID = null;
	/**
	 * Raised when a load request is issued and cleared by either failure callback or by
	 * onAdLoaded, so a second request cannot overlap the first.
	 */
	private boolean isLoading = false;

	protected KscadPlatform(Activity activity, AdvertisementListener listener) {
		super(activity, listener); 
	}

	@Override
	protected void init(String... params) {
		// _isInited is set only in the asynchronous success callback, so a call made while an init
		// is still pending passes this check.
		if (_isInited) {
			Log.w(TAG, "It has inited!");
			return;
		}

		super.init(params);

		// option params
		if (params.length >= 2) {
			_appID = params[0];
			_adID = params[1];
		}

		if (TextUtils.isEmpty(_appID)) {
			_appID = AndroidUtil.getMetaValue(_activity, "kscad_appid");
		}

		if (TextUtils.isEmpty(_adID)) {
			_adID = AndroidUtil.getMetaValue(_activity, "kscad_adid");
		}

		// check params and run
		if (TextUtils.isEmpty(_appID) == false &&
			TextUtils.isEmpty(_adID) == false) {

			KsyunAdSdkConfig sdkConfig = new KsyunAdSdkConfig();
			sdkConfig.setSdkEnvironment(2);

			KsyunAdSdk.getInstance().init(_activity, _appID, sdkConfig, new IKsyunAdInitResultListener() {
				@Override
				public void onSuccess(Map<String,String> initData) {
					// The listeners are attached before _isInited is raised, so the load started
					// below already runs with its callbacks in place.
					KsyunAdSdk.getInstance().setAdListener(adListener);
					KsyunAdSdk.getInstance().setRewardVideoAdListener(rewardVideoAdListener);
					_isInited = true;
					_advertisementListener.onInitResult(true, PlatformEnum.Kscad.getPlatform());

					String idList = initData.get("KeyAdSlots");
					// _isInited is already true here, so the init guard in loadAds lets this first
					// load through.
					loadAds();
					Log.d(TAG, "id list " + idList);
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					Log.w(TAG, "errCode:" + errCode + ",errMsg:" + errMsg);
					_isInited = false;
					_advertisementListener.onInitResult(false, PlatformEnum.Kscad.getPlatform());
				}
			});

		}
	}

	/**
	 * Only logs events. Show successes and failures reach the caller through rewardVideoAdListener
	 * instead.
	 */
	private IKsyunAdListener adListener = new IKsyunAdListener() {

		@Override
		public void onShowSuccess(String id) {

		}

		@Override
		public void onShowFailed(String id, int errorCode, String errorMsg) {
			Log.w(TAG, "onShowFailed errCode:" + errorCode + "errMsg:" + errorMsg);
		}

		@Override
		public void onADClose(String id) {
			Log.d(TAG, "onADClose id:" + id);
		}

		@Override
		public void onADComplete(String id) {

		}

		@Override
		public void onADClick(String id) {

		}
	};

	private IKsyunRewardVideoAdListener rewardVideoAdListener = new IKsyunRewardVideoAdListener() {
		@Override
		public void onAdAwardSuccess(String id) {
			Log.d(TAG, "onAdAwardSuccess id:" + id);
			// This is the only path that reports a successful show.
			_advertisementListener.onShowResult(true, true, PlatformEnum.Kscad.getPlatform(), "");
		}

		@Override
		public void onAdAwardFailed(String id, int errorCode, String errorMsg) {
			Log.d(TAG, "onAdAwardFailed id:" + id);
			_advertisementListener.onShowResult(false, true, PlatformEnum.Kscad.getPlatform(), errorMsg);
		}
	};

	@Override
	protected void loadAds(String... params) {
		Log.w(TAG, "loadAds");
		// A load in progress and an ad already held both end in a failure result with the same
		// message. For example, calling loadAds right after onAdLoaded is rejected because hasAd
		// is true.
		if(isLoading || isReady(true)){
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Kscad.getPlatform(), "ad is loading!");
			return;
		}
		// Before init succeeds, the call returns without reporting anything.
		if (_isInited) {
			isLoading = true;
			Log.w(TAG, "start to loadad");
			KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener() {
				@Override
				public void onAdInfoSuccess() {
					Log.w(TAG, "onAdInfoSuccess");
				}

				@Override
				public void onAdInfoFailed(int errCode, String msg) {
					Log.w(TAG, "onAdInfoFailed errCode:" + errCode + "errMsg:" + msg);
					// onAdInfoSuccess leaves the flag raised. Only this failure or onAdLoaded
					// clears it.
					isLoading = false;
					_advertisementListener.onLoadResult(false, true, PlatformEnum.Kscad.getPlatform(), "code:" +
							errCode + ", msg:" + msg);
				}
				@Override
				public void onAdLoaded(String id) {
					Log.w(TAG, "onAdLoaded:" + id);
					isLoading = false;
					_advertisementListener.onLoadResult(true, true, PlatformEnum.Kscad.getPlatform(), "");
				}
			});
		}
	}

	@Override
	protected void showAds(boolean hasVideo, String... params) {
		if (isReady(hasVideo)) {
			// The result arrives later through the reward listener, not from this call.
			KsyunAdSdk.getInstance().showAd(_activity, _adID);
		}else {
			_advertisementListener.onShowResult(false, hasVideo, PlatformEnum.Kscad.getPlatform(), "Ad is not ready");
		}
	}

	@Override
	protected boolean isReady(boolean hasVideo) {
		// hasVideo is ignored. Readiness means the SDK holds an ad for _adID.
		return KsyunAdSdk.getInstance().hasAd(_adID);
	}
}
