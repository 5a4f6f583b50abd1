/*
 * Connects the AdColony video-ad SDK to native code through one lazily created instance that
 * configures the SDK on the UI thread, shows video ads and sends SDK callbacks on as JSON through
 * DeviceManager.nativeCall under the "adColonyAction" key. Availability changes are sent as "load"
 * results and finished show attempts as "show" results. The UI-thread runnables register the
 * static _instance as listener, so getInstance must have created it before init or showAd run.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyManager implements AdColonyAdListener, AdColonyAdAvailabilityListener
{
    private static final String TAG = "AdColonyManager";
    private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    
    private final String AdColonyAction = "adColonyAction";
    
    private static Activity _activity = null;
    private static AdColonyManager _instance = null;
    
    /**
     * Becomes true only inside init's UI-thread runnable, after configure has run; until then
     * onPause and onResume do nothing.
     */
    private Boolean _inited = false;
    
    public static AdColonyManager getInstance() {
        if (_instance == null){
            _instance = new AdColonyManager();
        }
        return _instance;
    }
    
    private AdColonyManager(){
        // Read once here; every later call uses this static activity without a null check, so the
        // manager must be created after AppActivity has an instance.
        _activity = AppActivity.getInstance();
    }
    
    // {"type":"load|show","result":"success|fail", "platform", "adcolony"}
    private String buildAdColonyJson(String type, String result){
        // Builds the message with exactly three keys; for example ("load", "success") gives
        // {"type":"load","result":"success","platform":"adcolony"}.
        JSONObject jsonObj;
        String json;
        
        try {
            jsonObj = new JSONObject();
            jsonObj.put("type", type);
            jsonObj.put("result", result);
            jsonObj.put("platform", "adcolony");
            json = jsonObj.toString();
            
        } catch (JSONException e) {
            // The fallback puts the arguments in unescaped, so it yields the same text only for
            // plain values like "show" and "fail".
            json = String.format("{\"type\":\"%s\",\"result\":\"%s\",\"platform\":\"adcolony\"}",type,result);
            e.printStackTrace();
        }
        
        return json;
    }
    
    public void loadAd(){

    }

    public void init() {
    	if(!_inited){
    		// Kept as the version if the package lookup throws; the exception goes to CrashManager
    		// and configuration still goes ahead.
    		String version = "1.0.0";
    		try
    		{
    			version = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
    		}
    		catch (Exception e)
    		{
    			CrashManager.catchException(e, TAG);
    		}
    		// A versionName of 2.3, for example, gives "version:2.3,store:google".
    		final String clientOptions = "version:"+version+",store:google";
        	_activity.runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			AdColony.configure(_activity, clientOptions, APP_ID, ZONE_ID);
        			AdColony.addAdAvailabilityListener(_instance);
        			_inited = true;
        		}
        	});
        }
    }
    
    public void showAd(){
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			// Each show builds a new ad object with this instance as listener, so its outcome
    			// comes back in onAdColonyAdAttemptFinished.
    			AdColonyVideoAd ad = new AdColonyVideoAd().withListener(_instance);
    			ad.show();
    		}
    	});
    }
    
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
        Log.d(TAG, "onAdColonyAdAvailabilityChange:"+available + ", " + zone_id);
        // True sends "load"/"success" and false sends "load"/"fail"; the zone id is only logged.
        DeviceManager.nativeCall(AdColonyAction, buildAdColonyJson("load", available ? "success" : "fail"));
    }
    
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        // Only logs the ad's status flags; nothing is sent to native code when an ad starts.
        Log.d(TAG, "onAdColonyAdStarted");
        if(ad.shown())
            Log.d(TAG, "onAdColonyAdStarted--------shown");
        if(ad.notShown())
            Log.d(TAG, "onAdColonyAdStarted--------notShown");
        if(ad.skipped())
            Log.d(TAG, "onAdColonyAdStarted--------skipped");
        if(ad.canceled())
            Log.d(TAG, "onAdColonyAdStarted--------canceled");
        if(ad.noFill())
            Log.d(TAG, "onAdColonyAdStarted--------noFill");
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        Log.d(TAG, "onAdColonyAdAttemptFinished");
        if(ad.canceled())
            Log.d(TAG, "onAdColonyAdAttemptFinished--------canceled");
        if(ad.noFill())
            Log.d(TAG, "onAdColonyAdAttemptFinished--------noFill");
        if(ad.skipped())
            Log.d(TAG, "onAdColonyAdAttemptFinished--------skipped");
        // Only the notShown and shown states send a message; canceled, noFill and skipped are just
        // logged.
        if(ad.notShown()){
            Log.d(TAG, "onAdColonyAdAttemptFinished--------notShown");
            DeviceManager.nativeCall(AdColonyAction, buildAdColonyJson("show", "fail"));
        }
        if(ad.shown()){
            Log.d(TAG, "onAdColonyAdAttemptFinished--------shown");
            DeviceManager.nativeCall(AdColonyAction, buildAdColonyJson("show", "success"));
        }
    }
    
    public void onPause(){
        // The SDK is paused or resumed only after init's configure has run.
        if(_inited)
            AdColony.pause();
    }
    public void onResume() {
        if(_inited)
            AdColony.resume(_activity);
    }
}
