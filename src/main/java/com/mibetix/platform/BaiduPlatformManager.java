/*
 * Connects the app to the DKPlatform single-game SDK from Baidu. init and exit run their SDK calls
 * on the UI thread, and onPause, onResume and onDestroy pass lifecycle events to the SDK's
 * statistics and suspension service. exit ends the whole process once the SDK answers.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.mibetix.jellyblast.AppActivity;

public class BaiduPlatformManager {

	static final String TAG = "BaiduPlatformManager";
	private static BaiduPlatformManager _instance = null;
	
	public static Activity _activity = null; 
	public static BaiduPlatformManager  getInstance(){
		if(_instance == null)
			_instance = new BaiduPlatformManager();
		return _instance;
	}
	
	private BaiduPlatformManager(){
		Log.d(TAG, "Invoked "+ BaiduPlatformManager.class.getName());
		// Every later SDK call uses this activity, so the manager must be created after
		// AppActivity has an instance.
		_activity = AppActivity.getInstance();
	}
	
	public void init(){
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DKPlatform.getInstance().bdgameInit(_activity, new IDKSDKCallBack() {
					@Override
					public void onResponse(String response) {
						// The init response is only logged; no later call waits for it.
						Log.d(TAG, "bdgameInit:"+response);
					}
				});
			}
		});
		
	}
	
	public void exit(){
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			DKPlatform.getInstance().bdgameExit(_activity, new IDKSDKCallBack() {
				@Override
				public void onResponse(String response) {
					// Whatever response string arrives, the activity is finished and the process
					// is killed.
					_activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			}
		});
		
	}
	
	public void onDestroy() {
		DKPlatform.getInstance().stopSuspenstionService(_activity);
	}
	public void onPause() {
		DKPlatform.getInstance().pauseBaiduMobileStatistic(_activity);
	}
	public void onResume() {
		DKPlatform.getInstance().resumeBaiduMobileStatistic(_activity);
	}
	
}
