/*
 * Runs the game's splash screen: it shows a logo for a timed animation, drives a consent and
 * permission flow, then launches the main game activity. onCreate sets up the window, package
 * name, PermissionHelper and native library, then starts doSplashAnimation and
 * checkPrivacyVersion. The animation's start and end callbacks and the version check each call
 * doPrivacy, and its _bDoPrivacyFirst flag lets only the first call act. doPrivacy either shows
 * the consent dialogs or moves on to doUnnecessaryPermissions, and both paths lead to
 * startGameActivity unless the user declines, which ends in exitGame. Consent state lives in the
 * privacy_preferences SharedPreferences, and several branches depend on the installed package name
 * and on a platform code from DeviceManager.
 */
package com.branozo.jelly;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * Implements AnimationListener so the splash animation's start and end callbacks can trigger
 * doPrivacy.
 */
public class JellyBaseSplashActivity extends Activity implements Animation.AnimationListener {

	private static final String TAG = "JellyBaseSplashActivity";

	protected String _packageName;
	/*动画的时间*/
	protected long animationTime = 2000;
	/**
	 * Permissions the flow must obtain before starting the game. It is filled from
	 * PermissionHelper.checkPermission in onCreate and refreshed after a settings failure, and its
	 * size decides whether consent leads straight on or to a permission request.
	 */
	protected List<String> _permissionsNeeded;
	/**
	 * Assigned in doSplashAnimation and read by startGameActivity for the transition animations,
	 * so doSplashAnimation has to run first.
	 */
	private Resources res;
	private PermissionHelper _permissionHelper =null ;
	/**
	 * Request code for the optional-permission request; onRequestPermissionsResult starts the game
	 * whenever it sees this code, whatever the grant results.
	 */
	private static final int UNNECESSARY_PERMISSION_REQUEST_CODE = 1225;
	private List<String> _permissionsUnnecessary;
	/**
	 * Only set here, so a user cancel in the permission listener goes to exitGame.
	 */
	private boolean _bPermissionMustNeeded = true;
	/**
	 * Preferences file and key for the user's consent; checkPrivacyVersion, doPrivacy and the
	 * consent dialog's agree button all read or write this flag.
	 */
	public final static  String PRIVACY_SHARED_PREFS = "privacy_preferences";
	public final static  String PRIVACY_SHARED_KEY = "agree_privacy";
	/**
	 * Set to false after the notification permission is first added, so later launches skip adding
	 * it.
	 */
	private final static String FIRST_REQUEST_PERMISSION = "first_request_permission";
	private final static String PERMISSION_TIPS_SHOWN = "permission_tips_shown";
	/*是否已激活第一次隐私政策判定*/
	private boolean _bDoPrivacyFirst = false;
	/*静态标记，用来控制unnecessary权限申请只走一次*/
	private static boolean s_bIsFirstDoUnnecessaryPermission = true;
	
	/**
	 * Stored privacy version and the flag raised when a newer one is fetched; doPrivacy shows the
	 * update text while the flag is true, and the agree button clears it.
	 */
	public final static  String PRIVACY_VER_SHARED_KEY = "privacy_preferences_ver";
	public final static  String PRIVACY_UPDATE_SHARED_KEY = "update_privacy";
	public final static  String PRIVACY_VER_URL = "https://cdn.example/privacy/jelly_version.json";
	/**
	 * Baseline used when no version has been stored yet, so the first fetched value is compared
	 * against it.
	 */
	public final static  int PRIVACY_VER_ORIGIN = 75905;
	public final static  String SPLASH_AD_SHARED_PREFS = "splash_ad_shared";
	
	/**
	 * Kept so onDestroy can cancel the version check before its callback reaches doPrivacy on a
	 * destroyed activity.
	 */
	private StringRequest privacyReq =null;
	
	/*开屏布局*/
	protected String splashLayout = "jellyblast_splash_activity";
	/**
	 * Captured when the instance is constructed; onCreate subtracts the time elapsed since then
	 * from animationTime.
	 */
	private long startTime = System.currentTimeMillis();

