/*
 * Wraps the Vungle publisher SDK: init posts SDK setup to the UI thread, playAd posts a play
 * request there, and an event listener reports ad state to the native layer. Each callback sends
 * JSON from buildVungleJson to DeviceManager.nativeCall under "vungleAction", with type "load" for
 * availability, "show" for the view outcome and "log" for start, end and unavailability.
 * isLoadSuccess mirrors the latest availability callback.
 */
package com.mibetix.platform;

import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleManager {
	private final String TAG = "VungleManager";
	
    private static VungleManager _vungleManager;
    
    /**
     * Last value from onAdPlayableChanged; false until the SDK first reports an ad as playable.
     */
    private Boolean isLoadSuccess = false;
    private String _appKey;
    
    private final String vungleAction = "vungleAction";
    private final VunglePub _vunglePub = VunglePub.getInstance();
    private final EventListener vungleListener = new EventListener() {

        @Override
        public void onAdEnd(boolean wasSuccessfulView) {
        	Log.d(TAG, "onAdEnd:" + wasSuccessfulView);
        	// wasSuccessfulView true is reported as "clicked", false as "noClicked".
        	DeviceManager.nativeCall(vungleAction, buildVungleJson("log", wasSuccessfulView?"clicked":"noClicked"));
        }

        @SuppressWarnings("deprecation")
		@Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        	Log.d(TAG, "onAdPlayableChanged:" + isAdPlayable);
            if (isAdPlayable) {
            	isLoadSuccess = true;
            } else {
            	isLoadSuccess = false;
            }
            DeviceManager.nativeCall(vungleAction, buildVungleJson("load", isLoadSuccess?"success":"fail"));
        }

        @Override
        public void onAdStart() {
        	Log.d(TAG, "onAdStart:");
        	DeviceManager.nativeCall(vungleAction, buildVungleJson("log", "showStart"));
        }

        @Override
        public void onAdUnavailable(String reason) {
        	Log.d(TAG, "onAdUnavailable:" + reason);
        	// The SDK's reason is appended after "showFail:".
        	DeviceManager.nativeCall(vungleAction, buildVungleJson("log", "showFail:"+reason));
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        	// The ratio uses integer division, so 15000 of 30000 ms logs 0 and 30000 of 30000 logs
        	// 1; a zero duration logs 0.
        	Log.d(TAG, "onVideoView:"+isCompletedView + String.valueOf(watchedMillis)+":"+String.valueOf(videoDurationMillis)+":"+String.valueOf(videoDurationMillis != 0 ? watchedMillis/videoDurationMillis : 0));
        	// The show result follows only isCompletedView, not the watched time.
        	DeviceManager.nativeCall(vungleAction, buildVungleJson("show", isCompletedView?"success":"fail"));
        }
    };
    
    /**
     * Static, so it guards init across instances; it turns true only once the posted runnable has
     * run.
     */
    private static Boolean isInit = false;
    public VungleManager() {}
    
    public static VungleManager getInstance() {
        if (_vungleManager == null) {
            _vungleManager = new VungleManager();
        }
        return _vungleManager;
    }

    public Boolean getIsLoadSuccess() {
        return isLoadSuccess;
    }
    
    public String buildVungleJson(String action, String result) {
    	String ret = "";
		try {
			JSONObject json = new JSONObject();
			json.put("type", action);
			json.put("result", result);
			json.put("platform", "vungle");
			ret = json.toString();
		}
		catch (JSONException e) {
			ret = String.format("{\"type\":\"%s\",\"result\":\"%s\",\"platform\":\"vungle\"}", 
					new Object[]{ action, result });
			e.printStackTrace();
		}
		return ret;
    }
    
	public void init(String appKey) {
		// isInit changes inside the runnable, so a second call before the UI thread runs it posts
		// another setup.
		if(!isInit) {
			_appKey = appKey;
	        AppActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
	            public void run() {
	               _vunglePub.init(AppActivity.getInstance(), _appKey);
	               _vunglePub.setEventListeners(vungleListener);
	               // Disables immediate back-button exit during ads through the global ad config.
	               _vunglePub.getGlobalAdConfig().setBackButtonImmediatelyEnabled(false);
	               Log.i(TAG, "vungle init,appID:" + _appKey);
	               isInit = true;
	            }
	        });
		}
	}

    protected void onPause() {
        _vunglePub.onPause();
    }

    protected void onResume() {
        _vunglePub.onResume();
    }
    
    public void playAd() {
    	Log.i(TAG, "click vungle ad play-----------" + _vunglePub.isAdPlayable());
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
            public void run() {
                _vunglePub.playAd();
            }
        });
    }
}
