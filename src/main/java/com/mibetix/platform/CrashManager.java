/*
 * Wraps the Bugly crash-report SDK in static methods, so other code can log and tag crash reports
 * without knowing whether reporting is on. initSDK must run first: it picks a version label and an
 * app key from the package name, starts Bugly and then sets _inited. Every other method checks
 * _inited and does nothing until it is set. Packages that initSDK returns early for never set the
 * flag, so for them every call here stays a no-op. The log wrappers catch and warn on any
 * exception from BuglyLog, so logging does not throw into the caller.
 */
package com.mibetix.platform;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashManager {
	
	public static final String BUGLY_APPKEY = "YOUR_BUGLY_APPKEY";
	public static final String BUGLY_APPKEY_GOOGLE = "YOUR_BUGLY_APPKEY_GOOGLE";
	public static final String BUGLY_APPKEY_BAIDU = "YOUR_BUGLY_APPKEY_BAIDU";
	
	static final String TAG = "CrashManager";
	private static Activity _activity = null;
	private static String _packageName;
	private static boolean _inited = false;
	
	/**
	 * Posts a caught exception to Bugly; unlike the log wrappers, this call has no try/catch
	 * around it.
	 */
	public static void catchException(Exception e, String s) {
		if (_inited) CrashReport.postCatchedException(e);
	}
	
	public static void d(String s1, String s2) {
	    try{
            if (_inited)  BuglyLog.d(s1, s2);
        }catch (Exception ee) {
            Log.w(TAG, ee.getMessage());
        }
	}
	
	public static void e(String s1, String s2) {
	    try{
		  if (_inited) BuglyLog.e(s1,s2);
        }catch (Exception ee) {
            Log.w(TAG, ee.getMessage());
        }
	}
	
	public static void e(String s1, String s2, Throwable t) {
        try{
		 if (_inited)  BuglyLog.e(s1,s2,t);
        }catch (Exception ee) {
            Log.w(TAG, ee.getMessage());
        }
	}
	
	public static void i(String s1, String s2) {
		try{
		   if (_inited) BuglyLog.i(s1,s2);
        }catch (Exception ee) {
            Log.w(TAG, ee.getMessage());
        }
	}
	
	public static void initSDK(Activity activity, String packageName){
		_activity = activity;
		_packageName = packageName;
		// These packages do not use the crash sdk
		if ("com.mibetix.jelly.yingyongbao".equals(_packageName) 
			|| "com.tencent.tmgp.jellyblast".equals(_packageName)) 
			return;
		// Fallback label, kept when the package lookup below throws NameNotFoundException.
		String version = "Jelly_v1.9.8";
		try {
			PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			String packVer[] = _packageName.split("\\.");
			// Label is the last dot segment plus versionName. For example, "com.mibetix.jelly.baidu"
			// with versionName "2.0" gives "baidu_v2.0".
			version = packVer[packVer.length-1] +  "_v" + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 启用初始化crashsdk
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(_activity.getApplicationContext());
		strategy.setAppVersion(version);
		// Bugly's report delay is given in milliseconds, so reporting waits 10000 ms after start.
		strategy.setAppReportDelay(10000L);
		// The default key is used unless the package is "com.jellyblast.cmcm" or
		// "com.mibetix.jelly.baidu", which take their own keys. The test id below can still
		// replace any of them.
		String appid = BUGLY_APPKEY;
		if ("com.jellyblast.cmcm".equals(_packageName)){
			appid = BUGLY_APPKEY_GOOGLE;
		} else if ("com.mibetix.jelly.baidu".equals(_packageName)){
			appid = BUGLY_APPKEY_BAIDU;
		}
		Resources resources = _activity.getResources();
		String testBuglyId = _activity.getString(resources.getIdentifier("bugly_test_appid","string",_activity.getPackageName()));
		// The resource replaces the key only when it is non-empty and not the literal
		// "bugly_test_appid_value", so a build that leaves that value in place keeps the
		// package-based key.
		if (testBuglyId != null && !"".equals(testBuglyId) && !"bugly_test_appid_value".equals(testBuglyId)){
			Log.d(TAG,"testBuglyId is :"+testBuglyId);
			appid = testBuglyId;
		} 
		
		CrashReport.initCrashReport(_activity.getApplicationContext(),appid, true, strategy);
		// 设置日志保存量
		BuglyLog.setCache(30*1024);
		// Set only after initCrashReport, so no wrapper reaches Bugly before it is started.
		_inited = true;
	}
	
	/**
	 * The tag is attached to later crash reports and uses the activity stored by initSDK.
	 */
	public static void setScene(int s){
		 try{
	            if (_inited)
			    	CrashReport.setUserSceneTag(_activity, s);
        }catch (Exception ee) {
            Log.w(TAG, ee.getMessage());
        }	
	}
	
	public static void setUserName(String s){
		 if (_inited)
		 	CrashReport.setUserId(s);
	}
	
	public static void w(String s1, String s2) {
		try{
		   if (_inited) BuglyLog.w(s1,s2);
        }catch (Exception ee) {
            Log.w(TAG, ee.getMessage());
        }
	}

}