	/**
	 * 请求权限后的回调
	 */
	private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {
		/**
		 * 请求权限后的回调
		 */
		@Override
		public void requestComplete(int nResultCode, String msg) {
			// Each result code moves the flow on. Success goes to the optional permissions, a
			// settings failure re-checks and asks again, and a cancel or never-show result records
			// the denial for certain package names.
			switch (nResultCode) {
				case PermissionHelper.RESULT_CODE_SUCCESS:  {
					// code can run here when all permissions are allowed
					Log.i(TAG, "permission user success");
					doUnnecessaryPermissions();
				} break;
				case PermissionHelper.RESULT_CODE_FAIL_SETTING: {
					// code can run here when any of the permission is denied
					Log.i(TAG, "permission user fail:" + msg);
					// Refreshes _permissionsNeeded from checkPermission before asking again, so
					// the repeated request and the later size checks use the refreshed list.
					_permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
					_permissionHelper.requestPermission(_permissionsNeeded);
					savePermissionDeny();
				} break;
				case PermissionHelper.RESULT_CODE_USER_CANCEL: {
					// code can run here when user cancels any of the permission requests
					Log.i(TAG, "permission user cancel");
					// While permissions are mandatory, a cancel ends the app through exitGame;
					// otherwise the flow continues with the optional permissions.
					if (_bPermissionMustNeeded) {
						exitGame("must_need_this_permission");
					} else {
						doUnnecessaryPermissions();
					}
					savePermissionDeny();
				} break;
				// Only records the denial; this branch starts no further step.
				case PermissionHelper.RESULT_CODE_FAIL_NEVER_SHOW_PERMISSION: {
					savePermissionDeny();
				} break;
			}
		}
	};

	/*检测隐私条款是否有更新*/
	private void checkPrivacyVersion(){

		// This package skips the network check entirely, so its doPrivacy call comes only from the
		// animation callbacks.
		if("com.jellyblast.cmcm".equals(_packageName)){
			return;
		}
		
		//如果尚未同意隐私条款，则不检测
		SharedPreferences sharePre = getSharedPreferences(PRIVACY_SHARED_PREFS, 0); 
		boolean bPrivacy = sharePre.getBoolean(PRIVACY_SHARED_KEY, false);
		// Before first consent there is nothing to update, and doPrivacy will show the full dialog
		// anyway.
		if (bPrivacy == false) {
			return;
		}
		
		// A plain GET through Volley. The success and error listeners both end in doPrivacy, so
		// the flow moves on even when the check fails.
		privacyReq = new StringRequest(PRIVACY_VER_URL, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.i(TAG, "checkPrivacyVersion onResponse: "+ response);
				try {
					JSONObject obj = new JSONObject(response);
					int nVerGot = obj.getInt("version");

					SharedPreferences privacyPreference = getSharedPreferences(PRIVACY_SHARED_PREFS,0);
					SharedPreferences.Editor privacyEdit = privacyPreference.edit();
					
					//比较版本号
					int nVerCurr = privacyPreference.getInt(PRIVACY_VER_SHARED_KEY, PRIVACY_VER_ORIGIN);
					// Example: with no stored version, the baseline PRIVACY_VER_ORIGIN is used. A
					// fetched version one above it is stored and raises the update flag, while an
					// equal or lower one changes nothing.
					if(nVerGot>nVerCurr){  //版本有更新
						privacyEdit.putInt(PRIVACY_VER_SHARED_KEY, nVerGot);
						privacyEdit.putBoolean(PRIVACY_UPDATE_SHARED_KEY, true);
						// commit writes synchronously, so the doPrivacy call in finally reads the
						// new flag.
						privacyEdit.commit();
					}

				} catch (Exception e) {
					// Malformed JSON or a missing version field lands here and leaves the stored
					// state unchanged.
					e.printStackTrace();
				} finally{
					// Runs whether parsing succeeded or not; if an animation callback already ran
					// doPrivacy, this call returns at its guard.
					doPrivacy();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				//checkPrivacyVersion失败
				Log.i(TAG, "checkPrivacyVersion netorkError: ");
				doPrivacy();

			}
		});
		
