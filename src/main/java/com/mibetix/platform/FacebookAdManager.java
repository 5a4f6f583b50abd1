/*
 * Loads and shows one interstitial ad at a time and reports each outcome to native code as JSON,
 * through DeviceManager.nativeCall with the action "facebookAdAction". getInstance creates the
 * single instance, which takes its activity from AppActivity. init starts the first load once, and
 * this object is the listener for every ad it creates. After an ad is dismissed it is destroyed
 * and a new one is loaded, so a later showAd finds an ad ready once that load succeeds.
 * _isShowComplete is cleared by showAd, set by a click, and decides the result reported on
 * dismiss.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdManager implements InterstitialAdListener {

    private static final String TAG = "FacebookAdManager";
    private final String facebookAdAction = "facebookAdAction";
    public static final String FB_PLACEMENT_ID = "YOUR_FB_PLACEMENT_ID";
    private static Activity _activity = null;
    private static FacebookAdManager _instance = null;
    /**
     * True only if the ad was clicked since the last showAd; onInterstitialDismissed reports
     * "success" when it is set.
     */
    private Boolean _isShowComplete = false;
    private Boolean _inited = false;


    public static FacebookAdManager getInstance() {
        if (_instance == null) {
            _instance = new FacebookAdManager();
        }
        return _instance;
    }

    private FacebookAdManager() {
        _activity = AppActivity.getInstance();
    }
    /**
     * The concatenated string is a fallback, returned only if JSONObject throws; otherwise
     * JSONObject's output is used, which escapes quotes in type or result. For ("load","success")
     * the object holds type "load", result "success" and platform "facebookAd".
     */
    public String buildFacebookAdJson(String type,String result){
        String json = "{\"type\":\""+type+"\",\"result\":"+"\""+result+"\",\"platform\":\"facebookAd\"}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",type);
            jsonObject.put("result",result);
            jsonObject.put("platform","facebookAd");
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    // interstitial ad
    private InterstitialAd interstitialAd;

    /**
     * The guard turns repeat calls into no-ops; later loads come from dismissals.
     */
    public void init() {
        if (!_inited) {
            _inited = true;
            loadAd();
        }
    }

    /**
     * Builds a new InterstitialAd on the UI thread each time and sets _instance as its listener,
     * so the SDK callbacks land in this object.
     */
    public void loadAd() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd = new InterstitialAd(_activity, FacebookAdManager.FB_PLACEMENT_ID);
                interstitialAd.setAdListener(_instance);
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
        Log.d(TAG, "onAdClicked " + ad.getClass().getName());
       _isShowComplete = true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ad loaded callback
        Log.d(TAG, "load success! " + ad.getClass().getName());
        DeviceManager.nativeCall(facebookAdAction, buildFacebookAdJson("load","success"));
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
        Log.d(TAG, error.getErrorCode() + ": " + error.getErrorMessage() + " " + ad.getClass().getName());
        // Any load error is reported as a load fail; no retry is started here.
        DeviceManager.nativeCall(facebookAdAction, buildFacebookAdJson("load","fail"));
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
        Log.d(TAG, "onInterstitialDisplayed " + ad.getClass().getName());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        Log.d(TAG, "onInterstitialDismissed " + ad.getClass().getName());

        // A dismissed ad counts as "success" only if it was clicked while shown. The used ad is
        // then destroyed and the next one preloaded.
        DeviceManager.nativeCall(facebookAdAction,
                buildFacebookAdJson("show", _isShowComplete ? "success" : "fail"));
        interstitialAd.destroy();
        interstitialAd = null;
        loadAd();

    }

    public void showAd() {
        _isShowComplete = false;
        // With no loaded ad, native code gets type "log" with result "fail" instead of a show
        // result, and no new load is started.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                });

        } else {
            Log.d(TAG, "Ad not loaded. ");
            DeviceManager.nativeCall(facebookAdAction, buildFacebookAdJson("log","fail"));
        }
    }

    /**
     * Releases the current ad; nothing loads a new one afterwards unless loadAd is called.
     */
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
