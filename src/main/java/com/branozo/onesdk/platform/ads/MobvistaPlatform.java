/*
 * Wraps a MobVista rewarded video handler. init takes every ID from its params, with no fallback.
 * If any required ID is missing it reports failure; otherwise it initialises the SDK, creates an
 * MVRewardVideoHandler for the ad unit, and routes the handler's callbacks into onLoadResult and
 * onShowResult. _isInited is set in the same call, so init reports its result right away. Nothing
 * loads automatically, so the caller must call loadAds before showAds can succeed.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.Map;

public class MobvistaPlatform extends AdvertisementPlatform {
	private static final String TAG = "MobvistaPlatform";
	/**
	 * Null until init passes its ID check. loadAds and isReady both test it.
	 */
	private MVRewardVideoHandler _mvRewardVideoHandler = null;
	private String _appID = "";
	private String _appKey = "";
	private String _adUnitID = "";
	/**
	 * Set by a fourth init param and replaced by the first param of any showAds call. A
	 * replacement stays in place for later shows.
	 */
	private String _rewardID = "";

	public MobvistaPlatform(Activity activity, AdvertisementListener listener) {
		super(activity, listener); 
	}

	@Override
	protected void init(String... params) {
		if (_isInited) {
			Log.w(TAG, "It had inited!");
			return;
		}

		super.init(params);

		// All three IDs need three or more params. For example, init("a","k") leaves them all
		// empty and fails below.
		if (params.length >= 3) {
			_appID = params[0];
			_appKey = params[1];
			_adUnitID = params[2];
		}

		if (params.length >= 4) {
			_rewardID = params[3];
		}

		// On this path _isInited stays false, so a later init with full params can still succeed.
		if (TextUtils.isEmpty(_appID) == true ||
			TextUtils.isEmpty(_appKey) == true ||
			TextUtils.isEmpty(_adUnitID) == true) {

			_advertisementListener.onInitResult(false, PlatformEnum.Mobvista.getPlatform());
			return;
		}

		// Sdk
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, String> map = sdk.getMVConfigurationMap(_appID, _appKey);
		sdk.init(map, _activity.getApplication());
		
		// Video handle
		_mvRewardVideoHandler = new MVRewardVideoHandler(_activity, _adUnitID);
		_mvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
			@Override
			public void onVideoLoadSuccess() {
				// 广告数据加载成功，可播放
				_advertisementListener.onLoadResult(true, true, PlatformEnum.Mobvista.getPlatform(), "");
			}

			@Override
			public void onVideoLoadFail() {
				// 广告数据加载失败，后续不可播放
				_advertisementListener.onLoadResult(false, true, PlatformEnum.Mobvista.getPlatform(), "");
			}

			@Override
			public void onAdShow() {
				// 广告开始播放
				Log.i(TAG, "onAdShow");
			}

			@Override
			public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
				// 广告播放结束，结束原因由第一个参数决定
				_advertisementListener.onShowResult(isCompleteView, true, PlatformEnum.Mobvista.getPlatform(), rewardName);
			}

			@Override
			public void onShowFail(String errorMsg) {
				// 广告播放失败
				Log.i(TAG, "onShowFail:"+errorMsg);
				_advertisementListener.onShowResult(false, true, PlatformEnum.Mobvista.getPlatform(), errorMsg);
			}

			@Override
			public void onVideoAdClicked(String msg) {
				// 广告点击
				Log.i(TAG, "onVideoAdClicked:"+msg);
			}
		});

		// Set only after the handler and its listener exist, so isReady never sees _isInited true
		// while the handler is still null.
		_isInited = true;
		_advertisementListener.onInitResult(true, PlatformEnum.Mobvista.getPlatform());
	}

	@Override
	protected void loadAds(String... params) {
		// Without a handler, the caller gets an immediate failure result instead of a callback.
		if (_mvRewardVideoHandler != null) {
			_mvRewardVideoHandler.load();
		}else {
			_advertisementListener.onLoadResult(false, true, PlatformEnum.Mobvista.getPlatform(), "MvRewardVideoHandler is null");
		}
	}

	@Override
	protected void showAds(boolean hasVideo, String... params) {
		if (params.length >= 1) {
			_rewardID = params[0];
		}

		// An empty reward ID also rejects the show, with the same message as an ad that is not
		// ready.
		if (isReady(hasVideo) == false ||
			TextUtils.isEmpty(_rewardID) == true) {

			_advertisementListener.onShowResult(false, hasVideo, PlatformEnum.Mobvista.getPlatform(), "Ad is not ready");
			return;
		}

		_mvRewardVideoHandler.show(_rewardID);
	}

	@Override
	protected boolean isReady(boolean hasVideo) {
		// hasVideo is ignored. Every check must pass: inited, a handler present, and the handler
		// reporting ready.
		if (_isInited == false ||
			_mvRewardVideoHandler == null ||
			_mvRewardVideoHandler.isReady() == false) {

			return false;
		}
		return true;
	}
}
