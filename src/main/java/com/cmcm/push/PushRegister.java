/*
 * Base for a push registration client: subclasses supply registering, storing and reading the
 * registration id, while this class tracks the device parameters last reported and receives the
 * outcome of report requests. The report calls onReportRegID and onReportMsgAction record the id,
 * type, message and action in fields. The two download observers later read those same fields when
 * a transfer ends and pass them to the abstract success or failure hooks. isNeedReport compares
 * the stored parameters with the current ones, and storeCommonParams writes the current ones back
 * so the next comparison matches.
 */
package com.cmcm.push;

import android.content.Context;
import android.os.Build;

import com.cmcm.http.Download;

public abstract class PushRegister{
	
	/**
	 * Kind of registration report; its int value is what valueOf(int) maps back from.
	 */
	public enum ReportType
	{
		TYPE_Reg(1);
		
		private int mValue=0;
    	ReportType(int value){
    		mValue = value;
    	}

    	/**
    	 * Overloads the enum's built-in valueOf(String); any number other than 1 yields null, so
    	 * callers must handle a null type.
    	 */
    	public static ReportType valueOf(int value) {
    		switch (value) {
	    		case 1:
	    			return TYPE_Reg;
	            default:
	            	return null;
    		}
    	}

    	public int value() {
	    	return mValue;
	    }
	}
	
    /**
     * Time of the last onReportRegID call, in seconds since the epoch rather than milliseconds.
     */
    protected long mReg_Time = 0;
	protected Context mContext=null;
	/**
	 * The observers read these fields when a transfer ends, not when it starts, so they hold
	 * whatever the most recent onReport call stored.
	 */
	protected String mRegid;
	protected int mReportAction;
	protected ReportType mReportType;
	protected String mOldReg_id;
	protected String mMsgId;
	
	public PushRegister()
	{
		// Starts as TYPE_Reg, the only constant valueOf(int) maps to.
		mReportType = ReportType.valueOf(1);
	}
	
	// initialize.
	public void initialize(Context appCtx)
	{
		// Must run before isNeedReport or storeCommonParams, which pass mContext to the config
		// manager and the device parameter lookups.
		mContext = appCtx;
	}
	public Context getApplicationContext()
	{
		return mContext;
	}
	
	public abstract void register();  // launch registration to get regid;
	public abstract void unregister(); // unregister regid
	public abstract void storeRegId(String regid); //store regid
	public abstract long getRegTime();
	public abstract String getRegId();
    public abstract boolean isRegistered();
	
	/**
	 * True when any stored device parameter differs from its current value; the answer comes from
	 * isCommonParamsChange and is only logged here.
	 */
	public boolean isNeedReport()
	{
		if(isCommonParamsChange()){
			CMPushLog.getLogInstance().log("isNeedReport return true");
			return true;
		}
		CMPushLog.getLogInstance().log("isNeedReport return false");
		return false;
	}
	
