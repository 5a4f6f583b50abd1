/*
 * Drives a single AppLovin incentivized interstitial behind a lazily created singleton, reporting
 * load and play outcomes to an IAdCallback tagged 3. init creates the interstitial and starts a
 * preload; showAd resets the per-show flags and displays it with this object as display, playback
 * and click listener. Playback, click and reward callbacks update the flags, and adHidden turns
 * them into the single play result unless a rejection callback already reported failure, then
 * preloads the next ad.
 */
package com.mibetix.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.mibetix.jellyblast.AppActivity;

import java.util.Map;

public class AppLovinManager implements AppLovinAdDisplayListener,
		AppLovinAdVideoPlaybackListener,
		AppLovinAdClickListener,
		AppLovinAdRewardListener {
	private static Activity _activity = null;

	private static AppLovinManager _instance = null;

	public static AppLovinManager getInstance() {
		if (_instance == null) {
			_instance = new AppLovinManager();
		}
		return _instance;
	}

	private Boolean _inited = false;
	private final String TAG = "AppLovinManager";
	/**
	 * Whether the current show counts as completed; set by a fully watched video or by a click on
	 * an ad that has no video.
	 */
	private Boolean _isShowComplete = false;
	/**
	 * Set once video playback begins, so a later click no longer marks the show complete.
	 */
	private Boolean _isPlayVideo = false;
	/**
	 * Set when a reward-rejection callback has already reported a failed play, so adHidden does not
	 * report a second result for the same show.
	 */
	private Boolean _isRewardRejected = false;
	private AppLovinIncentivizedInterstitial rewardInterstitial = null;
	private IAdCallback _callback = null;

	private AppLovinManager() {
		_inited = false;
		_isShowComplete = false;
		_isPlayVideo = false;
		_activity = AppActivity.getInstance();
	}

	/**
	 * Each preload reports through adLoad; a null interstitial, as before init, only logs and no
	 * callback fires.
	 */
	private void loadRewardAd() {
		if (rewardInterstitial != null) {
			rewardInterstitial.preload(new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd appLovinAd) {
					Log.i(TAG, "Applovin android adReceived: " + appLovinAd.getType());
					if (_callback != null) {
						_callback.adLoad(3, true, "");
					}
				}

				@Override
				public void failedToReceiveAd(int errorCode) {
					Log.i(TAG, "Applovin android " + " failed to load with error code:" + errorCode + " " + AppLovinAdType.INCENTIVIZED);
					if (_callback != null) {
						_callback.adLoad(3, false, "error code:" + errorCode);
					}
				}
			});
		} else {
			Log.d(TAG, "Applovin android :rewardInterstitial is none.");
		}
	}

	/**
	 * Repeat calls return early and keep the first callback.
	 */
	public void init(IAdCallback callback) {
		if (_inited) {
			return;
		}

		_callback = callback;

		AppLovinSdk.initializeSdk(_activity);
		rewardInterstitial = AppLovinIncentivizedInterstitial.create(_activity);
		loadRewardAd();
		_inited = true;
	}

	public boolean isReady() {
		return (rewardInterstitial != null && rewardInterstitial.isAdReadyToDisplay());
	}

	public void showAd() {
		// The flags are reset on each show so the previous ad's outcome cannot carry over.
		_isPlayVideo = false;
		_isRewardRejected = false;

		_isShowComplete = false;
		// When nothing is loaded the failure is reported at once, with no hidden event to follow.
		if (rewardInterstitial != null && rewardInterstitial.isAdReadyToDisplay()) {
			rewardInterstitial.show(_activity, this, this, this);
		} else {
			if (_callback != null) {
				_callback.adPlay(3, false);
			}
		}
	}

	@Override
	public void adClicked(AppLovinAd ad) {
		Log.i(TAG, "Applovin android adClicked");
		// Example: a playable ad with no video that is clicked gives complete true; a video
		// watched halfway and then clicked stays false because _isPlayVideo is already set.
		if (!_isPlayVideo) {
			_isShowComplete = true;
		}
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
		Log.i(TAG, "Applovin android adDisplayed:" + ad.getType());
	}

	@Override
	public void adHidden(AppLovinAd ad) {
		Log.i(TAG, "Applovin android adHidden:" + ad.getType());
		// Preloading here readies the next ad as soon as the current one closes.
		loadRewardAd();
		// Example: videoPlaybackBegan, then videoPlaybackEnded with fullyWatched true, then
		// adHidden reports adPlay(3, true).
		if (_callback != null && !_isRewardRejected) {
			_callback.adPlay(3, _isShowComplete);
		}
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd ad) {
		Log.i(TAG, "userDeclinedToViewAd:");
		if (_callback != null) {
			_callback.adPlay(3, false);
		}
	}

	@Override
	public void userOverQuota(AppLovinAd ad, Map response) {
		Log.i(TAG, "userOverQuota " + response.toString());
		// Over-quota is treated like a rejection: failure is reported now and adHidden stays
		// silent.
		_isRewardRejected = true;
		if (_callback != null) {
			_callback.adPlay(3, false);
		}
	}

	@Override
	public void userRewardRejected(AppLovinAd ad, Map response) {
		Log.i(TAG, "userRewardRejected " + response.toString());
		_isRewardRejected = true;
		if (_callback != null) {
			_callback.adPlay(3, false);
		}
	}

	@Override
	public void userRewardVerified(AppLovinAd ad, Map response) {
		// A verified reward only logs. Completion still comes from playback or a click, unless a
		// rejection callback has already reported failure.
		Log.i(TAG, response.toString());
	}

	@Override
	public void validationRequestFailed(AppLovinAd ad, int responseCode) {
		Log.i(TAG, "responseCode:" + responseCode);
		_isRewardRejected = true;
		if (_callback != null) {
			_callback.adPlay(3, false);
		}
	}

	@Override
	public void videoPlaybackBegan(AppLovinAd ad) {
		Log.i(TAG, "Applovin android videoPlaybackBegan " + ad.getType());
		_isPlayVideo = true;
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed,
								   boolean fullyWatched) {
		Log.i(TAG, "Applovin android videoPlaybackEnded. percentViewed:" + percentViewed + " ,wasFullyViewed:" + fullyWatched + ", " + ad.getType());
		// Overwrites any earlier value, so a partly watched video ends the show as incomplete.
		_isShowComplete = fullyWatched;
	}

}