		//策略：3秒超时 + 0重试 　+ 退避乘数
		privacyReq.setRetryPolicy( new DefaultRetryPolicy(3000, 0, 0f));
		Log.i(TAG, "checkPrivacyVersion do");
		// Queued on the shared request queue, with a three-second timeout and no retries; the
		// callbacks arrive later on the main thread, after onCreate has returned.
		NetworkVolleyManager.getInstance(this).addToRequestQueue(privacyReq);

	}
	
	/**
	 * Central decision point, reached from both animation callbacks and from the version check;
	 * _bDoPrivacyFirst lets only the first call act.
	 */
	@SuppressLint("NewApi")
	private void doPrivacy(){

		// For this package the consent dialogs are skipped, and the first call goes straight to
		// the optional permissions.
		if("com.jellyblast.cmcm".equals(_packageName)){
			if(!_bDoPrivacyFirst){
				_bDoPrivacyFirst = true;
				doUnnecessaryPermissions();
			}
			return;
		}
		 
		if(_bDoPrivacyFirst == true){
			return;
		}
		
		//登录之前的权限检查
		SharedPreferences privacyPreference = this.getSharedPreferences(PRIVACY_SHARED_PREFS,0);
		// Both flags come from the same preferences file that checkPrivacyVersion and the agree
		// button write.
		boolean privacyUpdate = privacyPreference.getBoolean(PRIVACY_UPDATE_SHARED_KEY,false);
		boolean agreePrivacy = privacyPreference.getBoolean(PRIVACY_SHARED_KEY, false);
		/*如果没有必要申请的权限,并且已经同意了隐私条款，则直接进入游戏*/
		if (_permissionsNeeded.size() == 0 && agreePrivacy && !privacyUpdate){
			/*判断当前渠道是否为联通*/
			boolean bUnicom = "com.mibetix.jelly.unicom".equals(_packageName);
			
			// One package name gets an extra bottom-anchored confirm dialog before continuing; its
			// layout, style, animation and colour are resolved by resource name at runtime.
			if(bUnicom){

				int  nLayoutRes = getResources().getIdentifier("custom_diaolog_layout", "layout", this.getPackageName());
				LayoutInflater inflater = LayoutInflater.from(this);
				final View payLayout = inflater.inflate( nLayoutRes, null );
				payLayout.setBackgroundColor(Color.parseColor("#00000000"));
				payLayout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

				//自己定义的style
				final int nStyleRes = getResources().getIdentifier("dialog", "style", this.getPackageName());

				Builder builder = new Builder(new ContextThemeWrapper(this, nStyleRes));
				// Not cancelable, so the confirm button is the only way on.
				builder.setCancelable(false);

				final AlertDialog dialog = builder.create();
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				int nStyleAnim = getResources().getIdentifier("mystyle", "style", this.getPackageName());
				dialogWindow.setWindowAnimations(nStyleAnim);
				int nTransparentId  = getResources().getIdentifier("transparent", "color", this.getPackageName());
				dialogWindow.setBackgroundDrawableResource(nTransparentId);

				//从资源文件中locate button
				int  nPayIdRes = getResources().getIdentifier("btn_confirm", "id", this.getPackageName());
				// The button is looked up in the inflated layout before the layout is attached to
				// the dialog; its listener dismisses the dialog and continues the flow.
				Button buttonPay = (Button)payLayout.findViewById(nPayIdRes);

				OnClickListener  payPwdCallback = new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						doUnnecessaryPermissions();
					}
				};
				buttonPay.setOnClickListener( payPwdCallback );

				// Zero spacing lets the custom layout fill the dialog area without padding.
				dialog.setView(payLayout, 0, 0, 0, 0);
				dialog.show();
			}
			else{
				doUnnecessaryPermissions();
			} 
		}
		/*如果显示隐私条款*/
		else if(!agreePrivacy){
			// Never agreed: show the normal consent dialog.
			showPrivacyDialog(false);
		} 
		else{
			// Agreed, but an update is pending or permissions are still needed; the update text is
			// shown only when privacyUpdate is true. Example: agreed, no update and one permission
			// needed gives showPrivacyDialog(false).
			showPrivacyDialog(privacyUpdate);
		}
		// Set after every branch, so later animation or network callbacks return at the guard
		// above.
		_bDoPrivacyFirst = true;
	}

	/**
	 * 从资源文件里面找到字符串资源,如果没有资源对象，则显示默认信息
	 * @param atom
	 */
	private void exitGame(String atom) {
		// Looks up the message by the resource name passed in; the English fallback text is used
		// only when getResources returns null.
		Resources res = getResources();
		String mustNeedText = "Jelly Blast must need this permission!";
		if (res != null) {
			mustNeedText = getString(res.getIdentifier(atom, "string", getPackageName()));
		}
		Toast.makeText(this, mustNeedText, Toast.LENGTH_SHORT).show();
		// The two-second delay lets the toast appear before the activity finishes and the process
		// is killed outright.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			public void run() {
				JellyBaseSplashActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 2000);
	}

	/**
	 * Writes permission_deny=1 to DeviceManager's native user defaults for three package names
	 * only, one of them only when the platform code parsed from DeviceManager is not 183.
	 */
	private void savePermissionDeny() {
		/*小米，360，百度 权限记录*/
		if ("com.mibetix.jelly.xiaomi".equals(_packageName)
				|| "com.mibetix.jelly.qihoo".equals(_packageName)
				|| ("com.mibetix.jelly.baidu".equals(_packageName) && Integer.parseInt(DeviceManager.getCurrentPlatform()) != 183)) {
			DeviceManager.nativeSetIntUserDefault("permission_deny", 1);
		}
	}

	/**
	 * Resolves the main activity from the main_game_activity meta-data and launches it with this
	 * intent's extras. It then either finishes this activity or, for one package, hands control to
	 * GoogleSplashActivity.
	 */
	protected void startGameActivity() {
		String mainActivityName = AndroidUtil.getMetaValue(this, "main_game_activity");

		// Missing meta-data or an unknown class name only logs and returns, leaving the splash on
		// screen.
		if (TextUtils.isEmpty(mainActivityName)) {
			Log.e(this.getLocalClassName(), "It does not find main game activity! You should write main_game_activity meta in AndroidManifest!");
			return;
		}

		Class<?> activityClass = null;
		try {
			activityClass = Class.forName(mainActivityName);
		} catch (ClassNotFoundException e) {
			Log.e(this.getLocalClassName(), "no proxy class found for:" + mainActivityName);
		}

		if (activityClass == null) {
			Log.e(this.getLocalClassName(), "It does not find main game activity! Your project should have the class "
					+ mainActivityName + "which match meta-data main_game_activity in AndroidManifest!");
			return;
		}

		// For this package the launch goes to AdHostActivity instead, though the resolved class is
		// still required above.
		if("com.jellyblast.cmcm".equals(_packageName)){
			Log.i(TAG, "startActivity AdHostActivity");
			try
			{
				// Crashlytics is reached through reflection. Any exception in this block,
				// including one from startActivity, is swallowed, and then nothing is launched.
				Method getInstMethod = FirebaseCrashlytics.class.getMethod("getInstance");
				Object crashlyticsInstance = getInstMethod.invoke(FirebaseCrashlytics.class);
				Method crashlyticsLogMethod = FirebaseCrashlytics.class.getMethod("log", String.class);
				crashlyticsLogMethod.invoke(crashlyticsInstance, "JellyBaseSplashActivity startActivity AdHostActivity");

				//直接打开游戏
				Intent launcherIntent = new Intent(this, AdHostActivity.class);
				//add extras
				Intent srcIntent = getIntent();
				if(srcIntent != null && srcIntent.getExtras() != null ){
					launcherIntent.putExtras(srcIntent.getExtras());
				}

				//FLAG_ACTIVITY_REORDER_TO_FRONT:set this flag。
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

				startActivity(launcherIntent);
			}
			catch(Exception e)
			{
				//do nothing
			}
		}
		else{
			// Extras are copied so launch data given to the splash reaches the game activity.
			Intent intent = new Intent(this, activityClass);

			//add extras
			Intent srcIntent = getIntent();
			if(srcIntent != null && srcIntent.getExtras() != null ){
				intent.putExtras(srcIntent.getExtras());
			}

			startActivity(intent);
		}
		// 进行间隔显示
		overridePendingTransition(
				res.getIdentifier("alphain", "anim", _packageName),
				res.getIdentifier("alphaout", "anim", _packageName)
		);
		// The transition above uses the res field set by doSplashAnimation. This package does not
		// finish here; instead it invokes onPostDelayed on GoogleSplashActivity's static _instance
		// through reflection and ignores errors. Other packages finish the splash, so Back does
		// not return to it.
		if("com.jellyblast.cmcm".equals(_packageName)){
			try {
				Field instance = GoogleSplashActivity.class.getDeclaredField("_instance");
				Object gInstance = instance.get(null);
				Method method = GoogleSplashActivity.class.getDeclaredMethod("onPostDelayed");
				method.invoke(gInstance);
			} catch ( Exception ex ) {

			}
		}
		else{
			finish();
		}
	}

	/**
	 * Goes straight to startGameActivity without showing showPermissionTips; both outcomes of
	 * doUnnecessaryPermissions pass through here or through onRequestPermissionsResult.
	 */
	private void tryShowPermissionTips() {
		startGameActivity();
	}
	
	/**
	 * Shows a one-time explanation of the listed permissions. The game starts directly instead
	 * when the tip was already shown, the list is null, or a stored game uid is neither empty nor
	 * "0".
	 */
	private void showPermissionTips(List<String> permissionsNeeded) {
		SharedPreferences privacyPreference = getSharedPreferences(PRIVACY_SHARED_PREFS,0);
		boolean bPermissionTipsShown = privacyPreference.getBoolean(PERMISSION_TIPS_SHOWN, false);
		if (bPermissionTipsShown || permissionsNeeded == null) {
			startGameActivity();
			return;
		}
		
		SharedPreferences settings = getSharedPreferences("OneSDKPrefsFile", 0);
		String userId = settings.getString("onesdk.game.uid", "");
		
		if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
			startGameActivity();
			return;
		}
		
		String permissionStr = "";
		// Builds the permission names joined by a separator. Example: [READ_PHONE_STATE,
		// WRITE_EXTERNAL_STORAGE] gives "读取电话状态权限、存储权限"; any other permission adds no name but
		// still gets a separator.
		for (int i = 0; i < permissionsNeeded.size(); i++) {
			String permission = permissionsNeeded.get(i);
			if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
				permissionStr += "读取电话状态权限";
			}
			else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
				permissionStr += "存储权限";
			}
			if (i < permissionsNeeded.size() - 1) {
				permissionStr += "、";
			}
		}
		String tipStr = "我们将通过申请" + permissionStr + "，读取和收集设备相关信息，保证账户安全，防止游戏进度丢失。\n您可以在设置->应用->宾果消消消->权限 中设置或取消授权。";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(tipStr)
			  .setTitle("温馨提示")
			  .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences privacyPreference = getSharedPreferences(PRIVACY_SHARED_PREFS,0);
					SharedPreferences.Editor privacyEdit = privacyPreference.edit();
					privacyEdit.putBoolean(PERMISSION_TIPS_SHOWN, true);
					// Committed before the game starts, so the tip is not shown again on later
					// launches.
					privacyEdit.commit();
					startGameActivity();
				}
			})
			.setCancelable(false);
		AlertDialog permissionDialog = dialog.create();
		permissionDialog.show();
	}



	/**
	 * 按动画的进行方式，隐私提示框的隐藏和显示可以放在这里。
	 */
	protected void doSplashAnimation() {
		// Layout and view ids are looked up by name in _packageName, so onCreate must set
		// _packageName before calling this.
		res = getResources();
		setContentView(res.getIdentifier(splashLayout, "layout", _packageName));

		// 京icp备注
		View jingicpBtn = (Button) findViewById(res.getIdentifier("jing_icp_button", "id", _packageName));
		// The button is optional in the layout; when present, it opens a fixed web page through a
		// browsable ACTION_VIEW intent.
		if (jingicpBtn != null) {
			jingicpBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "click jing icp buttong");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
					intent.setDataAndType(content_url, "text/html");
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					startActivity(intent);
				}
			});
		}

		// Alpha stays at 1.0 throughout, so the logo does not visibly change; the animation acts
		// as a timer of animationTime ms whose start and end callbacks call doPrivacy.
		AlphaAnimation amin = new AlphaAnimation(1.0f, 1.0f);
		amin.setRepeatMode(Animation.REVERSE);
		amin.setDuration(animationTime);
		amin.setFillAfter(true);
		View viewLogo = findViewById(res.getIdentifier("splash_logo", "id", _packageName));
		ImageView ivSplash;
		// Fallback when there is no splash_logo id: the image is taken as the first child of the
		// first child of id_splash_layout. The layout must keep that nesting and those view types,
		// or the casts fail.
		if (viewLogo == null) {
			/*找不到logo时，从布局层次中取出*/
			int nRootLayout = res.getIdentifier("id_splash_layout", "id", _packageName);
			LinearLayout rootview = (LinearLayout)findViewById(nRootLayout);
			RelativeLayout a1Layout = (RelativeLayout)rootview.getChildAt(0);
			ivSplash = (ImageView) a1Layout.getChildAt(0);

		}else{
			ivSplash = (ImageView) viewLogo;
		}
		
		// The listener is attached right after this; the animation only runs once the view is
		// drawn, after onCreate returns, so both callbacks still reach this activity.
		ivSplash.setAnimation(amin);
		amin.setAnimationListener(this);
	}

	/**
	 * Asks for optional permissions once per process, then reaches startGameActivity either
	 * directly or through onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	protected void doUnnecessaryPermissions() {
		// Later calls in the same process skip the request; the static flag survives activity
		// recreation.
		if(!s_bIsFirstDoUnnecessaryPermission){
			tryShowPermissionTips();
			return;
		}
		s_bIsFirstDoUnnecessaryPermission = false;
		_permissionsUnnecessary = new ArrayList<String>();
		// On Android 13 and later, the notification permission is added only while
		// FIRST_REQUEST_PERMISSION is still true. The flag is cleared in the same step, so it is
		// added on one launch at most.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SharedPreferences sharedPref = getSharedPreferences(PRIVACY_SHARED_PREFS,0);
			if (sharedPref.getBoolean(FIRST_REQUEST_PERMISSION,true)){
				_permissionsUnnecessary.add("android.permission.POST_NOTIFICATIONS");
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(FIRST_REQUEST_PERMISSION,false);
				editor.apply();
			}
		}
		// The list returned by checkPermission decides the path: an empty list goes straight on,
		// otherwise a request is made.
		_permissionsUnnecessary = _permissionHelper.checkPermission(_permissionsUnnecessary);
		if (_permissionsUnnecessary.size() == 0) {
			Log.i(TAG, "no unnecessary permissions:tryShowPermissionTips");
			tryShowPermissionTips();
		} else {
			Log.i(TAG, "request unnecessary permissions");
			try {
				// ActivityCompat.requestPermissions is called through reflection with the optional
				// request code, and the answer arrives in onRequestPermissionsResult.
				Method method = ActivityCompat.class.getMethod("requestPermissions", new Class<?>[]{Activity.class, String[].class, int.class});
				method.invoke(null, new Object[]{this, _permissionsUnnecessary.toArray(new String[_permissionsUnnecessary.size()]), UNNECESSARY_PERMISSION_REQUEST_CODE});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards results to PermissionHelper when it exists, for any screen the helper opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_permissionHelper != null) {
			_permissionHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Second trigger for doPrivacy; once the first call has acted, this one returns at the guard.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Log.i(TAG, "end   :" + System.currentTimeMillis());
		doPrivacy();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Both this callback and onAnimationEnd call doPrivacy, so the consent flow can begin as soon
	 * as the logo animation starts.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		Log.i(TAG, "start :" + System.currentTimeMillis());
		doPrivacy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "before:" + System.currentTimeMillis());
		// Initialised early because later steps, such as savePermissionDeny and several dialog
		// branches, read DeviceManager.
		DeviceManager.init(this.getApplicationContext());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setViewFullScreen();
		
		try {
			// Sets layoutInDisplayCutoutMode by reflection so the window can draw into the cutout
			// area; where the field does not exist, the exception is ignored and the default
			// stays.
			final WindowManager.LayoutParams lp = getWindow().getAttributes();
			WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode").set(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			getWindow().setAttributes(lp);
		} catch (Exception e) { }
		
		// Must be set before doSplashAnimation and checkPrivacyVersion, which branch on it and
		// look up resources with it.
		_packageName = this.getPackageName(); 
		// The helper and _permissionsNeeded must exist before the animation callbacks call
		// doPrivacy, which reads the list's size and may use the helper.
		_permissionHelper = new PermissionHelper(this ,_requestPermissionListener);
		_permissionsNeeded = new ArrayList<String>();
		// checkPermission is given an empty list, and its result becomes the needed list.
		_permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
		onLoadNativeLibraries();
		
		Cocos2dxHelper.preInit(this);

		long nWaitTime = System.currentTimeMillis();
		// Shortens the animation by the time spent since construction. Example: if 600 ms passed,
		// animationTime becomes 1400; a delay above 2000 ms clamps it to 0.
		animationTime -= nWaitTime - startTime;
		if (animationTime < 0) {
			animationTime = 0;
		}
		// The animation is set up before the network check is queued; whichever reaches doPrivacy
		// first decides the flow.
		doSplashAnimation();
		
		// 检测隐私条款是否有更新
		checkPrivacyVersion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(privacyReq != null){
			privacyReq.cancel();
		}

	}
	
	/**
	 * Loads the library named by the android.app.lib_name meta-data. If the bundle or the name is
	 * missing, the exception is only printed and no library is loaded.
	 */
	protected void onLoadNativeLibraries() {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			String libName = bundle.getString("android.app.lib_name");
			System.loadLibrary(libName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards to PermissionHelper first, which drives the mandatory-permission listener; the
	 * optional request code also starts the game, whatever was granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		if (_permissionHelper != null) {
			_permissionHelper.onRequestPermissionsResult(requestCode, permissions, results);
		}
		if (requestCode == UNNECESSARY_PERMISSION_REQUEST_CODE) {
			// 不管有没有权限，都继续
            startGameActivity();
		}
	}
	
	/**
	 * 隐私条款
	 * @param isUpdate
	 */
	protected void showPrivacyDialog(final boolean isUpdate){
				
		// Builds the consent dialog from named layouts: update text when isUpdate is true, link
		// text chosen per package, and agree and decline buttons wired after the dialog is shown.
		Builder builder = new Builder(this);
        final Resources res = getResources();

		LayoutInflater inflater = LayoutInflater.from(this);
		final View titleView  = inflater.inflate(res.getIdentifier("dialog_title_layout", "layout", _packageName), null);
        builder.setCustomTitle(titleView);

        LayoutInflater inflatertitle = LayoutInflater.from(this);
        View textLayout = inflatertitle.inflate(res.getIdentifier("yin_si_dialog_layout", "layout", _packageName), null);
		// Update mode swaps in the updated content and title strings; missing views or ids are
		// caught, and the default text stays.
		if(isUpdate == true){
			try {
				final TextView tvContent = (TextView)textLayout.findViewById(res.getIdentifier("mf_privacy_content_a", "id", _packageName));
				tvContent.setText(res.getIdentifier("yssm_string_content_f", "string", _packageName));
				
				final TextView tvTitel = (TextView)titleView.findViewById(res.getIdentifier("mf_privacy_title", "id", _packageName));
				tvTitel.setText(res.getIdentifier("yssm_string_title_b", "string", _packageName));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		final TextView dialogHtmlText = (TextView)textLayout.findViewById(res.getIdentifier("dialog_html_text", "id", _packageName));
		// LinkMovementMethod makes the clickable spans added below respond to taps.
		dialogHtmlText.setMovementMethod(LinkMovementMethod.getInstance());
		String dialogHtmlStr;
		// The first matching branch picks the link text. Most branches test the package name, but
		// some test for a purchase wrapper class via Utils.hasClass or test the DeviceManager
		// platform code, so order matters when several could match.
		if("com.mibetix.jelly.oppo".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_oppo.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.astore.nearme.gamecenter".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_oppo.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.xiaomi".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_xiaomi.html\">《隐私政策》</a><br>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.qihoo".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_qihoo.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.vivo".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_vivo.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.iqiyi".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_iqiyi.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if(("com.mibetix.jelly.baidu".equals(_packageName) || "com.branozo.jelly.g.baidu".equals(_packageName))
				&& Integer.parseInt(DeviceManager.getCurrentPlatform()) != 183) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_baidu.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper")) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_huawei.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPUcWrapper")) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_jiuyou.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.meizu".equals(_packageName) && Integer.parseInt(DeviceManager.getCurrentPlatform()) != 184) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_meizu.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.samsung".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_samsung.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPYsdkWrapper")) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_yingyongbao.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.zy".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_zhuoyi.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.jinli".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_jinli.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.lenovo".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_lenovo.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.yixin".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_wangyi.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.sogousousuo".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_sogo_splash.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.bilibili".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_bilibili.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.tencent.tmgp.jellyblast".equals(_packageName)) {
			// This package's text carries a fourth link in addition to the usual three.
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_tmgp.html\">《隐私政策》</a>、<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>和<a href=\"https://cdn.example/package/jelly/policy/information_share_list.html\">《第三方信息共享清单》</a>";
		}else if("com.mibetix.jellyblast".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_mm.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.official.bytedance.gamecenter".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_douyin.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("165".equals(DeviceManager.getCurrentPlatform())) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_233.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}else if("com.mibetix.jelly.honor".equals(_packageName)) {
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy_honor.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";

		} else {
			// Default text used when no branch above matches.
			dialogHtmlStr = "点击查看<a href=\"https://cdn.example/package/jelly/policy/useragreement.html\">《用户协议》</a>、<a href=\"https://cdn.example/package/jelly/policy/privacy.html\">《隐私政策》</a>和<a href=\"https://cdn.example/package/jelly/policy/childrenprivacypolicy.html\">《儿童隐私保护指引》</a>";
		}
		// Turns each link into a span that opens MFWebViewActivity inside the app.
		dialogHtmlText.setText(setTextLinkOpenByWebView(dialogHtmlStr));

		builder.setView(textLayout);
		builder.setCancelable(false);

		// The buttons belong to the custom layout, so they are found on the shown dialog and wired
		// after show().
		final AlertDialog dialog = builder.show();
		if( dialog != null )
		{		
			Button  buttonOk = (Button)dialog.findViewById( res.getIdentifier("positive_button_ysbh", "id", _packageName) );
			Button  buttonCancel = (Button)dialog.findViewById( res.getIdentifier("negtive_button_ysbh", "id", _packageName) );
			
			buttonOk.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialog.cancel();

					SharedPreferences privacyPreference = getSharedPreferences(PRIVACY_SHARED_PREFS,0);
					
					SharedPreferences.Editor privacyEdit = privacyPreference.edit();
					// Agreement is saved and the update flag cleared with a synchronous commit
					// before the flow continues.
					privacyEdit.putBoolean(PRIVACY_SHARED_KEY,true);
					privacyEdit.putBoolean(PRIVACY_UPDATE_SHARED_KEY,false); //更新隐私条款，关闭
					privacyEdit.commit();
					
					// With no needed permissions, the flow goes to the optional ones. Otherwise
					// the helper asks and its result goes to _requestPermissionListener; the
					// request is skipped while the helper's own alert dialog is showing.
					if (_permissionsNeeded.size() == 0) {
						doUnnecessaryPermissions();
					} else 	if (_permissionHelper != null) {
						if (!_permissionHelper.getIsAlertDialogOn()) {
							_permissionHelper.requestPermission(_permissionsNeeded);
						}
					}
				}                
			});
			
			buttonCancel.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					//记录一下，用户拒绝隐私条款了
					DeviceManager.nativeSetIntUserDefault("privacy_deny", 1);
					
					// Declining records privacy_deny=1 natively and opens the second dialog, which
					// can loop back to this one or exit.
					showPrivacyTipsDialog(isUpdate);
					dialog.cancel();
				
				}              
			});
		}
	}
	
	/**
	 *  2nd privacy dialog layout
	 */
	protected void showPrivacyTipsDialog( final boolean isUpdate ){
		
		// Second dialog after a decline: confirm reopens the consent dialog with the same
		// isUpdate, and cancel exits through exitGame with the must_need_this_privacy message.
		Builder builder = new Builder(this);
        	Resources res = getResources();
        	
		LayoutInflater inflater = LayoutInflater.from(this);
		final View titleView  = inflater.inflate(res.getIdentifier("dialog_title_wxts_layout", "layout", _packageName), null);
        builder.setCustomTitle(titleView);
        
        LayoutInflater inflatertitle = LayoutInflater.from(this);
        View textLayout = inflatertitle.inflate(res.getIdentifier("wen_xin_ti_shi_layout", "layout", _packageName), null);
		
		builder.setView(textLayout);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.show();
		
		// Found on the shown dialog because the buttons belong to the custom view.
		Button  buttonOk = (Button)dialog.findViewById( res.getIdentifier("positive_button_wxts", "id", _packageName) );
		Button  buttonCancel = (Button)dialog.findViewById( res.getIdentifier("negtive_button_wxts", "id", _packageName) );
		
		buttonOk.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();

				showPrivacyDialog( isUpdate );
				
			}                
		});
		
		buttonCancel.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
				
				exitGame("must_need_this_privacy");
			
			}              
		});
	}
	
	/*隐私条款内容，网页打开方式*/
	private SpannableStringBuilder setTextLinkOpenByWebView(String needClickableStr){
        // Parses the HTML and replaces each URLSpan with a ClickableSpan over the same range that
        // opens MFWebViewActivity with that URL. Empty input returns an empty builder, and text
        // with no links comes back parsed but unchanged.
        SpannableStringBuilder builder;
        if (!TextUtils.isEmpty(needClickableStr)) {
            Spanned htmlStyleString = Html.fromHtml(needClickableStr);
            if (htmlStyleString instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) htmlStyleString;
            } else {
                // Falls back to the unparsed string, without clickable links.
                return new SpannableStringBuilder(needClickableStr);
            }
            final URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
            if (spans == null || spans.length == 0) {
                return builder;
            }
            for (Object span: spans) {
                int start = builder.getSpanStart(span);  
                int end = builder.getSpanEnd(span);  
                if(span instanceof URLSpan) {  
                    String url = ((URLSpan) span).getURL();  
                    // The original URLSpan is removed first, so a tap runs only the in-app handler
                    // and not the default link action.
                    builder.removeSpan(span);  
                    builder.setSpan(new ClickableSpan() {  
                        @Override  
                        public void onClick(View widget) {
                            //开启webview Activity
                            startWebviewActivity(url);
                        }  
                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
                } 
            }
        } else {
            return new SpannableStringBuilder(needClickableStr);
        }
        return builder;
	}

	/*开启新的webview activity*/
	private void startWebviewActivity(String url){
		 
		 // Passes the link under the "url" extra.
		 Intent intent = new Intent(this, MFWebViewActivity.class);
		 intent.putExtra("url", url);//传递参数给下一个activity
		 startActivity(intent);
		
	}
	
	/**
	 * Hides the status and navigation bars in immersive sticky mode, so a swipe shows them only
	 * briefly; the layout flags let content draw behind them.
	 */
	private void setViewFullScreen(){
		View decorView = getWindow().getDecorView();
		 int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		                        | View.SYSTEM_UI_FLAG_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		 decorView.setSystemUiVisibility(uiOptions);
	}
}
