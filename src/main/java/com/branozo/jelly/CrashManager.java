/*
 * Sets up the Bugly crash-reporting library through reflection, so the app still runs when Bugly
 * is absent, and then forwards a user id and custom log lines to it. initSDK must run first: it
 * stores the activity, fills a BuglyBuilder with version, device and channel values, calls
 * Bugly.init and then sets _inited. setUserName and logToBugly check _inited before doing
 * anything, and custom logging also needs _useBuglyLog. Every reflective step catches its own
 * exceptions, prints them and stops that step.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class CrashManager {
	private static final String TAG = "CrashManager";

	/**
	 * Stored by initSDK even when it returns early; setUserName takes the application context from
	 * it.
	 */
	private static Activity _activity = null;
	private static String _packageName = null;
	/**
	 * Becomes true only after Bugly.init returns without throwing. Until then setUserName and
	 * logToBugly do nothing.
	 */
	private static boolean _inited = false;
	private static boolean _useBuglyLog = true;

	private static final String BUGLY_CLASS_NAME = "com.tencent.bugly.library.Bugly";
    private static final String BUGLY_LOG_CLASS_NAME = "com.tencent.bugly.library.BuglyCustomLog";
    
	private static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
	private static final String BUGLY_APPKEY = "YOUR_BUGLY_APP_KEY";

	private static final String BUGLY_TEST_APPID = "YOUR_BUGLY_TEST_APP_ID";
	private static final String BUGLY_TEST_APPKEY = "YOUR_BUGLY_TEST_APP_KEY";

	public static void initSDK(Activity activity, String packageName){
		_activity = activity;
		_packageName = packageName;
		// These package names skip crash reporting entirely. Because _inited stays false, the
		// other methods become no-ops.
		if("com.mibetix.jelly.yingyongbao".equals(packageName) ||
				"com.tencent.tmgp.jellyblast".equals(_packageName) ||
				"com.jellyblast.cmcm".equals(_packageName) ||
				"com.tencent.tmgp.jellyml".equals(_packageName) ||
				"com.tencent.tmgp.jellyml2".equals(_packageName)) {
			return;
		}
		// Stops here when the Bugly class is not in the build.
		if(!Utils.hasClass(BUGLY_CLASS_NAME)) {
			return;
		}

		// Fallback version strings, kept when the package lookup below fails.
		String appVersion = "J_v8.47.5";
		String buildNumber = "";
		boolean debugMode = false;

		// local version
		try {
			PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			// The last dot-separated segment of the package name prefixes both strings. For
			// example, package a.b.jelly with versionName 1.2 and versionCode 12 gives appVersion
			// jelly_v1.2 and buildNumber jelly_12.
			String[] t = _packageName.split("\\.");
			appVersion = t[t.length - 1] + "_v" + packageInfo.versionName;
			buildNumber = t[t.length - 1] + "_" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Only buildNumber is replaced here; appVersion keeps its fallback.
			buildNumber = "J_847500";
		}

		/** 统一初始化Bugly产品，包含Crash上报 **/
		Context context = _activity.getApplicationContext();
		String appId = BUGLY_APPID;
		String appKey = BUGLY_APPKEY;
		boolean testMode = false;
		try {
			// debugMode comes from the manifest's debuggable flag, and testMode comes from native
			// code. If the native check throws, testMode stays false and the release id and key
			// are used.
			int appFlags = _activity.getApplicationInfo().flags;
			debugMode = (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

			if(DeviceManager.nativeIsTestMode() == 1) {
				testMode = true;
			}
			if(testMode) {
				appId = BUGLY_TEST_APPID;
				appKey = BUGLY_TEST_APPKEY;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			Class<?> cls = Class.forName("com.tencent.bugly.library.BuglyBuilder");
			Constructor<?> ctor = cls.getConstructor(String.class, String.class);
			Object builder = ctor.newInstance(appId, appKey);
			// uniqueId is set only when a vendor id exists; otherwise the builder keeps its own
			// default.
			if(!DeviceManager.getVendorID().isEmpty()) cls.getField("uniqueId").set(builder, DeviceManager.getVendorID());
			cls.getField("deviceModel").set(builder, DeviceManager.getDeviceModel());
			cls.getField("appVersion").set(builder, appVersion);
			cls.getField("buildNumber").set(builder, buildNumber);

			Field field = cls.getField("appVersionType");
			Class<?> enumcls = Class.forName("com.tencent.bugly.library.BuglyAppVersionMode");
			// The version-mode enum constant is read as a static field. It is DEBUG only in test
			// mode, so a debuggable build alone still reports RELEASE.
			Field f = enumcls.getDeclaredField(testMode ? "DEBUG" : "RELEASE");
			f.setAccessible(true);
			field.set(builder, f.get(null));

			cls.getField("appChannel").set(builder, DeviceManager.getCurrentPlatform());
			// Bugly's debug output is on for either a test-mode build or a debuggable build.
			cls.getField("debugMode").set(builder, testMode || debugMode);

			Class<?> buglyCls = Class.forName(BUGLY_CLASS_NAME);
			Method mth = buglyCls.getDeclaredMethod("init", Context.class, cls);
			mth.invoke(null, context, builder);

			// Set before the log cache setup, so a failure in setCache still leaves setUserName
			// and logToBugly working.
			_inited = true;

			if(_useBuglyLog) {
				buglyCls = Class.forName(BUGLY_LOG_CLASS_NAME);
				mth = buglyCls.getDeclaredMethod("setCache",
						int.class
						);
				// Passes 30720 (1024*30) to BuglyCustomLog.setCache.
				mth.invoke(null, 1024*30);
			}
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}

	// 设置用户标识
	public static void setUserName(String userName) {
		if(!_inited) return;
		try {
			Class<?> cls = Class.forName(BUGLY_CLASS_NAME);
			Method mth = cls.getDeclaredMethod("updateUserId",
					Context.class,
					String.class
					);
			// Calls the static Bugly.updateUserId with the application context of the stored
			// activity.
			mth.invoke(null, _activity.getApplicationContext(), userName);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}

	// 上报自定义log数据
	public static void logToBugly(String message){
		if(!canUseBuglyLog()) return;

		String logLevel;
		String tag;
		String desc;
		try {
			// message must be a JSON object with non-empty tag and desc; otherwise it is dropped,
			// as is invalid JSON. Any logLevel other than i, w or e becomes d. For example,
			// {"logLevel":"x","tag":"T","desc":"D"} is logged through d("T","D").
			JSONObject json = new JSONObject(message);
			logLevel = json.optString("logLevel");
			tag = json.optString("tag");
			desc = json.optString("desc");
			if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(desc)) {
				return;
			}
			if(!"i".equals(logLevel) && !"w".equals(logLevel) && !"e".equals(logLevel)) {
				logLevel = "d";
			}
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			Class<?> cls = Class.forName(BUGLY_LOG_CLASS_NAME);
			// The level string is used as the name of a static BuglyCustomLog method, so only d,
			// i, w or e may reach here.
			Method mth = cls.getDeclaredMethod(logLevel, String.class, String.class);
			mth.invoke(null, tag, desc);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private static boolean canUseBuglyLog() {
		return _inited && _useBuglyLog;
	}
}
