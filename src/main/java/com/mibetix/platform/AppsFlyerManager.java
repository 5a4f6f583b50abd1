/*
 * Holds AppsFlyer setup and purchase tracking. onCreate must run first, because it stores the
 * activity whose application context trackEventPurchase uses.
 */
package com.mibetix.platform;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {

    private static AppsFlyerManager  _instance = null;

    public static AppsFlyerManager getInstance(){
        if(_instance == null)
            _instance = new AppsFlyerManager();
        return _instance;
    }

    public static final String APPSFLYER_APPID = "YOUR_APPSFLYER_DEV_KEY";
    private Activity _activity = null;

    private AppsFlyerManager(){

    }

    public void onCreate(Activity activity) {
        _activity = activity;
        AppsFlyerLib.setAppsFlyerKey(APPSFLYER_APPID);
        AppsFlyerLib.setUseHTTPFalback(true);
        AppsFlyerLib.sendTracking(_activity.getApplicationContext());
    }



    public void trackEventPurchase(String revenue,String contentType,String contentID,String currency)
    {
        Map<String, Object> contentParameters = new HashMap<String, Object>();
        // Revenue comes in as text; "4.99" becomes 4.99f, while non-numeric text or null throws
        // before any event is sent.
        contentParameters.put("af_revenue", Float.parseFloat(revenue));
        contentParameters.put("af_content_type", contentType);
        contentParameters.put("af_content_id", contentID);
        contentParameters.put("af_currency", currency);

        AppsFlyerLib.trackEvent(_activity.getApplicationContext(), "af_purchase", contentParameters);
    }
}
