/*
 * Process-wide entry point for push registration: a lazily created singleton holds one
 * GCMPushRegister and one PushApi service. Callers run initialize with config data first, since
 * register, reportRegID and reportMsgAction each return early while DependsData is not
 * initialized. register either starts registration or, when an id exists but device parameters
 * changed, reports the id from a background task through reportRegID, which hands it to the
 * register object.
 */
package com.cmcm.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.push.gcm.GCMPushRegister;
import com.cmcm.push.pushapi.IPushService;
import com.cmcm.push.pushapi.PushApi;
import com.cmcm.push.pushapi.PushConfigData;

/**
 * This is a Push Util that handles device registration and unregistration.
 */
@SuppressLint("NewApi")
public class PushUtil
{
  /**
   * 604800000 ms is seven days.
   */
  public static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 604800000L;

  /**
   * Attempt limits for the report loops below: one try for message actions, two for registration
   * ids.
   */
  private static final int MAX_MSG_ATTEMPTS = 1;
  private static final int MAX_REG_ATTEMPTS = 2;
  
  public static final int mMinGap = 86400;
  public static final int mMaxGap = 604800;
  public static final int sMaxRatio = 100;
  
  private static PushUtil mInstance = null;
  private static Context mAppContext = null;
	
  private PushRegister mPush = null;
  private IPushService mService = null;
  
  /**
   * Synchronized so concurrent first calls build only one instance, with its register object and
   * its service.
   */
  public static synchronized PushUtil getInstance()
  {
	  if(mInstance==null){
		  mInstance = new PushUtil();
		  mInstance.mPush = new GCMPushRegister();
		  mInstance.loadPushService();
	  }
	  return mInstance;
  }
  
  /**
   * Ignores null arguments. DependsData is set up only when the config data reports itself
   * available; otherwise later calls stop at their isInited checks. The context goes to both the
   * static field and the register object.
   */
  public void initialize(Context ctx,PushConfigData resData){
	  if(ctx==null||resData==null)
		  return;
	  mAppContext = ctx;
	  DependsData dData = DependsData.getInstance();
	  if(resData.isAvailable())
	  	dData.initialize(resData);

	  if(mInstance!=null&&mInstance.mPush!=null)
		  mInstance.mPush.initialize(ctx);
  }
  
  /**
   * Creates the PushApi service on the first call and returns that same one afterwards.
   */
  public synchronized IPushService loadPushService()
  {
	    if(mService == null)
	    {
	    	mService = new PushApi();
	    }
	    return mService;
  }
  /**
   * Sets the application context.
   * @param appContext the application context.
   */
  public void setApplicationContext(Context appContext)
  {
	mAppContext = appContext;
  }
  
  /**
   * Gets the current application context.
   * @return the application context.
   */
  public Context getApplicationContext()
  {
		return mAppContext;
  }
  
  public void register(){//注册id，会回调服务端。
	  CMPushLog.getLogInstance().log("prepare registed id.");
	  DependsData dData = DependsData.getInstance();
	  
	  // Without initialized config data nothing is registered or reported.
	  if(dData==null||!dData.isInited()){
		  CMPushLog.getLogInstance().log("config data initialize error.");
		  return;
	  }
	  
	  if(!mPush.isRegistered())
	  {
		  mPush.register();
	  }
	  else if(mPush.isNeedReport()){//注册过了，但是需要上传服务端，才调用.
		  CMPushLog.getLogInstance().log("need report registed id to server.");
		  // The report runs on an AsyncTask, off the calling thread; the three-element array
		  // passed to execute is not read by doInBackground.
		  class TmpAsyncTask extends AsyncTask<String, Integer, String>{
				@Override
				protected String doInBackground(String... params)
				{
					reportRegID(getApplicationContext(),PushRegister.ReportType.TYPE_Reg,mPush.getRegId());
					return null;
				}
			}	
			AsyncTask<String, Integer, String> task = new TmpAsyncTask();
			task.execute(new String[3]);
	  }
  }
  
  public void unregister(){
	  mPush.unregister();
  }
  
  /**
   * Both gaps are returned widened to long.
   */
  public static long getMinGap(){
	  return mMinGap;
  }
  public static long getMaxGap(){
	  return mMaxGap;
  }
  
  public synchronized boolean reportRegID(final Context appCtx,final PushRegister.ReportType type,final String id)
  {
    boolean ret = true;
    DependsData dData = DependsData.getInstance();
    
    // A missing context, type or id, or uninitialized config data, returns true, so these cases
    // are not counted as failures.
    if (appCtx == null)
      return true;
    if(type==null)
    	return true;
    if(TextUtils.isEmpty(id))
  	  return true;
    
    if(dData==null||!dData.isInited())
    	return true;
    
    CMPushLog.getLogInstance().log("registering device (regId = " + id + ")");

    for (int i = 1; i <= MAX_REG_ATTEMPTS; i++)
    {
      CMPushLog.getLogInstance().log("Attempt #" + i + " to report");

      try
      {
    	// Gives the register object a context if initialize never reached it.
    	if(mPush.getApplicationContext() == null)
    		mPush.initialize(appCtx);

    	// A true result ends the loop; false or an exception moves on to the next attempt, and
    	// false is returned after MAX_REG_ATTEMPTS (2) tries.
    	ret = mPush.onReportRegID(type,id);
        
        CMPushLog.getLogInstance().log("report2ServerIds ret = "+ret);

        if (ret)
        {
          return true;
        }
      }
      catch (Exception e)
      {
        // Fall through to retry loop.
      }
    }
   
    return false;
  }

  public synchronized boolean reportMsgAction(Context appCtx,String msgId,int action,int ratio){
	  boolean ret = true;
	  DependsData dData = DependsData.getInstance();    
	  if (TextUtils.isEmpty(msgId))
	      return true;
	  if(appCtx == null)
		return true;
	  if(ratio<=0)
		return true;
	 
	  if(dData==null||!dData.isInited())
	    	return true;

      // Sampling: random is 0 to 99, and the action is reported only when ratio is at least
      // random. With ratio 30, values 0 to 30 pass, about 31 in 100 calls; ratio 99 or more always
      // passes. Skipped calls still return true.
      int random = (int)(Math.random()*sMaxRatio);
      if(ratio<random)
    	return true;

	  CMPushLog.getLogInstance().log("report action");
	    
	  // MAX_MSG_ATTEMPTS is 1, so a false result or an exception returns false without a retry.
	  for (int i = 1; i <= MAX_MSG_ATTEMPTS; i++){
	      CMPushLog.getLogInstance().log("Attempt #" + i + " to report");

	      try{     
	    	if(mPush.getApplicationContext() == null)
	    		mPush.initialize(appCtx);
	
	    	ret = mPush.onReportMsgAction(msgId,action);
	        
	        CMPushLog.getLogInstance().log("report2ServerAction ret = "+ret);
	
	        if (ret){
	          return true;
	        }
	      }
	      catch (Exception e){
	        // Fall through to retry loop.
	      }
	    }
	   
	    return false;
  }
  
  public boolean isRegistered(){
	  return mPush.isRegistered();
  }
}
