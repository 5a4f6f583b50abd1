/*
 * Drives one InMobi rewarded interstitial and reports each event to native code as JSON, through
 * DeviceManager.nativeCall with the action "inmobiAction". init posts a runnable to the UI thread
 * that starts the SDK, creates _rewardAd, attaches both listeners and starts the first load.
 * loadAd and showAd use _rewardAd, so they need that runnable to have run. The ad is loaded again
 * after every dismissal. _isShowComplete links the two listeners: it is cleared before each show,
 * set by the reward callback, and read on dismiss to decide whether to report a failed show.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMIncentivisedListener;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiManager {
	private static final String TAG = "InmobiManager";
    private static final String PROPERTY_ID = "YOUR_INMOBI_PROPERTY_ID"; // replace with your app Property Id
	private static Activity _activity = null;
	private final String inmobiAction = "inmobiAction";
	/**
	 * Shared by the listeners and the public methods; it is null until init's runnable runs.
	 */
	private static IMInterstitial _rewardAd = null;
	private Boolean _inited = false;
	private Boolean _isShowComplete = false;
	private AdIncentivisedListener adIncentivisedListener;
    private AdInterstitialListener adInterstitialListener;
    /**
     * Same fallback-then-JSONObject approach as the other ad helpers. For ("show","fail") the
     * object holds type "show", result "fail" and platform "inmobi".
     */
    public String buildInmobiJson(String type,String result){
    	String json = "{\"type\":\""+type+"\",\"result\":"+"\""+result+"\",\"platform\":\"inmobi\"}";
        try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type",type);
			jsonObject.put("result",result);
			jsonObject.put("platform","inmobi");
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
    }
	private static InmobiManager _instance = null;
    public static InmobiManager getInstance() {
        if (_instance == null) {
        	_instance = new InmobiManager();
        }
        return _instance;
    }
    private InmobiManager() {
        _activity = AppActivity.getInstance();
    }
    
    /**
     * _inited is set at the end of the posted runnable, not when init returns.
     */
    public void init() {
    	if (!_inited){
	    	_activity.runOnUiThread(new Runnable() {
		    	public void run() {
		    		InMobi.initialize(_activity, PROPERTY_ID);
			        // Debug log level
			    	InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		    	    
		    		_rewardAd = new IMInterstitial(_activity,PROPERTY_ID);
		    		adInterstitialListener = new AdInterstitialListener();
		            adIncentivisedListener = new AdIncentivisedListener();
		    		_rewardAd.setIMInterstitialListener(adInterstitialListener);
		    		_rewardAd.setIMIncentivisedListener(adIncentivisedListener);
		    		
		    		Log.d(TAG,"InMobi.initialize");
		    		loadAd();
		        	
		    		_inited = true;
            	}
            });
    	}
	}
    
    /**
     * Calls loadInterstitial on the calling thread. In this class it is called from init's
     * UI-thread runnable and from the dismiss callback.
     */
    public void loadAd() {
    	_rewardAd.loadInterstitial();
    }
    
    public void showAd() {
    	// Reads _rewardAd's state before posting, so a call made before init's runnable has run
    	// throws NullPointerException.
    	Log.d(TAG,"IMInterstitial.State:" + _rewardAd.getState().toString());
		_activity.runOnUiThread(new Runnable() {
	    	public void run() {
	    		// Cleared on the UI thread just before show, so a reward from an earlier ad does
	    		// not count for this one.
	    		_isShowComplete = false;
	    		_rewardAd.show();
        	}
        });
	}
    
    class AdInterstitialListener implements IMInterstitialListener{
		@Override
		public void onDismissInterstitialScreen(IMInterstitial interstitial) {
			Log.d(TAG, "IMInterstitialListener onDismissInterstitialScreen!");
			// After a reward, onIncentCompleted has already reported success. A shown ad therefore
			// gives one result: success from the reward callback, or fail here.
			if (!_isShowComplete){ // closed without a reward callback
				DeviceManager.nativeCall(inmobiAction, buildInmobiJson("show", "fail"));
			}
			loadAd();
		}
	
		@Override
		public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode code) {
			Log.d(TAG, "IMInterstitialListener onInterstitialFailed: " + code.toString());
			// A load failure is reported but not retried here.
			DeviceManager.nativeCall(inmobiAction, buildInmobiJson("load", "fail"));
		}
	
		@Override
		public void onInterstitialInteraction(IMInterstitial interstitial,
				Map<String, String> map) {
			Log.d(TAG, "IMInterstitialListener onInterstitialInteraction!");
			// Clicks, leaving the app and display are sent as "log" events, which carry no show
			// result.
			DeviceManager.nativeCall(inmobiAction, buildInmobiJson("log", "clicked"));
		}
	
		@Override
		public void onInterstitialLoaded(IMInterstitial interstitial) {
			Log.d(TAG, "IMInterstitialListener onInterstitialLoaded!");
			DeviceManager.nativeCall(inmobiAction, buildInmobiJson("load", "success"));
		}
	
		@Override
		public void onLeaveApplication(IMInterstitial interstitial) {
			Log.w(TAG, "IMInterstitialListener onLeaveApplication!!!!");
			DeviceManager.nativeCall(inmobiAction, buildInmobiJson("log", "leaveApp"));
		}
	
		@Override
		public void onShowInterstitialScreen(IMInterstitial interstitial) {
			Log.d(TAG, "IMInterstitialListener onShowInterstitialScreen!");
			DeviceManager.nativeCall(inmobiAction, buildInmobiJson("log", "show"));
		}
    }
    class AdIncentivisedListener implements IMIncentivisedListener {

		@Override
		public void onIncentCompleted(IMInterstitial interstitial, Map<Object, Object> map) {
			Log.d(TAG, "IMIncentivisedListener onIncentCompleted!!!!");
			// Set before the success report, so the dismiss that follows does not also report a
			// fail.
			_isShowComplete = true;
			DeviceManager.nativeCall(inmobiAction, buildInmobiJson("show", "success"));
		}
		
    }
}
