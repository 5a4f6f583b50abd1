/*
 * Thin facade that forwards push SDK calls to shared singletons: setup and teardown go to
 * PushUtil, handler registration and download roots to FunctionHandleManager, and message and
 * action-version storage to PushMessageDBHelper. Each method first checks its Context and returns
 * a fixed fallback when it is null, without touching any singleton. initialize must run with a
 * non-null context and config before register is called, because register is only reached through
 * it. The debug flag lives only in this instance.
 */
package com.cmcm.push.pushapi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.push.PushMessageDBHelper;
import com.cmcm.push.PushUtil;
import com.cmcm.push.commonmsg.FunctionHandleManager;

import java.io.File;
import java.util.List;

/**
 * <br>
 * 类描述:实现IPushService接口，用于对外API引用 <br>
 */
public class PushApi implements IPushService {
	/**
	 * Held per PushApi instance; setDebugable and isDebugable read and write it, and nothing else
	 * shown here does.
	 */
	private boolean mDebugable = false;
	 public void initialize(Context context, PushConfigData config) {
		 // A null context or config makes the call a silent no-op, so PushUtil is neither
		 // initialized nor registered.
		 if(context != null && config != null) {
			 PushUtil.getInstance().initialize(context,config);
			 // Registration follows initialization so PushUtil already holds the context and
			 // config.
			 PushUtil.getInstance().register();
		 }
	 }
	 public void unInitialize() {
		 // No guard: unregister is called even if initialize never ran or returned early.
		 PushUtil.getInstance().unregister();
	 }
	 @Override
	 public void registerPushHandle(Context curContext, IPushHandle handle,
			int nChannel) {
		 if(curContext != null) {
			 // getInstance may return null, and the handler is then dropped without error.
			 FunctionHandleManager curManager = FunctionHandleManager.getInstance(curContext);
			 if(curManager != null) {
				 curManager.registerHandler(handle, nChannel);
			 }
		 }	 
	 }

	 public void registerPushHandle(Context curContext, String sHandleClassName, int nChannel) {
		 if(curContext != null) {
			 FunctionHandleManager curManager = FunctionHandleManager.getInstance(curContext);
			 if(curManager != null) {
				 curManager.registerHandler(sHandleClassName, nChannel);
			 }
		 }
	 }
	 
	 /**
	  * A null context yields null rather than an empty list, so callers must check for both.
	  */
	 public List<PushMessage> getMessage(Context curContext) {
		 if(curContext == null) {
			 return null;
		 }
		 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
		 return helper.getMessage();
	 }
	 
	 public List<PushMessage> getMessage(Context curContext, String sChannel) {
		 if(curContext == null) {
			 return null;
		 }
		 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
		 return helper.getMessage(sChannel);	 
	 }
	 public PushMessage getMessage(Context curContext, String sChannel,
		        int nAction) {
		 if(curContext == null) {
			 return null;
		 }
		 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
		 return helper.getMessage(sChannel, nAction);		 
	 }
	 
	 @Override
	 public int deleteMessage(Context curContext, int nTargetChannel) {
		 // A null context returns 0 here, but the String overload returns -1, so callers cannot
		 // compare the two failure results the same way.
		 if(curContext == null) {
			 return 0;
		 }
		 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
		 return helper.deleteMessage(nTargetChannel);
	 }
	 
	 public int deleteMessage(Context curContext, String sChannel) {
		 if(curContext == null) {
			 // Unlike the int-target overload, which returns 0 in this case, -1 lets callers tell
			 // a null context from a delete that matched nothing.
			 return -1;
		 }
		 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
		 return helper.deleteMessage(sChannel);	 
	 }
	 
	 public boolean updateActionVersion(Context curContext, int target, String desc) {
		 if(curContext == null) {
			 return false;
		 }
		 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
		 return helper.updateActionVersion(target, desc);		 
	 }
	    public String getActionVersion(Context curContext, int target) {
	 // Null means either a null context or whatever the helper returns for an unknown target.
	 if(curContext == null) {
		 return null;
	 }
	    PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
	 return helper.getActionVersion(target);		 	    	
	    }
		 @Override
		 public boolean clearActionVersion(Context curContext, int target) {
			 if(curContext == null) {
				 return false;
			 }
			 PushMessageDBHelper helper = PushMessageDBHelper.getInstance(curContext);
			 return helper.clearActionVersion(target);
		 }	 
	 public String getDownloadPath(Context curContext,String sChannelName, int nAction) {
		 String sPath = null;
		 // Rejects a blank channel and any action of zero or below, so a message's default action
		 // of -1 never produces a path.
		 if(curContext == null || TextUtils.isEmpty(sChannelName) || nAction <= 0) {
			 return null;
		 }
	    	FunctionHandleManager mgr = FunctionHandleManager.getInstance(curContext);
	    	if(mgr == null) {
	    		return null;
	    	}
	    	String sRootPath = mgr.getDefaultRootDir(curContext);
	    	if(sRootPath == null) {
	    		return null;
	    	}
	    	// The channel is appended straight onto the root with no separator, so the root string
	    	// must already end with one; e.g. root "R/", channel "news", action 3 gives
	    	// "R/news/3".
	    	sRootPath += sChannelName;
	    	sRootPath += File.separator + nAction;
	    	sPath = sRootPath;
		 return sPath;
	 }

	 public void setDebugable(boolean bDebugable){
		 mDebugable = bDebugable;
	 }
	 public boolean isDebugable(){
		 return mDebugable;
	 }
}
