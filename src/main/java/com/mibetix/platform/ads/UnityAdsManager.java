/*
 * Initializes Unity Ads once behind a lazily created singleton and relays its ready, finish and
 * error events to an IAdCallback tagged 1. init also arms a one-shot 60-second timer that reports
 * a load failure unless onUnityAdsReady clears _shouldSendLoadFail first.
 */
package com.mibetix.platform.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.mibetix.jellyblast.AppActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsManager implements IUnityAdsListener {
	private static final String TAG = "UnityAdsManager";

	private static UnityAdsManager _instance = null;

	public static UnityAdsManager getInstance() {
		if (_instance == null) {
			_instance = new UnityAdsManager();
		}
		return _instance;
	}

	private static Activity _activity = null;
	private static final String GAME_ID = "YOUR_UNITY_GAME_ID";
	private boolean _inited = false;
	private IAdCallback _callback = null;
	/**
	 * True while the load timeout is pending; cleared by the first ready event or by the timeout
	 * report.
	 */
	private boolean _shouldSendLoadFail = false;

	private UnityAdsManager() {
		_activity = AppActivity.getInstance();
	}

	public void init(IAdCallback callback) {
		if (_inited) {
			return;
		}

		_callback = callback;

		UnityAds.initialize(_activity, GAME_ID, this);
		_inited = true;

		// wait for 60 seconds, if not ready then fire load fail event.
		_shouldSendLoadFail = true;
		// The no-argument Handler binds to the calling thread's Looper, so init must run on a
		// thread that has one, and the timeout fires on that thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timerCountDownEnd();
			}
		}, 60000);
	}

	public boolean isReady() {
		return UnityAds.isReady();
	}

	private void timerCountDownEnd() {
		if (_shouldSendLoadFail) {
			if (_callback != null) {
				// Cleared before reporting so the failure is sent at most once; with a null
				// callback the flag stays set.
				_shouldSendLoadFail = false;
				_callback.adLoad(1, false, "time out 60s");
			}
		}
	}


	public void showAd() {
		if (UnityAds.isReady()) {
			UnityAds.show(_activity);
		} else {
			if (null != _callback) {
				_callback.adPlay(1, false);
			}
		}
	}

	// IUnityAdsListener start
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String msg) {
		Log.i(TAG, "onUnityAdsError error=" + error + ",message=" + msg);
		if (_callback != null) {
			_callback.adPlay(1, false);
		}
	}

	@Override
	public void onUnityAdsFinish(String zone, UnityAds.FinishState state) {
		Log.i(TAG, "onUnityAdsFinish placementId=" + zone + ",finishState=" + state);
		if (_callback != null) {
			// Only a COMPLETED finish state counts as success; skipped or errored plays report
			// false.
			_callback.adPlay(1, state == UnityAds.FinishState.COMPLETED);
		}
	}

	@Override
	public void onUnityAdsReady(String zone) {
		Log.i(TAG, "onUnityAdsReady placementId:" + zone);
		_shouldSendLoadFail = false;
		if (_callback != null) {
			_callback.adLoad(1, true, "");
		}
	}

	@Override
	public void onUnityAdsStart(String zone) {
		Log.i(TAG, "onUnityAdsStart placementId:" + zone);
	}
	// IUnityAdsListener end
}
