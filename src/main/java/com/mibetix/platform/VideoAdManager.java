/*
 * Routes video-ad requests from the game to per-network manager singletons, picking the network by
 * a string key. Static init methods start single networks, and loadAd and playAd call a network's
 * load or show method by key. confirmPriority stores the first entry of a comma-separated list in
 * the shared instance's priorityStr. When the app's package name equals one fixed value, loadAd
 * and playAd go to MSDKManager instead. The instance's lifecycle methods forward pause, resume and
 * destroy, touching Vungle only after initVungle.
 */
package com.mibetix.platform;

import android.util.Log;

import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.yingyongbao.MSDKManager;

public class VideoAdManager {
	private static VideoAdManager _vedioAdManager;
	/**
	 * Static and set only by initVungle, so onPause and onResume skip Vungle until that call.
	 */
	private static Boolean vungleInited = false;

	/**
	 * Network picked by confirmPriority; starts as "vungle".
	 */
	public String priorityStr = "vungle";
	
	public static final String VIDEO_STATUS_LOAD = "load";
	public static final String VIDEO_STATUS_SHOW = "show";
	public static final String VIDEO_STATUS_LOG = "log";
	public static final String VIDEO_STATUS_SUCCESS = "success";
	public static final String VIDEO_STATUS_FAIL = "fail";
	
	public static String confirmPriority(String topPriority) {
		String[] priorityArray = topPriority.split(",");
		// e.g. "unityads,vungle,admob" yields "unityads"; text with no comma is returned whole.
		String confirmPriority = priorityArray[0]; // 含有,的返回值直接只取第一个
		VideoAdManager.getInstance().priorityStr = confirmPriority;
		return confirmPriority;
	}
	
	public static VideoAdManager getInstance() {
		if (_vedioAdManager == null) {
			_vedioAdManager = new VideoAdManager();
		}

		return _vedioAdManager;
	}

	public static String getAdCanShow(String adsType){
		// Only the exact key "unityads" queries a network; every other key answers "fail".
		if(adsType.equals("unityads")){
			return UnityAdsManager.getInstance().getCanShow();
		}else{
			return "fail";
		}
	}
	
	public static void initAdColony() {
		AdColonyManager.getInstance().init();
	}

	public static void initAdmob() {
		AdmobManager.getInstance().init();
	}
	
	public static void initAppLovin() {
		AppLovinManager.getInstance().init();
	}
	
	public static void initFacebookAd() {
		FacebookAdManager.getInstance().init();
	}

	public static void initInmobi() {
		InmobiManager.getInstance().init();
	}

	public static void initSuperSonic() {
		SuperSonicManager.getInstance().init();
	}

	public static void initUnityAds() {
		UnityAdsManager.getInstance().init();
	}

	/**
	 * Marks Vungle as started at once, though VungleManager finishes setup later on the UI thread.
	 */
	public static String initVungle(String appKey) {
		VungleManager.getInstance().init(appKey);
		vungleInited = true;
		return "";
	}
	
	public static String loadAd(String topPriority) {
		// This package check runs first, so in that build topPriority is never used as a network
		// key.
		if ("com.tencent.tmgp.jellyblast".equals(AppActivity.getInstance().getPackageName())) {
			MSDKManager.getInstance().showPauseAd();
		} else if ("inmobi".equals(topPriority)) {
			InmobiManager.getInstance().loadAd();    
		} else if ("applovin".equals(topPriority)) {
			AppLovinManager.getInstance().loadAd();
		} else if ("applovin_reward".equals(topPriority)) {
			AppLovinManager.getInstance().loadRewardAd();
		} else {
			// Any key not matched above, including "loopme", goes to LoopmeHelper.Load.
			LoopmeHelper.Load(topPriority);
		}
		return "";
	}
	
	public static String playAd(String topPriority) {
		if ("com.tencent.tmgp.jellyblast".equals(AppActivity.getInstance().getPackageName())) {
			// Here the argument is parsed as a boolean: "true" gives true, any other text gives
			// false.
			MSDKManager.getInstance().showFloatingAd(Boolean.parseBoolean(topPriority));
		} else {
			Log.i("VedioAdManager", "platform:" + topPriority);
			if (topPriority.equals("loopme")) {
				LoopmeHelper.Show();
			} else if (topPriority.equals("vungle")) {
				VungleManager.getInstance().playAd();
			} else if (topPriority.equals("unityads")) {
				UnityAdsManager.getInstance().showAd();
			} else if (topPriority.equals("inmobi")) {
				InmobiManager.getInstance().showAd();
			} else if (topPriority.equals("adcolony")) {
				AdColonyManager.getInstance().showAd();
			} else if (topPriority.equals("supersonic")) {
				SuperSonicManager.getInstance().showAd();
			} else if (topPriority.equals("applovin")) {
				AppLovinManager.getInstance().showAd();
			} else if (topPriority.equals("applovin_reward")) {
				AppLovinManager.getInstance().showRewardAd();
			} else if (topPriority.equals("facebookAd")) {
				FacebookAdManager.getInstance().showAd();
			} else if (topPriority.equals("admob")) {
				AdmobManager.getInstance().showAd();
			} else {
				Log.i("VedioAdManager", "no ad can play!!!!");
			}
		}
		return "";
	}

	public void onDestroy() {
		FacebookAdManager.getInstance().onDestroy();
	}

	public void onPause() {
		if (vungleInited) {
			VungleManager.getInstance().onPause();
		}
		AdColonyManager.getInstance().onPause();
		SuperSonicManager.getInstance().onPause();
	}

	public void onResume() {
		if (vungleInited) {
			VungleManager.getInstance().onResume();
		}
		UnityAdsManager.getInstance().onResume();
		AdColonyManager.getInstance().onResume();
		SuperSonicManager.getInstance().onResume();
	}
}
