/*
 * Wraps the AdColony SDK as a lazily created singleton that plays one video zone and forwards its
 * events to an IAdCallback, tagging every load and play result with 4. init must run first; until
 * it succeeds, isReady stays false and showAd, onPause and onResume do nothing.
 */
package com.mibetix.platform.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;

public class AdColonyManager implements AdColonyAdListener, AdColonyAdAvailabilityListener {
	private static final String TAG = "AdColonyManager";

	private static AdColonyManager _instance = null;
	public static AdColonyManager getInstance() {
		if (_instance == null) {
			_instance = new AdColonyManager();
		}
		return _instance;
	}

	private static Activity _activity = null;
	private static final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	private IAdCallback _callback = null;
	private boolean _inited = false;

	private AdColonyManager() {
		_activity = AppActivity.getInstance();
	}

	public void init(IAdCallback callback) {
		// Without Google Play services init returns before storing the callback or setting
		// _inited, so a later call can retry.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(_activity) != ConnectionResult.SUCCESS) {
			return;
		}

		if (_inited) {
			return;
		}

		_callback = callback;

		// Fallback used when the package lookup throws; the exception is reported and setup
		// continues.
		String versionName = "1.0.0";
		try {
			PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
		// For version 2.3.1 this yields "version:2.3.1,store:google".
		String custom_id = "version:" + versionName + ",store:google";
		AdColony.configure(_activity, custom_id, APP_ID, ZONE_ID);
		// _instance is non-null here because the private constructor is reached only through
		// getInstance.
		AdColony.addAdAvailabilityListener(_instance);
		_inited = true;
	}

	public boolean isReady() {
		// Ready only after init and while the SDK reports the zone status as the exact string
		// "active".
		return _inited && AdColony.statusForZone(ZONE_ID).equals("active");
	}

	public void onPause() {
		if (_inited) {
			AdColony.pause();
		}
	}

	public void onResume() {
		if (_inited) {
			AdColony.resume(_activity);
		}
	}

	public void showAd() {
		if (isReady()) {
			AdColonyVideoAd ad = new AdColonyVideoAd(ZONE_ID).withListener(_instance);
			ad.show();
		}
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		Log.i(TAG, "onAdColonyAdAttemptFinished: complete=" + ad.shown());
		if (_callback != null) {
			// Reports whether the ad was actually shown; an attempt that never displayed yields
			// false.
			_callback.adPlay(4, ad.shown());
		}
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
		Log.i(TAG, "onAdColonyAdAvailabilityChange:" + available + ", " + zoneId);
		if (_callback != null) {
			_callback.adLoad(4, available, "");
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.i(TAG, "onAdColonyAdStarted");
	}
}
