/*
 * Manages a single AdMob interstitial. init creates it on the UI thread, makes this instance its
 * listener and asks for the first ad. The listener callbacks send load and show outcomes as JSON
 * through DeviceManager.nativeCall under "admobAction". _isShowComplete carries state from showAd
 * through onAdOpened or onAdLeftApplication to onAdClosed, and each close requests the next ad.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobManager extends AdListener {
	private static final String TAG = "AdmobManager";
	public static final String ADMOB_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private static Activity _activity = null;
	private static AdmobManager _instance = null;
	/**
	 * Created only inside init's UI-thread runnable; showAd checks it for null before use.
	 */
	private InterstitialAd interstitialAd;   
	private final String admobAction = "admobAction";

	private Boolean _isShowComplete = false;
	private Boolean _inited = false;

	public static AdmobManager getInstance() {
		if (_instance == null){
			_instance = new AdmobManager();
		}
		return _instance;
	}

	private AdmobManager(){
		_activity = AppActivity.getInstance();
	}

	// {"type":"load|show","result":"success|fail", "platform", "admob"}
	public String buildAdmobJson(String type, String result){
		JSONObject jsonObj;
		String json;

		try {
			jsonObj = new JSONObject();
			jsonObj.put("type", type);
			jsonObj.put("result", result);
			jsonObj.put("platform", "admob");
			json = jsonObj.toString();

		} catch (JSONException e) {
			// Fallback with the same three keys; the arguments go in unescaped.
			json = String.format("{\"type\":\"%s\",\"result\":\"%s\",\"platform\":\"admob\"}",type,result);
			e.printStackTrace();
		}

		return json;
	}

	public void init() {
		if (!_inited){
			// Set before the runnable is queued, so repeated init calls create only one
			// interstitial.
			_inited = true;
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd = new InterstitialAd(_activity);
					interstitialAd.setAdUnitId(ADMOB_UNIT_ID);
					interstitialAd.setAdListener(_instance);
					// The listener is set before the first request, so onAdLoaded or
					// onAdFailedToLoad reaches this instance.
					loadAd();
				}
			});
		}
	}

	public void loadAd(){
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	public void showAd(){
		// onAdOpened sets this flag, so an ad that was displayed reports "success" when closed.
		_isShowComplete = false;
		if (interstitialAd != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An ad that has not finished loading is not shown, and no message is sent for
					// that call.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			});
		}else{
			Log.d(TAG, "Ad not loaded. ");
			DeviceManager.nativeCall(admobAction, buildAdmobJson("log", "fail"));
		}
	}

	@Override
	public void onAdClosed() {
		Log.d(TAG, "onAdClosed");
		// Sends "success" only if onAdOpened or onAdLeftApplication ran since the last showAd,
		// otherwise "fail".
		DeviceManager.nativeCall(admobAction, buildAdmobJson("show", (_isShowComplete ? "success" : "fail")));
		// Requests the next interstitial at once, so there is an ad ready for the following
		// showAd.
		loadAd();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d(TAG, "onAdFailedToLoad:"+errorCode);
		// The error code is only logged; no new load is started here.
		DeviceManager.nativeCall(admobAction, buildAdmobJson("load", "fail"));
	}

	@Override
	public void onAdLeftApplication() {
		Log.d(TAG, "onAdLeftApplication");
		_isShowComplete = true;
	}

	@Override
	public void onAdLoaded() {
		Log.d(TAG, "onAdLoaded");
		DeviceManager.nativeCall(admobAction, buildAdmobJson("load", "success"));
	}
	
	@Override
	public void onAdOpened() {
		Log.d(TAG, "onAdOpened");
		_isShowComplete = true;
	}
}
