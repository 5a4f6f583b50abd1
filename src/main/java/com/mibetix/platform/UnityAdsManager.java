/*
 * Connects the Unity Ads SDK to the native game layer. The singleton initializes the SDK on the
 * activity taken from AppActivity, registers itself as the listener, and shows a video on the UI
 * thread when the SDK says one can be shown. Each callback reports its outcome to
 * DeviceManager.nativeCall under "unityAdsAction" as JSON from buildUnityAdsJson, with type
 * "load", "show" or "log". The _inited flag set by init gates onResume.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsManager implements IUnityAdsListener {

	private static final String TAG = "UnityAdsManager";
	private static final String GAME_ID = "YOUR_UNITY_ADS_GAME_ID";
	private static Activity _activity = null;
	private static UnityAdsManager _instance = null;
	private Boolean _inited = false;
	private final String unityAdsAction = "unityAdsAction";
	
	private UnityAdsManager() {
		_activity = AppActivity.getInstance();
	}
	
	public static UnityAdsManager getInstance() {
		if (_instance == null) {
			_instance = new UnityAdsManager();
		}
		return _instance;
	}

	/**
	 * Returns availability as the same "success"/"fail" strings used in the JSON results.
	 */
	public String getCanShow() {
		return UnityAds.canShow() ? "success" : "fail";
	}
	
	public void init() {
		if(!_inited) {
			UnityAds.init(_activity, GAME_ID, this);
			UnityAds.setListener(this);
			_inited = true;
		}
	}

	/**
	 * Re-runs SDK init and re-registers this listener on every call, whether or not init already
	 * ran, and leaves _inited unchanged.
	 */
	public void loadAd() {
		UnityAds.init(_activity, GAME_ID, this);
		UnityAds.setListener(this);
	}

	public void onResume() {
		if(_inited){
			// Hands the stored activity back to the SDK after a resume; skipped until init has
			// run.
			UnityAds.changeActivity(_activity);
		}
	}

	public void showAd() {
		Log.d(TAG, "canShow:" + UnityAds.canShow() 
				+ " ,canShowAds:" + UnityAds.canShowAds());
		// When no video can be shown, the native side still gets an answer:
		// {"type":"log","result":"canNotShow"}.
		if (UnityAds.canShow()) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityAds.show();
				}
			});
		} else {
			DeviceManager.nativeCall(unityAdsAction, buildUnityAdsJson("log",
					"canNotShow"));
		}
	}

	/**
	 * For example, ("load","success") becomes
	 * {"type":"load","result":"success","platform":"unityAds"}; the catch branch builds the same
	 * three fields by hand.
	 */
	public String buildUnityAdsJson(String action, String result) {
		String ret = "";
		try {
			JSONObject json = new JSONObject();
			json.put("type", action);
			json.put("result", result);
			json.put("platform", "unityAds");
			ret = json.toString();
		} catch (JSONException e) {
			ret = String.format(
					"{\"type\":\"%s\",\"result\":\"%s\",\"platform\":\"unityAds\"}",
					new Object[] { action, result });
			e.printStackTrace();
		}
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unity3d.ads.android.IUnityAdsListener#onFetchCompleted()
	 */
	@Override
	public void onFetchCompleted() {
		Log.d(TAG, "onFetchCompleted");
		DeviceManager.nativeCall(unityAdsAction, buildUnityAdsJson("load",
				"success"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unity3d.ads.android.IUnityAdsListener#onFetchFailed()
	 */
	@Override
	public void onFetchFailed() {
		Log.d(TAG, "onFetchFailed");
		DeviceManager.nativeCall(unityAdsAction, buildUnityAdsJson("load", "fail"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unity3d.ads.android.IUnityAdsListener#onHide()
	 */
	@Override
	public void onHide() {
		Log.d(TAG, "onHide");
		// Closing is reported only as a log event; the show result comes from onVideoCompleted.
		DeviceManager.nativeCall(unityAdsAction, buildUnityAdsJson("log",
				"clickClose"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unity3d.ads.android.IUnityAdsListener#onShow()
	 */
	@Override
	public void onShow() {
		Log.d(TAG, "onShow");
		DeviceManager.nativeCall(unityAdsAction, buildUnityAdsJson("log", "show"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.unity3d.ads.android.IUnityAdsListener#onVideoCompleted(java.lang.
	 * String, boolean)
	 */
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		Log.d(TAG, "onVideoCompleted. Video was skipped:" + skipped
				+ ". rewardItemKey:" + rewardItemKey);
		// skipped=true is sent as a failed show and false as a success.
		DeviceManager.nativeCall(unityAdsAction,
				buildUnityAdsJson("show", skipped ? "fail" : "success"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unity3d.ads.android.IUnityAdsListener#onVideoStarted()
	 */
	@Override
	public void onVideoStarted() {
		Log.d(TAG, "onVideoStarted");
		DeviceManager.nativeCall(unityAdsAction, buildUnityAdsJson("log",
				"videoStarted"));
	}
}
