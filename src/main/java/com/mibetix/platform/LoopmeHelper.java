/*
 * Loads and shows a LoopMe interstitial for callers of the static Load and Show methods, and
 * reports events to native code as JSON through DeviceManager.nativeCall with the action
 * "loopmeAction". Load builds a fresh listener and a fresh interstitial on the UI thread. Show
 * plays the ad if it is ready, or else reports a failed show. The listener turns SDK callbacks
 * into load, show and log events and records load outcomes in the static isLoadSuccess, which
 * getIsLoadSuccess returns. A show counts as success only if the video reached its end before the
 * ad was hidden.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.loopme.LoopMeError;
import com.loopme.LoopMeInterstitial;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoopmeHelper {
	
	private LoopMeInterstitial mInterstitial;
	static String TAG = "LoopmeHelper";
	private static LoopmeHelper _instance = null;
	private static  Activity _activity = null;
	private LoopmeLinstener _linstner; 
	private String _appKey;
	private static Boolean isLoadSuccess = false;

	/**
	 * Returns an empty string in every case; the load result arrives later through the listener's
	 * callbacks.
	 */
	public static String Load(String appKey)
	{
		getInstance()._load(appKey);
		return "";
	}
	
	public static void Show()
	{
		getInstance()._show();
	}
	
	private void _load(String appKey)
	{
		// A new listener per load means _finished starts false for each loaded ad.
		_linstner=  new LoopmeLinstener();
		_appKey = appKey;
		_activity.runOnUiThread(new Runnable() {
			public void run() {				
		        mInterstitial = new LoopMeInterstitial(_activity, _appKey);
		        mInterstitial.addListener(_linstner);
		        mInterstitial.load();
			}
		});
	}
	
	private void _show()
	{
		Log.i(TAG, "click loopme ad play-----------");
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Checked on the UI thread. When no ad is ready, the show fails at once with type
				// "show" and result "fail".
				if (mInterstitial != null && mInterstitial.isReady()){
					mInterstitial.show();
				} else {
					DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("show", "fail"));
				}
			}
		});
	}
	
	/**
	 * Creates the instance and takes the activity on first use. Load and Show both go through
	 * here, so _activity is set before _load or _show use it.
	 */
	private static LoopmeHelper getInstance()
	{
		if (_instance == null)
		{
			_instance = new LoopmeHelper();
			_activity = AppActivity.getInstance();
		}
		return _instance;
	}
	
	/**
	 * Holds the last load outcome: true after a load success, false after a load failure, and
	 * false before any callback.
	 */
	public static  Boolean getIsLoadSuccess(){
		return isLoadSuccess;
	}
	
	private class LoopmeLinstener implements LoopMeInterstitial.Listener
	{
		
		private boolean _finished = false;
		
		/**
		 * Same fallback-then-JSONObject approach as the other helpers, with platform "loopme".
		 */
		public String buildLoopmeJson(String type,String result){
        	String json = "{\"type\":\""+type+"\",\"result\":"+"\""+result+"\",\"platform\":\"loopme\"}";
            try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type",type);
				jsonObject.put("result",result);
				jsonObject.put("platform","loopme");
				json = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
        }
		
		@Override
		public void onLoopMeInterstitialExpired(LoopMeInterstitial inter) {
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("log", "expired"));
		}
		
		@Override
		public void onLoopMeInterstitialClicked(LoopMeInterstitial inter) {
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("log", "clicked"));
		}

		@Override
		public void onLoopMeInterstitialShow(LoopMeInterstitial inter) {
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("log", "show"));
		}

		@Override
		public void onLoopMeInterstitialHide(LoopMeInterstitial inter) {
			// The show result is reported here, on hide: "success" only when
			// onLoopMeInterstitialVideoDidReachEnd ran first for this listener.
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("show", _finished?"success":"fail"));
		}

		@Override
		public void onLoopMeInterstitialLoadSuccess(LoopMeInterstitial inter) {
			isLoadSuccess = true;
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("load", "success"));
		}

		@Override
		public void onLoopMeInterstitialLoadFail(LoopMeInterstitial inter, LoopMeError err) {
			isLoadSuccess = false;
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("load", "fail"));
		}
				
		@Override
		public void onLoopMeInterstitialLeaveApp(LoopMeInterstitial inter) {
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("log", "leaveApp"));
		}
		
		@Override
		public void onLoopMeInterstitialVideoDidReachEnd(LoopMeInterstitial inter) {
			_finished = true;
			DeviceManager.nativeCall("loopmeAction", _linstner.buildLoopmeJson("log", "videoDidReachEnd"));
		}

		
	}
}
