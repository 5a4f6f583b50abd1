/*
 * Drives two AppLovin ad kinds, a regular interstitial shown from currentAd through a dialog and
 * an incentivized interstitial, and sends load and show results as JSON under "appLovinAction"
 * with platform "applovin" or "applovin_reward". init creates both on the UI thread and preloads
 * the reward ad. Regular ads come from loadAd, whose adReceived stores currentAd. The show methods
 * reset shared flags, the click, playback and reward callbacks set them, and adHidden reads them
 * to send one show result and reload the same kind of ad.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinManager implements AppLovinAdLoadListener, AppLovinAdDisplayListener, 
AppLovinAdVideoPlaybackListener, AppLovinAdClickListener, AppLovinAdRewardListener  {

	private final String AppLovinAction = "appLovinAction";
	private final String TAG = "AppLovinManager";

	private static Activity _activity = null;
	private static AppLovinManager _instance = null;
	private AppLovinIncentivizedInterstitial rewardInterstitial;//激励广告
	/**
	 * Created in init's UI-thread runnable; showAd uses it without a check, so init must have run
	 * before a regular ad is shown.
	 */
	private AppLovinInterstitialAdDialog interstitialAdDialog;
	/**
	 * Set by adReceived and cleared in adHidden for regular ads; while it is null, showAd fails at
	 * once.
	 */
	private AppLovinAd currentAd;

	private Boolean _inited = false;
	private Boolean _isShowComplete = false;
	/**
	 * Once a video has started, clicks no longer count as completion; videoPlaybackEnded decides
	 * instead.
	 */
	private Boolean _isPlayVideo = false;
	/**
	 * Set by the rejection callbacks so that adHidden does not send a second result for a show
	 * that has already failed.
	 */
	private Boolean _isRewardRejected = false;


	public static AppLovinManager getInstance() {
		if (_instance == null){
			_instance = new AppLovinManager();
		}
		return _instance;
	}
	private AppLovinManager(){
		_inited = false;
		_isShowComplete = false;
		_isPlayVideo = false;
		_activity = AppActivity.getInstance();
	}

	// {"type":"load|show","result":"success|fail", "platform", "applovin|applovin_reward"}
	public String buildAppLovinJson(String action, String result, AppLovinAdType adType){
		JSONObject jsonObj;
		String json;
		String platform = "applovin";
		// INCENTIVIZED gives "applovin_reward"; REGULAR, any other type or null gives "applovin",
		// because equals is called on the constant.
		if(AppLovinAdType.INCENTIVIZED.equals(adType)){
			platform = "applovin_reward";
		}
		try {
			jsonObj = new JSONObject();
			jsonObj.put("type", action);
			jsonObj.put("result", result);
			jsonObj.put("platform", platform);
			json = jsonObj.toString();

		} catch (JSONException e) {
			json = String.format("{\"type\":\"%s\",\"result\":\"%s\",\"platform\":\"%s\"}",action,result,platform);
			e.printStackTrace();
		}

		return json;
	}

	public void init() {
		if (!_inited){
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(_activity
							.getApplicationContext()), _activity);
					//incentivized
					rewardInterstitial = AppLovinIncentivizedInterstitial.create(AppLovinSdk.getInstance(_activity)
							.getApplicationContext());
					loadRewardAd();

				}
			});
			// Set as soon as the runnable is queued, before the SDK objects exist.
			_inited = true;
		}
	}

	public void loadAd(){
		// This instance is the listener, so regular loads come back to adReceived and
		// failedToReceiveAd, which store or clear nothing but currentAd.
		AppLovinSdk.getInstance(_activity.getApplicationContext()).getAdService().loadNextAd(
				AppLovinAdSize.INTERSTITIAL, this);
	}

	public void loadRewardAd(){
		if (rewardInterstitial != null){
			// This separate listener only reports reward loads and never sets currentAd, so a
			// reward ad never becomes the regular ad.
			rewardInterstitial.preload(new AppLovinAdLoadListener() {
				@Override
				public void adReceived(AppLovinAd ad) { 
					Log.d(TAG, "Applovin android adReceived: " + ad.getType());
					DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("load", "success", ad.getType()));
				}
				@Override 
				public void failedToReceiveAd(int errorCode) { 
					Log.d(TAG, "Applovin android  failed to load with error code:" + errorCode + " " + AppLovinAdType.INCENTIVIZED);
					DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("load", "fail", AppLovinAdType.INCENTIVIZED));
				}
			});
		}else{
			// If init's runnable has not created the reward interstitial yet, nothing is loaded
			// and nothing is sent.
			Log.d(TAG, "Applovin android :rewardInterstitial is none.");
		}

	}

	public void showAd(){
		// The flags are reset before every show. The click, playback and reward callbacks then
		// decide the result for this show only.
		_isPlayVideo = false;
		_isShowComplete = false;
		_isRewardRejected = false;
		if (currentAd == null){
			// No regular ad has been received, or the last one was already hidden, so
			// "show"/"fail" is sent with platform "applovin".
			DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", "fail", AppLovinAdType.REGULAR));
		}else{
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					interstitialAdDialog.showAndRender(currentAd);
					// The same singleton gets click, display and playback callbacks, which set the
					// flags that adHidden reads.
					interstitialAdDialog.setAdClickListener(AppLovinManager.getInstance());
					interstitialAdDialog.setAdDisplayListener(AppLovinManager.getInstance());
					interstitialAdDialog.setAdVideoPlaybackListener(AppLovinManager.getInstance());
				}
			});
		}
	}

	public void showRewardAd(){
		_isPlayVideo = false;
		_isShowComplete = false;
		_isRewardRejected = false;
		// Fails at once with "applovin_reward" when init has not created the reward interstitial
		// or no ad has finished preloading.
		if (rewardInterstitial == null || !rewardInterstitial.isAdReadyToDisplay()) {
			DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", "fail", AppLovinAdType.INCENTIVIZED));
		}else{
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// This instance is passed for both listener arguments, so reward and playback
					// callbacks come back to this class.
					rewardInterstitial.show(_activity, null, AppLovinManager.getInstance(), AppLovinManager.getInstance());
				}
			});

		}
	}

	/**
	 * Ad Load Listener callback
	 */
	@Override 
	public void adReceived(AppLovinAd ad) { 
		Log.d(TAG, "Applovin android adReceived: " + ad.getType());
		// Kept for the next showAd call.
		currentAd = ad;
		DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("load", "success", ad.getType()));
	}

	@Override 
	public void failedToReceiveAd(int errorCode) { 
		Log.d(TAG, "Applovin android  failed to load with error code:" + errorCode + " " + AppLovinAdType.REGULAR);
		// Regular load failures are reported as REGULAR; nothing here retries.
		DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("load", "fail", AppLovinAdType.REGULAR));
	}

	/**
	 * Ad Display Listener callback
	 */
	@Override 
	public void adDisplayed(AppLovinAd ad) { 
		Log.d(TAG, "Applovin android adDisplayed:" + ad.getType());
	}

	@Override 
	public void adHidden(AppLovinAd ad) { 
		Log.d(TAG, "Applovin android adHidden:" + ad.getType());
		// The same kind of ad that was hidden is reloaded. A hidden regular ad clears currentAd so
		// showAd reports failure until another regular ad is received.
		if(AppLovinAdType.INCENTIVIZED.equals(ad.getType())){
			loadRewardAd();
		}else{
			currentAd = null;
			loadAd();
		}

		// Reports success only if the video was fully watched, or if a non-video ad was clicked.
		// Nothing is reported if a reward-rejection callback already reported the failure.
		if(!_isRewardRejected){
			// For example, a video stopped at 60 percent has fullyWatched false, so
			// _isShowComplete is false and "fail" is sent; a banner-style ad that was clicked
			// sends "success".
			DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", (_isShowComplete ? "success" : "fail"), ad.getType()));
		}
	}

	/**
	 * Ad Click Listener callback
	 */
	@Override 
	public void adClicked(AppLovinAd ad) { 
		Log.d(TAG, "Applovin android adClicked");
		// Ignored while a video is playing, so a click during a video cannot turn a partial view
		// into a success.
		if(!_isPlayVideo)
			_isShowComplete = true;
	}

	/**
	 * Ad Video Playback Listener callback
	 */
	@Override
	public void videoPlaybackBegan(AppLovinAd ad) {
		Log.d(TAG, "Applovin android videoPlaybackBegan " + ad.getType());
		_isPlayVideo = true;
	}

	@Override 
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) { 
		Log.d(TAG, "Applovin android videoPlaybackEnded. percentViewed:" + percentViewed+" ,wasFullyViewed:"+fullyWatched +", " + ad.getType());
		// Overwrites any earlier click result with whether the whole video was watched.
		_isShowComplete = fullyWatched;
	}

	/**
	 * AppLovinAdRewardListener 的回调监听
	 */
	@Override 
	public void userOverQuota(AppLovinAd ad, Map response) { 
		Log.d(TAG, "userOverQuota " + response.toString());
		// Each reward-rejection path reports a show failure for "applovin_reward". The flag keeps
		// adHidden from reporting a second result for the same show.
		_isRewardRejected = true;
		DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", "fail", AppLovinAdType.INCENTIVIZED));
	}

	/**
	 * User requests a reward that has been declined
	 */
	@Override
	public void userRewardRejected(AppLovinAd ad, Map response) {
		Log.d(TAG, "userRewardRejected " + response.toString());
		_isRewardRejected = true;
		DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", "fail", AppLovinAdType.INCENTIVIZED));
	}

	/**
	 * 用户拒绝查看激励广告
	 */
	@Override 
	public void userDeclinedToViewAd(AppLovinAd ad) { 
		Log.d(TAG, "userDeclinedToViewAd:");
		DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", "fail", AppLovinAdType.INCENTIVIZED));
	}

	@Override 
	public void validationRequestFailed(AppLovinAd ad, int errorCode) { 
		Log.d(TAG, "responseCode:" + errorCode);
		// A failed reward validation is treated like a rejection, so adHidden sends nothing more
		// for this show.
		_isRewardRejected = true;
		DeviceManager.nativeCall(AppLovinAction, buildAppLovinJson("show", "fail", AppLovinAdType.INCENTIVIZED));
	}

	@Override 
	public void userRewardVerified(AppLovinAd ad, Map response) { 
		// A verified reward is only logged. Success is decided by _isShowComplete in adHidden,
		// unless a rejection callback has already reported failure.
		Log.d(TAG, response.toString());
	}
}
