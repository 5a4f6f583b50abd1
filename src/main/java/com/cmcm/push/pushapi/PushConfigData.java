package com.cmcm.push.pushapi;

/**
 * <br>
 * 类描述:该类为对外的API类，用于外层的初始化与注册<br>
 */
public class PushConfigData {
   private String sAppId = null;
   private String sAppKey = null;
   private String sAppFlag = null;
   private String sReportDataUrl = null;
   private String sReportRegUrl = null;
   
   /**
    * 用于判定PushConfigData是否可用
    * @return true：可用 fasle:不可用
    */
   public boolean isAvailable() {
	   // The app key is not required. An empty string still counts as present, because only null
	   // is checked.
	   boolean bResult = false;
	   if(sAppId != null 
			   && sAppFlag != null 
			   && sReportDataUrl != null 
			   && sReportRegUrl != null) {
		   bResult = true;
	   }
	   return bResult;
   }
   /**
    * 用于初始化
    * @param appid 应用ID
    * @param appkey 应用Key
    * @param appflag 应用标识
    * @param reportData 上报数据的URL
    * @param reportReg 上报注册信息的URL
    */
   public void initialize(String appid, String appkey, String appflag, String reportData, String reportReg) {
	   // Every field is overwritten, including with null, so a second call fully replaces the
	   // earlier config.
	   sAppId = appid;
	   sAppKey = appkey;
	   sAppFlag = appflag;
	   sReportDataUrl = reportData;
	   sReportRegUrl = reportReg;
   }
   /**
    * 获取AppId
    * @return 字符串
    */
   public String getAppID() {
	   return sAppId;
   }
   /**
    * 获取AppKey
    * @return 字符串
    */
   public String getAppKey() {
	   return sAppKey;
   }
   /**
    * 获取AppFlag
    * @return 字符串
    */
   public String getAppFlag() {
	   return sAppFlag;
   }
   /**
    * 获取上报数据的URL
    * @return 字符串
    */
   public String getReportDataUrl() {
	   return sReportDataUrl;
   }
   /**
    * 获取上报注册信息URL
    * @return 字符串
    */
   public String getReportRegUrl() {
	   return sReportRegUrl;
   }   
}