	/**
	 * Checks channel, apk version, language, country, country-language, MCC, MNC and manufacturer
	 * in that order and returns on the first mismatch. Comparison ignores case, and a null current
	 * value skips that parameter. A key never stored reads as empty, so on a first run any
	 * non-null current value counts as a change: stored "" against current "en" returns true. A
	 * null config manager returns false.
	 */
	private boolean isCommonParamsChange(){
		PushConfigManager cfgMgr = PushConfigManager.getInstanse(mContext);
		if(cfgMgr!=null){
			String channel = cfgMgr.getStringValue("channel_push_topic","");
			String channel_ = DeviceParams.getChannelID(mContext);
			if((channel_!=null)
					&&(!channel.equalsIgnoreCase(channel_))){
				CMPushLog.getLogInstance().log("channel params changed");
				return true;
			}
			
			String apkVer = cfgMgr.getStringValue("apk_version_cm_push_topic","");
			String apkVer_ = DeviceParams.getApkVersion(mContext);
			if((apkVer_!=null)
					&&(!apkVer.equalsIgnoreCase(apkVer_))){
				CMPushLog.getLogInstance().log("ver params changed");
				return true;
			}
			
			String language = cfgMgr.getStringValue("language_push_topic", "");
			String language_ = DeviceParams.getLanguage(mContext);
			if((language_!=null)&&(!language.equalsIgnoreCase(language_)))
			{
				CMPushLog.getLogInstance().log("language params changed");
				return true;
			}
			
			String country = cfgMgr.getStringValue("country_push_topic", "");
			String country_ = DeviceParams.getCountry(mContext);
			if((country_!=null)&&(!country.equalsIgnoreCase(country_)))
			{
				CMPushLog.getLogInstance().log("country params changed");
				return true;
			}
			
			String cl = cfgMgr.getStringValue("country_language_push_topic", "");
			String cl_ = DeviceParams.getCountryLanguage(mContext);
			if((cl_!=null)&&(!cl.equalsIgnoreCase(cl_)))
			{
				CMPushLog.getLogInstance().log("country_language params changed");
				return true;
			}
			
			String mcc = cfgMgr.getStringValue("mcc_push_topic","");
			String mcc_ = DeviceParams.getMCC(mContext);
			if((mcc_!=null)&&(!mcc.equalsIgnoreCase(mcc_))){
				CMPushLog.getLogInstance().log("mcc params changed");
				return true;
			}
			
			String mnc = cfgMgr.getStringValue("mnc_push_topic","");
			String mnc_ = DeviceParams.getMNC(mContext);
			if((mnc_!=null)&&(!mnc.equalsIgnoreCase(mnc_))){
				CMPushLog.getLogInstance().log("mnc params changed");
				return true;
			}
			
			String mf = cfgMgr.getStringValue("manufacture_push_topic","");
			// Manufacturer comes from the Android build fields rather than from DeviceParams.
			String mf_ = Build.MANUFACTURER;
			if((mf_!=null)&&(!mf.equalsIgnoreCase(mf_))){
				CMPushLog.getLogInstance().log("mf params changed");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Saves the current values under the same keys isCommonParamsChange reads; null values are
	 * skipped and leave the earlier stored value, matching the skip in the comparison.
	 */
	protected void storeCommonParams(){
		PushConfigManager pushCfg= PushConfigManager.getInstanse(mContext);
		if(pushCfg!=null){
			String value = DeviceParams.getChannelID(mContext);
			if(value!=null)
				pushCfg.setStringValue("channel_push_topic",value);
			value = DeviceParams.getApkVersion(mContext);
			if(value!=null)
				pushCfg.setStringValue("apk_version_cm_push_topic",value);
			value = DeviceParams.getLanguage(mContext);
			if(value!=null)
				pushCfg.setStringValue("language_push_topic",value);
			value = DeviceParams.getCountry(mContext);
			if(value!=null)
				pushCfg.setStringValue("country_push_topic",value);
			value = DeviceParams.getCountryLanguage(mContext);
			if(value!=null)
				pushCfg.setStringValue("country_language_push_topic",value);
			value = DeviceParams.getMCC(mContext);
			if(value!=null)
				pushCfg.setStringValue("mcc_push_topic",value);
			value = DeviceParams.getMNC(mContext);
			if(value!=null)
				pushCfg.setStringValue("mnc_push_topic",value);
			value = Build.MANUFACTURER;
			if(value!=null)
				pushCfg.setStringValue("manufacture_push_topic",value);
		}
	}
	
	// Remember the regId and report time.
	public boolean onReportRegID(ReportType nType,String regId)
	{	
		// A null type keeps the previous mReportType. Always returns true; mReportRegIDObserver
		// later reads the fields set here.
		if(nType!=null)
			mReportType = nType;
		mRegid = regId;
		// Integer division truncates, so 5500 ms becomes 5 seconds.
		mReg_Time = System.currentTimeMillis()/1000;
		return true;
	}
	
	/**
	 * Records the message id and action for mReportActionObserver to pass to its hooks; always
	 * returns true.
	 */
	public boolean onReportMsgAction(String msgId,int action){
		mMsgId = msgId;
		mReportAction = action;
		return true;
	}
	
	/**
	 * Receives the transfer events of a registration-id report. nParam1 carries the result code
	 * and obj an optional error string; only the end event calls a hook, with the values last set
	 * by onReportRegID.
	 */
	protected Download.DownloadObserver mReportRegIDObserver = new Download.DownloadObserver() {	
		
		@Override
		public void downloadObserver(int nType, int nParam1, int nParam2, Object obj) {		
			try { 
				CMPushLog.getLogInstance().log("ntype="+nType+" "+"nParam1="+nParam1);
				// Logs the error for any event with a non-success code, before the event type is
				// checked.
				if (nParam1 != Download.ERROR_SUCCESS) {
		        	String sError = "";
		        	if (obj!=null&&(obj instanceof String))
		        		sError = (String) obj;
		        	CMPushLog.getLogInstance().log("error msg = " +sError+" nType = "+ nType);
		        }
	            if (nType == Download.TYPE_BEGIN_DOWNLOAD) {
			            CMPushLog.getLogInstance().log("reg id report begin");
	            } else if (nType == Download.TYPE_PROGRESS_DOWNLOAD) {
	            } else if (nType == Download.TYPE_END_DOWNLOAD) { // report finished.
	                if (nParam1 == Download.ERROR_SUCCESS) {
	                  CMPushLog.getLogInstance().log("reg id report succuss");
	                  onReportRegIDSuccess(mReportType,mRegid);
	                } 
	                else {
		              CMPushLog.getLogInstance().log("reg id report failure");
	                  onReportRegIDFail(mReportType,mRegid);
	                } 
	            }			    
			}
			catch(Exception e){
				// Exceptions from logging or from the hooks are printed and dropped here, so they
				// do not propagate out of the observer.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Subclass hooks, called from mReportRegIDObserver on the end event only.
	 */
	protected abstract void onReportRegIDSuccess(ReportType nType,String regid);
	protected abstract void onReportRegIDFail(ReportType nType,String regid);
	
	/**
	 * Same event handling as mReportRegIDObserver, but for message-action reports, passing the
	 * values last set by onReportMsgAction.
	 */
	protected Download.DownloadObserver mReportActionObserver = new Download.DownloadObserver() {	
		
		@Override
		public void downloadObserver(int nType, int nParam1, int nParam2, Object obj) {		
			try { 
				CMPushLog.getLogInstance().log("ntype="+nType+" "+"nParam1="+nParam1);
				if (nParam1 != Download.ERROR_SUCCESS) {
		        	String sError = "";
		        	if (obj!=null&&(obj instanceof String))
		        		sError = (String) obj;
		        	CMPushLog.getLogInstance().log("error msg = " +sError+" nType = "+ nType);
		        }
	            if (nType == Download.TYPE_BEGIN_DOWNLOAD) {
			            CMPushLog.getLogInstance().log("msg action report begin");
	            } else if (nType == Download.TYPE_PROGRESS_DOWNLOAD) {
	            } else if (nType == Download.TYPE_END_DOWNLOAD) { // report finished.
	                if (nParam1 == Download.ERROR_SUCCESS) {
	                  CMPushLog.getLogInstance().log("msg action report succuss");
	                  onReportActionSuccess(mReportAction,mMsgId);
	                } 
	                else {
	                  CMPushLog.getLogInstance().log("msg action report failure");
	                  onReportActionFail(mReportAction,mMsgId);
	                } 
	            }			    
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	protected abstract void onReportActionSuccess(int action,String msgId);
	protected abstract void onReportActionFail(int action,String msgId);
}
