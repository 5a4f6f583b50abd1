package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relays rewarded-video events to native code through DeviceManager.nativeCall as JSON of the form
 * {"type":..., "result":..., "platform":"supersonic"}.
 */
public class SuperSonicManager {
	private static final String TAG = "SuperSonicManager";
	private static SuperSonicManager _instance = null;
	private static Activity _activity;
	private final String SuperSonicAction = "superSonicAction";
	
	private static final String APP_KEY = "YOUR_SUPERSONIC_APP_KEY";
    private Boolean _inited = false;
    private Boolean _viewComplete = false;
    
	/**
	 * Only availability changes and the show outcome are sent to native code; the other callbacks
	 * only log.
	 */
	private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
		
		/**
		 * Invoked when there is a change in the ad availability status.
		 * 
		 * @param available - true when rewarded videos are available,
		 *        false when no videos are available.
		 */
		@Override
		public void onVideoAvailabilityChanged(boolean available) {
			Log.d(TAG, "onVideoAvailabilityChanged : "+available);
			DeviceManager.nativeCall(SuperSonicAction, buildSuperSonicJson("load", available?"success":"fail"));
		}
		
		/**
		 * Invoked when the Rewarded Video is closed.
		 * Reports a failed show if the user was not rewarded.
		 */
		@Override
		public void onRewardedVideoAdClosed() {
			Log.d(TAG, "onRewardedVideoAdClosed");
			// Only the rewarded callback sets _viewComplete, so a close that arrives without a
			// reward reports a failed show.
			if(!_viewComplete)
				DeviceManager.nativeCall(SuperSonicAction, buildSuperSonicJson("show", "fail"));
		}

		/** Invoked when the user completed the video and should be rewarded. 
		 * 
		 * @param placement - the Placement the user completed a video from.
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			Log.d(TAG, "onRewardedVideoAdRewarded: " +
					"rewardName=" + placement.getRewardName() + ", " +
					"rewardAmount=" + placement.getRewardAmount() + ", " +
					"placementName=" + placement.getPlacementName());
			// Set before the close callback runs, so the close that follows sends no second
			// "fail".
			_viewComplete = true;
			DeviceManager.nativeCall(SuperSonicAction, buildSuperSonicJson("show", "success"));
		}

		/**
		 * Invoked when the Rewarded Video initialization failed.
		 * @param error - the reason of the initialization failure.
		 */
		@Override
		public void onRewardedVideoInitFail(SupersonicError error) {
			Log.d(TAG, "onRewardedVideoInitFail : " + error.toString());
			// Clearing the flag lets a later init() call try again.
			_inited = false;
		}

		/**
		 * Invoked when the Rewarded Video has opened.
		 */
		@Override
		public void onRewardedVideoAdOpened() {
			Log.d(TAG, "onRewardedVideoAdOpened");
		}

		/**
		 * Invoked when the Rewarded Video initialization process has succeeded.
		 */
		@Override
		public void onRewardedVideoInitSuccess() {
			Log.d(TAG, "onRewardedVideoInitSuccess");
		}

		/**
		 * Invoked when the video starts.
		 */
		@Override
		public void onVideoStart() {
			Log.d(TAG, "onVideoStart");
		}

		/**
		 * Invoked when the video ends
		 */
		@Override
		public void onVideoEnd() {
			Log.d(TAG, "onVideoEnd");
		}
	
	};
	
	/**
	 * _activity is static and is taken from AppActivity when the first instance is built.
	 */
	private SuperSonicManager() {
		_activity = AppActivity.getInstance();
	}
	
	public static SuperSonicManager getInstance() {
		if (_instance == null) {
			_instance = new SuperSonicManager();
		}
		return _instance;
	}

	/**
	 * Runs once until init fails. The user id defaults to the native user id as a decimal string.
	 * It is replaced by the advertising id only when that lookup succeeds.
	 */
	public void init() {
		if(!_inited){
			String userId = Integer.toString(DeviceManager.nativeGetUserID());
			try{
				userId = AdvertisingIdClient.getAdvertisingIdInfo(_activity.getApplicationContext()).getId();
			}catch(Exception e){
				// Any exception, such as calling the lookup on the main thread, keeps the native
				// id.
				Log.w(TAG, "get advertising id error! "+e.getMessage());
			}

			Log.d(TAG, "Supersonic user id is : "+userId);
			// The listener is registered before initRewardedVideo so that callbacks fired during
			// init are delivered.
			SupersonicFactory.getInstance().setRewardedVideoListener(mRewardedVideoListener);
			SupersonicFactory.getInstance().initRewardedVideo(_activity, APP_KEY, userId);
			// Set before init is known to succeed; onRewardedVideoInitFail resets it.
			_inited = true;
		}
	}
	
	public void onResume(){
		if(_inited){
			SupersonicFactory.getInstance().onResume(_activity);
		}
	}
	
	public void onPause(){
		if(_inited){
			SupersonicFactory.getInstance().onPause(_activity);
		}
	}

	/**
	 * When no video is available, nothing is shown and nothing is reported to native code.
	 */
	public void showAd() {
		if (SupersonicFactory.getInstance().isRewardedVideoAvailable()) {
			// Reset per show so a reward from an earlier video does not hide this show's failure.
			_viewComplete = false;
			SupersonicFactory.getInstance().showRewardedVideo();
		}
	}
	
	/**
	 * For example, ("load", "success") gives
	 * {"type":"load","result":"success","platform":"supersonic"}.
	 */
	private String buildSuperSonicJson(String action, String result) {
		String ret = "";
		try {
			JSONObject json = new JSONObject();
			json.put("type", action);
			json.put("result", result);
			json.put("platform", "supersonic");
			ret = json.toString();
		} catch (JSONException e) {
			ret = String.format("{\"type\":\"%s\",\"result\":\"%s\",\"platform\":\"supersonic\"}", action,
					result);
			e.printStackTrace();
		}
		return ret;
	}
	
}
