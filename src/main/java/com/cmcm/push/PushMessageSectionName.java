/*
 * Collects the string names used as keys and section names inside push messages, so readers and
 * writers of a message agree on field names. PushMessageDBHelper reads KEY_PUSH_VERSION from each
 * message and refuses to store one without it. The fields are public static and not final, so any
 * code can reassign one, and every later lookup through that field then uses the new string.
 */
package com.cmcm.push;

/**
 * Only static fields are declared, so callers use the class name and never need an instance.
 */
public class PushMessageSectionName {
	// message from
	public static String FROM_WHERE = "from_where";
	// notification push
	public static String PUSH_NOTIF = "push_notification";
	// push msg receive from msg box
	public static String MSG_BOX = "msg_box";
	// notification push(include in enveloper and url)
	public static String ENVELOPER_IN_URL_PUSH = "in_urlpush";
	/**
	 * Key "in_openapp", grouped with the in_urlpush entry above.
	 */
	public static String ENVELOPER_IN_OPEN_APP_PUSH = "in_openapp";
	public static String NOTIFICATION_PUSH = "notification";

	// message content
	public static String KEY_CONTENT = "content";

	// push version
	public static String KEY_PUSH_VERSION = "pushversion";

	// message probability
	public static String KEY_PROBABILITY = "probability";

	// message start time
	public static String KEY_START_TIME = "starttime";

	// message end time
	public static String KEY_END_TIME = "endtime";

	// message position
	public static String KEY_POSITION = "position";

	// message generate channel
	public static String KEY_CHANNEL = "channel";

	// message action
	public static String KEY_ACTION = "action";

	// packages that need to be installed
	public static String KEY_PKGS_NEED = "havepkg";

	// packages that must not be installed
	public static String KEY_NO_PKGS = "nopkg";

	// message section
	public static String KEY_SECTION = "section";
	
	/**
	 * Key "pushid".
	 */
	public static String KEY_MSG_ID = "pushid";
	
	public static String KEY_REPORT_RATIO = "report_ratio";
	
	public static String KEY_DELEGATE_DOWNLOAD = "delegate_download";
	
	public static String KEY_PKG_NAME = "packagename";
	
	public static String KEY_CLS_NAME = "classname";
	
	/**
	 * "data" and "data1" are separate keys, so a message can carry two data values side by side.
	 */
	public static String KEY_PKG_DATA = "data";
	public static String KEY_PKG_DATA1 = "data1";
	public static String KEY_BTN1 = "btn1";
	public static String KEY_BTN2 = "btn2";
	
	public static String KEY_URL = "url";
	
	public static String KEY_URL_GP = "urlgp";
	
	public static String KEY_URL_ICON = "urlicon";
	
	/**
	 * Keys in the se_ group all start with the same prefix, which keeps them apart from the plain
	 * keys above.
	 */
	public static String KEY_SE_PRIORITY = "se_priority";
	public static String KEY_SE_SUMMARY = "se_summary";
	public static String KEY_SE_TITLE = "se_title";
	public static String KEY_SE_ISHOT = "se_is_hot";
	public static String KEY_SE_URL = "se_url";
	public static String KEY_SE_URL_TYPE = "se_url_type";
	public static String KEY_SE_SHOW_SCALE = "se_show_scale";
	public static String KEY_SE_RIGHT_BTN_ACT = "se_rbtn_act";
	public static String KEY_SE_FACKBOOK_URL = "se_facebook_url";
	public static String KEY_SE_TWITTER_URL = "se_twitter_url";
	public static String KEY_SE_GOOGLE_URL = "se_google_url";
	public static String KEY_SE_ICON_URL = "se_icon_url";
	public static String KEY_SE_TOP_TITLE = "se_top_title";
	public static String KEY_SE_BTN = "se_btn";
	
	// NOTIFY
	public static String KEY_NOTIFY_TITLE = "title";
	/**
	 * The maximum and minimum apk version keys are separate strings, and a message may carry
	 * either or both.
	 */
	public static String KEY_NOTIFY_APK_MAX_VERSION = "maxapkversion";
	public static String KEY_NOTIFY_APK_MIN_VERSION = "minapkversion";
	public static String KEY_NOTIFY_TARGET_APKVERSION = "targetapkversion";
	
	public static String KEY_NOTIFY_APK_MD5 = "md5";
	public static String KEY_NOTIFY_COMPRESSED = "compressed";
	
	/**
	 * Key "bind_permanent_notify".
	 */
	public static String KEY_BIND_PERMANENT_NOTIFY = "bind_permanent_notify";
}
