/*
 * Fetches the Google advertising ID on a background thread and records it, with the
 * limit-ad-tracking state, in BIManager. getInstance keeps the first Context, and init or
 * callAdvertisingID start a fetch, while _isGettingAdvertisingID stops a second thread from
 * starting while one runs. callAdvertisingID returns the stored value at once, before the fetch it
 * starts finishes.
 */
package com.branozo.platform;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.branozo.onesdk.bi.BIManager;

import java.io.IOException;

public class GooglePlatformInterface {

	private final static String TAG = "GooglePlatformInterface";
	public final static int DEFAULT_VALUE = 0;

	private static GooglePlatformInterface _instance = null;
	private static String _advertisingID = "";
	private boolean _isGettingAdvertisingID = false;
	private Context _context = null;

	private GooglePlatformInterface(Context context) {
		_context = context; 
	}

	/**
	 * The context passed on later calls is ignored; the first one is kept.
	 */
	public static GooglePlatformInterface getInstance(Context context) {
		if (_instance == null) {
			_instance = new GooglePlatformInterface(context);
		}
		return _instance;
	}

	public void init() {
		fetchAdvertisingID();
	}

	// 在后台线程获取google广告id
	private void fetchAdvertisingID()
	{
		if(this._isGettingAdvertisingID) {
			return;
		}
		
		this._isGettingAdvertisingID = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				//初始化BIManager
				BIManager.getInstance().init(_context);
				
				AdvertisingIdClient.Info idInfo = null;
				try {
					// This call blocks on Google Play services, which is why it runs off the main
					// thread; any failure leaves idInfo null.
					idInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);
				} catch (IOException e) {
					Log.i(TAG, "Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).");
				} catch (GooglePlayServicesNotAvailableException e) {
					Log.i(TAG, "Google Play services is not available entirely."); 
				}catch (Exception e) {
					Log.i(TAG, e.toString()); 
				}  

				// Cleared before the results are stored, so a call arriving now can already start
				// another fetch.
				_isGettingAdvertisingID = false;
				
				if (idInfo != null) {
					_advertisingID = idInfo.getId();
					Log.i(TAG, "fetchAdvertisingID" + _advertisingID);

					
					//返回limited状态
					String limited = "0";
					// limited is "1" when the user has limited ad tracking, otherwise "0".
					if (idInfo.isLimitAdTrackingEnabled()) {
						limited = "1";
					}
					
					//把google的uuid存储到BIManager
					BIManager.getInstance().setStringForKey("onesdk.tracking.enable", "1");
					BIManager.getInstance().setStringForKey("onesdk.tracking.limited", limited);
					BIManager.getInstance().setStringForKey("onesdk.google.id", _advertisingID);
						
					BIManager.getInstance().setGoogleAdid(_advertisingID);
					
				}else {
					
					//无法获取到广告id时tracking.enable设为0
					BIManager.getInstance().setStringForKey("onesdk.tracking.enable", "0");
					_advertisingID = null; 
					_isGettingAdvertisingID = false;
				}
			}
		}).start();
	}

	/**
	 * Returns "" before any fetch succeeds and null after a failed fetch; the new fetch only
	 * affects later calls.
	 */
	public static String callAdvertisingID() { 
		if (_instance != null) {
			_instance.fetchAdvertisingID();
		}
		return _advertisingID;
	}
}
