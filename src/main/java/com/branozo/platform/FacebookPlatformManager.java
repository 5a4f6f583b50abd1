/*
 * Wraps Facebook SDK login, profile lookup, Graph requests, page links and app events for one
 * Activity, and reports results to a LoginListener as JSON strings. onCreate must run first: it
 * creates the CallbackManager, registers the login callback and starts a ProfileTracker, and
 * onActivityResult forwards results to that CallbackManager. login() either reuses the cached
 * profile and token or starts a read-permission login; both paths lead to fetchUserEmail, which
 * asks Graph for id and email and then calls nativeGetUserCall on the UI thread. The flags
 * _isStartLogin and _isLoginBack, shared by the callbacks and the tracker, keep the tracker from
 * fetching again once user info has been delivered.
 */
package com.branozo.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.platform.login.LoginListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatformManager { 
	
	private final static String TAG = "FacebookPlatformManager";
	private final String PLATFORM = "meta";
 	/**
 	 * Static and null until onCreate stores it; login, fetchUserEmail, the page openers and
 	 * logFBEvent all use it.
 	 */
 	private static Activity _activity = null;
 	private static FacebookPlatformManager _instance = null;
 	private CallbackManager _callbackManager = null;
 	private ProfileTracker _profileTracker = null;
 	
 	public static final String LOGIN_SUCCESS = "1"; 
 	public static final String LOGIN_FAIL = "0"; 
 	/**
 	 * Starts as OTHER_TYPE, so the login callbacks ignore results until login() sets
 	 * READ_PERMISSIONS; nothing shown resets it afterwards.
 	 */
 	private LoginResultType _loginResultFromType = LoginResultType.OTHER_TYPE; //当前action的类型;
 	/**
 	 * Set by login() and never cleared here; the profile tracker fetches user info only after it
 	 * is true.
 	 */
 	private boolean _isStartLogin = false; //login一次后就置位.
 	
 	//保存授权错误次数，第一次错误时log out
 	private int _loginErrorTimes = 0;
 	
 	private Bundle _params = null;
 	
 	//show dialog action type
	private ShowDialogType _dialogType = ShowDialogType.NONE;
 	
	/**
	 * Cleared by login() and set once a login result or user info reaches the listener; while
	 * false, a profile change can still trigger the email fetch.
	 */
	private boolean _isLoginBack = false;
 	
 	private LoginListener _loginListener = null;
 	
 	private LoginManager _fbLoginManager = null;
 	
 	//login 权限类型
	private static final List<String> LOGINPERMISSIONS = new ArrayList<String>() {{ 
		add("public_profile"); 
		add("email");
	}};

	/**
	 * Empty until onCreate reads the facebook_app_id string resource; login() compares it with the
	 * token's application id so a token issued for another app id is not reused.
	 */
	private String _applicationID = "";
	/**
	 * Cached Graph email; login() and logout() clear it, and when it is non-empty fetchUserEmail
	 * reports at once without a network request.
	 */
	private String _email;
 	
	private FacebookPlatformManager() {}

	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static FacebookPlatformManager getInstance() {
		if(_instance == null) {
			_instance = new FacebookPlatformManager();
		}
		return _instance;
	}
	
	/**
	 * Must run before login(). If FacebookSdk.isInitialized() is false it returns early and leaves
	 * _fbLoginManager null, so login() then reports failure at once.
	 */
	public void onCreate(Activity activity) {
		_activity = activity;
		
		// Created before the SDK check, so onActivityResult has a manager to forward to even when
		// login is unavailable.
		_callbackManager = CallbackManager.Factory.create();
		
		if(!FacebookSdk.isInitialized())
		{
			return ;
		}

		// Looks the resource up by name; getIdentifier returns 0 when it is absent and getString
		// then throws Resources.NotFoundException.
		_applicationID = _activity.getString(_activity.getResources().getIdentifier( "facebook_app_id", "string", activity.getPackageName()));
		
		//facebook登录
		_fbLoginManager = LoginManager.getInstance();
		_fbLoginManager.registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
 
			@Override
			public void onCancel() {
				Log.d(TAG, "LoginResult onCancel");
				
				// A cancelled read-permission login is reported to the listener as LOGIN_FAIL.
				if(LoginResultType.READ_PERMISSIONS == _loginResultFromType) {
					_isLoginBack =true;
					nativeLoginCall(LOGIN_FAIL);
				}	
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d(TAG, "LoginResult onError:" + exception.getMessage());
				if(LoginResultType.READ_PERMISSIONS == _loginResultFromType) { 
					_isLoginBack = true;
					if(exception instanceof FacebookAuthorizationException) {
						Log.d(TAG, "FacebookAuthorizationException");
						
						_loginErrorTimes++;
						
						// _loginErrorTimes is never reset, so only the first authorization error
						// of this object's life logs out; later ones only report failure.
						if(_loginErrorTimes <= 1) {
							logout();
						}
						
						nativeLoginCall(LOGIN_FAIL);
						
					}else {
						nativeLoginCall(LOGIN_FAIL);
					} 
				}
			}

			@Override
			public void onSuccess(LoginResult result) {
				Log.d(TAG, "LoginResult: success! " + result.toString());
				
				// If the profile is not loaded yet, fetchUserEmail returns early; the tracker then
				// fetches when the profile arrives, because _isLoginBack is still false.
				Profile.fetchProfileForCurrentAccessToken();
				if(LoginResultType.READ_PERMISSIONS == _loginResultFromType) { 
					fetchUserEmail(result.getAccessToken());
				}
			}
		});
		
		//用户信息更改追踪
		_profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				Log.d(TAG, "onCurrentProfileChanged");
				if(currentProfile != null) {
					Profile.setCurrentProfile(currentProfile);
					// Example: after login() starts a fresh login, _isLoginBack is false and
					// _isStartLogin true, so a new profile triggers the fetch; once user info is
					// sent, _isLoginBack is true and later profile changes fetch nothing.
					if(!_isLoginBack && _isStartLogin) {
						fetchUserEmail(AccessToken.getCurrentAccessToken()); 
					}
				} 
			}
		};
		_profileTracker.startTracking();
		
		//初始化成功
		Log.d(TAG, "FacebookPlatformManager初始化成功"); 	
	}

	/**
	 * 把Activity的回调传给facebook
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// onActivityResult returns true when the SDK handled the request; only unhandled results
		// with a pending dialog type are reported as a dialog failure.
		if (_callbackManager != null && !_callbackManager.onActivityResult(requestCode, resultCode, data)) {
			if(_dialogType != ShowDialogType.NONE) 
			{
				if(ShowDialogType.INVITEBLE.equals(_dialogType)){
					handlerDialogMsg(ShowDialogType.INVITEBLE, false, null);
				} else if (ShowDialogType.SHAREINFO.equals(_dialogType)){
					handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
				}
			}
		}
	}
	
	/**
	 * facebook登录
	 */
	public void login()
	{
		_dialogType = ShowDialogType.NONE;
		_isLoginBack = false;//是否登录完毕.
		_isStartLogin = true;
		
		// _fbLoginManager stays null when onCreate never ran or the SDK was not initialized.
		if(_fbLoginManager == null) {
			nativeLoginCall(LOGIN_FAIL);
			return;
		}

		// Clearing the cached email forces fetchUserEmail to query Graph again.
		this._email = "";
		Profile.fetchProfileForCurrentAccessToken();
		
		Profile profile = Profile.getCurrentProfile();
		AccessToken token = AccessToken.getCurrentAccessToken();
		//如果有profile 并且accessToken不能为空,并且没有过期才可以去获取用户信息
		if(profile != null && token != null && !token.isExpired() && _applicationID.equals(token.getApplicationId()))
		{
			// Reached only with a profile and an unexpired token whose application id matches
			// _applicationID, so no login UI is shown.
			fetchUserEmail(AccessToken.getCurrentAccessToken());
			Log.d(TAG, "login has currentProfile");
		} 
		else
		{
			// A token issued for another app id is cleared before the new login starts.
			if(token != null && !_applicationID.equals(token.getApplicationId())) {
				logout();
			}
			
			// Must be set before the login starts so the registered callbacks act on its result.
			_loginResultFromType = LoginResultType.READ_PERMISSIONS;
				
			//报名回去读取受限信息，比如email
			LoginManager.getInstance().logInWithReadPermissions(_activity, LOGINPERMISSIONS);
		}

		
	}
	
	/**
	 * facebook登出
	 */
	public void logout() 
	{
		this._email = "";
		// _email is cleared even when the SDK is unavailable.
		if(_fbLoginManager != null) 
		{	
			LoginManager.getInstance().logOut();
		} else {
			Log.i(TAG, "_fbLoginManager is null");
		}  
	}
	
	
	
	/**
	 * Sends a Graph DELETE for the given post id using the current token; the callback only logs
	 * and reports nothing to the listener.
	 */
	public void delFacebookMessage(final String postId) 
	{
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
			    postId,
			    null,
			    HttpMethod.DELETE,
			    new GraphRequest.Callback() {	
					@Override
					public void onCompleted(GraphResponse response) {
						Log.d(TAG, "delete fb msg post id :" + postId);
					}
				}
				).executeAsync();
	}
	
	
	/**
	 * 获取用户的信息 fields = id, email
	 */
	private void fetchUserEmail(AccessToken token) 
	{
		// Without a current profile nothing is reported here; the ProfileTracker path covers a
		// profile that arrives later.
		if(Profile.getCurrentProfile() == null)
		{
			return ;
		}
		
		if(!TextUtils.isEmpty(this._email)) {
			_isLoginBack = true;
			nativeGetUserCall(Profile.getCurrentProfile(), this._email);
			return ;
		}
		
		GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
			
			@Override
			public void onCompleted(JSONObject user, GraphResponse response) {
				// When the request fails, user is null: nothing is reported and _isLoginBack stays
				// false.
				if(user != null) {
					String fbUserID = user.optString("id");
					_email = user.optString("email");
					_isLoginBack = true;
					// Delivery to the listener is posted to the Activity's UI thread.
					_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_isLoginBack = true;
							nativeGetUserCall(Profile.getCurrentProfile(), _email);
						}
					});

				}
			}
		});

		Bundle params = new Bundle();
		// Only id and email are requested; name and picture come from Profile in
		// nativeGetUserCall.
		params.putString("fields", "id,email");
		request.setParameters(params);
		request.executeAsync();
	}
	
	/**
	 * 设置登录回调函数
	 * @param listener
	 */
	public void setLoginListener(LoginListener listener) {
		_loginListener = listener;
	} 
	
	/**
	 * Builds {"platformName":"meta","result":...}; the listener's success flag is true only for
	 * LOGIN_SUCCESS, with error code 0 and an empty message in every case.
	 */
	private void nativeLoginCall(String result) //0x 失败 1成功
	{
		String tmp = null;
		try{
			JSONObject jsonData = new JSONObject();  
			jsonData.put("platformName", PLATFORM); 
			jsonData.put("result", result); 
			
			tmp = jsonData.toString();
			
		}catch(JSONException e){
			
			Log.e(TAG,"build json error:" + e.getMessage());
			e.printStackTrace();
			
			// The fallback payload always reports result "0".
			tmp = "{\"platformName\":\"" + PLATFORM+"\",\"result\":\"0\"}"; 
		}
		
		if (_loginListener != null) {
			_loginListener.onLogin(LOGIN_SUCCESS.equals(result), 0 , "", tmp);
		}
	}
	
	/**
	 * Wraps the friends array as
	 * {"action":isInvitable,"originalData":{"platformName","friendIds"}} and hands the string to
	 * onGetFirends.
	 */
	private void nativeGetFriendsCall(JSONArray friends, boolean isInvitable) {
		String tmp = null;	
		JSONObject jsonData;
		
		try{
			JSONObject originalData = new JSONObject();
			originalData.put("platformName", PLATFORM); 
			originalData.put("friendIds", friends );
			
			jsonData = new JSONObject();
			jsonData.put("action", isInvitable);
			jsonData.put("originalData", originalData);
			
			tmp = jsonData.toString();
			
		} catch (JSONException e) { 
			Log.e(TAG, TAG + "build json error:" + e.getMessage());
			
			tmp = "{\"action\":" + isInvitable + ",\"originalData\":{\"platformName\":\"" + PLATFORM +"\",\"friendIds\":\"[]\"}" ;
			
			e.printStackTrace();
		}
		
		if (_loginListener != null) {
			_loginListener.onGetFirends(tmp);
		}
		
	}
 
	//friends:[{id, name, icon}]
	private JSONArray parseFriendsData(JSONArray friends) throws JSONException {
		// Maps each Graph friend to id, name and an icon URL built from the id; a missing id or
		// name makes getString throw and aborts the whole parse.
		JSONArray result = new JSONArray();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.getJSONObject(i);
			JSONObject tmp = new JSONObject();
			
			String uid = friend.getString("id");
			
			tmp.put("id", uid);
			tmp.put("name", friend.getString("name"));
			
			String icon = "https://graph.facebook.com/" + uid + "/picture?";
			
			Log.d(TAG, "friends: " + tmp.toString());
			
			tmp.put("icon", icon);
			
			result.put(tmp);
		}
		
		return result;
	}
	
	//friends:[{id, name, icon}]
	private JSONArray parseInvitableFriendsData(JSONArray friends) throws JSONException {
		// The icon comes from picture.data.url and becomes an empty string if any level is
		// missing, but a missing id or name still throws.
		JSONArray result = new JSONArray();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.getJSONObject(i);
			JSONObject tmp = new JSONObject();
			
			tmp.put("id", friend.getString("id"));
			tmp.put("name", friend.getString("name"));
			
			String icon = "";
			
			try { 
				JSONObject picObj = friend.getJSONObject("picture");
				JSONObject dataObj = picObj.getJSONObject("data");
				icon = dataObj.getString("url");
			} catch (Exception e) {
				Log.e(TAG, TAG + e.getMessage());
				icon = "";
			}
			
			tmp.put("icon", icon);
			
			result.put(tmp);
		}
		
		return result;
	}
	
	/**
	 * Resets _dialogType first so a later onActivityResult does not report the same dialog again;
	 * SHAREINFO maps to "shareState" and INVITEBLE to "invitebleState" with "TRUE" or "FALSE", and
	 * NONE sends nothing.
	 */
	private void handlerDialogMsg(ShowDialogType type, boolean isSucess, FacebookException excetion) {
		//状态重置
		_dialogType = ShowDialogType.NONE;
		
		//如果类型都不吻合,不会通知java层
		//exception
		if(excetion != null) {
			Log.d(TAG, "FacebookException: " + excetion.getMessage()); 
		}

		if(type == ShowDialogType.SHAREINFO) {  
			DeviceManager.nativeCall("shareState", isSucess? "TRUE": "FALSE");
		} else if(type == ShowDialogType.INVITEBLE) {
			DeviceManager.nativeCall("invitebleState", isSucess? "TRUE": "FALSE");
		}
	}
	
	//放到activity onDestroy方法
		public void onDestroy() {
			// The tracker is null when onCreate never ran or returned before creating it.
			if(_profileTracker != null) {
				_profileTracker.stopTracking();
			}
		}
	
	 
	
	
	 
	
	//显示dialog
	private void showFBDialog() 
	{ 
	
	} 
	
	/**
	 * 显示facebook fans页面
	 */
	public void openFacebookFansPage(String fanPageId)
	{
		
		Log.d(TAG, "FacebookPlatformManagerfacebook open fans page:" + fanPageId);
		
		Intent intent = null;
		try {
			_activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fanPageId));
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+ fanPageId));
		}
		
		// Requires onCreate to have stored _activity.
		_activity.startActivity(intent);
		
	}
	
	/***
	 * 跳转到facebook群页面
	 * @param groupId
	 */
	public void openFacebookGroupPage(String groupId)
	{
		Log.d(TAG, "FacebookPlatformManagerfacebook open group page:" + groupId);
		
		Intent intent = null;
		try {
			_activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + groupId));
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/"+ groupId));
		}
		
		_activity.startActivity(intent);
	}

	
 
	
 
	
	/**
	 * 分享内容: 未实现，直接通知分享失败
	 */
	public void shareContent(String linkUrl, String title, String description, String icon, String shareMessage)
	{	
		// The arguments are ignored; the caller always receives a "shareState" of "FALSE".
		handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
	}

	/*
	 * 分享图片: 未实现，直接通知分享失败
	 */
	public void shareImage(String img) {
		handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
	}
	
	
	/**
	 * facebook 切换登录 (未实现)
	 */
	public void switchAcount() {
	} 
	
	/**
	 * Packs the arguments into the shape logFBEvent parses: type, valueNum and a data map of fb_*
	 * keys. valueNum is a string, so "4.99" is logged as 4.99 while a non-numeric string becomes
	 * NaN and the event is logged without a value.
	 */
	public void logPurchaseFBEvent(String eventName, String searchString, String contentType, String contentId, String valueNum, String currency) {
		try {
			JSONObject eventData = new JSONObject();
			eventData.put("fb_content_type", contentType);
			eventData.put("fb_content_id", contentId);
			eventData.put("fb_currency", currency);
			eventData.put("fb_search_string", searchString);

			JSONObject data = new JSONObject();
			data.put("type", eventName);
			data.put("valueNum", valueNum);
			data.put("data", eventData);

			logFBEvent(data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * facebook log event
	 */
	public void logFBEvent(String jsonEventData) {

		if(!FacebookSdk.isInitialized())
		{
			Log.w(TAG, "logFBEvent is error : facebook sdk is not initialized!");
			return ;
		}

		String type;
		double value;
		Bundle param = new Bundle();
		try {
			JSONObject inData = new JSONObject(jsonEventData);

			type = inData.optString("type");
			// optDouble yields NaN when valueNum is missing or not numeric.
			value = inData.optDouble("valueNum");
			JSONObject data = inData.optJSONObject("data");

			// A missing "data" object throws NullPointerException here, which the catch below
			// turns into a silently dropped event, as it does for malformed JSON.
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				param.putString(key, data.optString(key));
			}
		} catch (Exception e) {
			return;
		}

		AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
		if (Double.isNaN(value)) {
			logger.logEvent(type, param);
		} else {
			logger.logEvent(type, value, param);
		}
	}
 
	
	/**
	 * 邀请好友
	 * @param nameStr
	 */
	public void inviteFriend(String nameStr) 
	{
		
 
		
	}
	
	/**
	 * 获取朋友信息
	 */
	public void getFriends()
	{
		// Reports the request to the listener with no friend list, with action false.
		nativeGetFriendsCall(null, false);
	}
	
	public void getInvitableFriends()
	{
		nativeGetFriendsCall(null, true);
	}
	
	
	/**
	 * OTHER_TYPE is the initial state, in which the login callbacks ignore results.
	 */
	enum LoginResultType {
		READ_PERMISSIONS,
		PUBLIC_PERMISSIONS,
		OTHER_TYPE
	}
	
	
	/**
	 * NONE means no dialog result is pending for onActivityResult.
	 */
	enum ShowDialogType {
		INVITEBLE,
		SHAREINFO,
		NONE
	}
	
	/**
	 * Reports the profile with an empty email.
	 */
	private void nativeGetUserCall(Profile profile) {
		nativeGetUserCall(profile, "");
	}
	/**
	 * Builds {"platformName":"meta","result":"1","data":{id,icon,name,email}} using a 200x200
	 * picture URI and stores the id in BIManager; a null profile gives data with empty id and
	 * icon, and any exception falls back to result "0".
	 */
	private void nativeGetUserCall(Profile profile, String email)
	{
		String tmp = null; 
		
		try {
			JSONObject jsonData = new JSONObject();  
			jsonData.put("platformName", PLATFORM);
			jsonData.put("result", "1");
			if(profile != null) {
				Log.d(TAG, "Profile: ! " +profile.getName() +", "+profile.getId() + ", " +profile.getProfilePictureUri(200,200).toString() + ", "+profile.getLinkUri().toString());
				String fbUserId = profile.getId();
				String iconUrl = profile.getProfilePictureUri(200,200).toString();
				JSONObject data = new JSONObject(); 
				data.put("id", fbUserId);
				data.put("icon", iconUrl);
				data.put("name", profile.getName());
				data.put("email", email);
				jsonData.put("data", data);

				BIManager.getInstance().setStringForKey("onesdk.facebook.id", fbUserId);

				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if(accessToken != null) {
					// access_token is added only when accessToken.isExpired() is false. Otherwise
					// a refresh of the token is started and no token is sent.
					if(!accessToken.isExpired()) {
						data.put("access_token", accessToken.getToken());
					} else {
						AccessToken.refreshCurrentAccessTokenAsync();
					}
				}
			} else {
				JSONObject data = new JSONObject(); 
				data.put("id", "");
				data.put("icon", "");
				jsonData.put("data", data);
			}
			tmp = jsonData.toString();
			
		} catch (Exception e) {
			Log.e(TAG,"build json error:" + e.getMessage());
			e.printStackTrace();
			
			tmp = "{\"platformName\":\"" + PLATFORM+"\",\"result\":\"0\"}"; 
		}
		
		// 用户信息中含有access_token，不输出到日志
		Log.d(TAG, "Get User Info");
		if (_loginListener != null) {
			_loginListener.onGetUserInfo(tmp);
		}
	}


}
