/*
 * Turns one push payload, given as JSON text, into a message object. load copies every top-level
 * key into a flat string map and records key order, then reads selected keys into typed fields:
 * type, action, target, time window, report ratio, delegated download, package filters, message id
 * and extra data. Getters expose those fields, and getValue reads any raw key from the map.
 * isTimeAvailable checks the start and end times against a caller's time or the current time in
 * seconds.
 */
package com.cmcm.push.pushapi;

import android.text.TextUtils;

import com.cmcm.push.CommonFunc;
import com.cmcm.push.PushMessageSectionName;
import com.cmcm.push.gcm.GCMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <br>
 * 类描述: 消息类用于对控制信息进行解析<br>
 */
public class PushMessage {
    /**
     * load compares the section value against these two strings to choose TYPE_Notify or
     * TYPE_Pipe.
     */
    public final static String sCHANNEL_NOTIFICATION = "notification";
    public final static String sCHANNEL_INSIDE = "inside";
    private MsgNotifyType mNotifyType;
    private String mMsgID;

    // original JSON content kept as loaded
    private String mJsonContent = null;

    /**
     * Both stay -1 when their key is missing or empty, and getDownloadPath in PushApi rejects an
     * action of -1.
     */
    private int mMsgAction = -1;
    private int mMsgChannel = -1;
    private boolean mDelegateDownload = false;

    // packages required by the message
    protected String[] mPkgsNeeded = null;

    // packages excluded by the message
    protected String[] mNoPkgs = null;

    private String msExtraData = null;

    public boolean mbFromClickNotificationBanner = false;
    private MessageType mMsgType = null;

    /**
     * mKeys keeps keys in the order the JSON iterator gave them, and mMaps holds their values as
     * strings.
     */
    private List<String> mKeys = new ArrayList<String>();
    private Map<String, String> mMaps = new HashMap<String, String>();

    // time window and report ratio control
    private long mStartTime = -1;
    /**
     * Times of zero or below count as unbounded in isTimeAvailable.
     */
    private long mEndTime = -1;
    /**
     * Stays 0 when the key is absent; when present, load passes 100 to string2Long where every
     * other field passes 0.
     */
    private int mReportRatio = 0;

    @SuppressWarnings("unused")
	private enum MsgNotifyType {
        // 震动提醒
        Notify_Shake,

        // 铃声提醒
        Notify_Ring
    }

    public static enum MessageType {
        // 通知栏显示
        TYPE_Notify(1),

        // 透传消息
        TYPE_Pipe(2),
        
        TYPE_Other(3);
        

        private int mValue = 0;

        private MessageType(int nValue) {
            mValue = nValue;
        }

        public int value() {
            return mValue;
        }

        /**
         * Any number other than 1, 2 or 3 gives null. load itself never assigns TYPE_Other.
         */
        public static MessageType valueOf(int value) {
            switch (value) {
                case 1:
                    return TYPE_Notify;
                case 2:
                    return TYPE_Pipe;
                case 3:
                    return TYPE_Other;
            }

            return null;
        }
    }

    public final static int sREPORT_ARRIVED = 1;
    public final static int sREPORT_CLICKED = 2;
    public final static int sREPORT_DELETED = 3;
    public final static int sREPORT_SHOWED = 5;

    /**
     * 根据传输的消息内容进行消息的初始化
     * 
     * @param msg 当前输入的消息，格式是一个JSONObject
     * @return true：成功；false：失败
     */
	public boolean load(String msg) {
		// Any parse or conversion error is logged and yields false, but fields already filled
		// before the error keep their values.
		try {
			if (TextUtils.isEmpty(msg) == false) {
				// The raw text is kept so getOriginalContent can return it unchanged.
				mJsonContent = String.valueOf(msg);
				JSONObject jSon = new JSONObject(msg);
				@SuppressWarnings("unchecked")
				Iterator<String> it = jSon.keys();
				while (it.hasNext()) {
					String sKey = it.next();
					// getString gives nested objects and numbers as their JSON text, so every
					// value ends up a string.
					String sValue = jSon.getString(sKey);
					// Calling load twice on one object appends duplicate keys to mKeys, while
					// mMaps entries are overwritten.
					mKeys.add(sKey);
					mMaps.put(sKey, sValue);
				}

				// 获取消息的类型
				String sTemp = mMaps.get(PushMessageSectionName.KEY_SECTION);
				if (!TextUtils.isEmpty(sTemp)) {
					// A section value other than the two channel names leaves mMsgType null.
					if (sTemp.equals(PushMessage.sCHANNEL_NOTIFICATION)) {
						mMsgType = MessageType.TYPE_Notify;
					} else if (sTemp.equals(PushMessage.sCHANNEL_INSIDE)) {
						mMsgType = MessageType.TYPE_Pipe;
					}
				}

				// 获取消息的action
				sTemp = mMaps.get(PushMessageSectionName.KEY_ACTION);
				if (!TextUtils.isEmpty(sTemp)) {
					// The long is narrowed to int, so a value beyond int range wraps.
					mMsgAction = (int) CommonFunc.string2Long(sTemp, 0);
				}

				// 获取消息的target
				if (mMaps.containsKey(PushMessageSectionName.KEY_CHANNEL)) {
					sTemp = mMaps.get(PushMessageSectionName.KEY_CHANNEL);
					if (!TextUtils.isEmpty(sTemp)) {
						mMsgChannel = (int) CommonFunc.string2Long(sTemp, 0);
					}
				}

				sTemp = mMaps.get(PushMessageSectionName.KEY_START_TIME);
				if (!TextUtils.isEmpty(sTemp)) {
					mStartTime = CommonFunc.string2Long(sTemp, 0);
				}

				sTemp = mMaps.get(PushMessageSectionName.KEY_END_TIME);
				if (!TextUtils.isEmpty(sTemp)) {
					mEndTime = CommonFunc.string2Long(sTemp, 0);
				}

				sTemp = mMaps.get(PushMessageSectionName.KEY_REPORT_RATIO);
				if (!TextUtils.isEmpty(sTemp)) {
					mReportRatio = (int) CommonFunc.string2Long(sTemp, 100);
				}

				// 获取是否代理下载的状态
				sTemp = mMaps.get(PushMessageSectionName.KEY_DELEGATE_DOWNLOAD);
				if (!TextUtils.isEmpty(sTemp)) {
					// Any text other than "true" in any case, such as "yes", leaves delegated
					// download off.
					mDelegateDownload = sTemp.equalsIgnoreCase("true");
				}

				// 获取需要过滤的pkg列表
				String strNeedPkgs = mMaps
						.get(PushMessageSectionName.KEY_PKGS_NEED);

				String strNoPkgs = mMaps
						.get(PushMessageSectionName.KEY_NO_PKGS);
				if (!TextUtils.isEmpty(strNeedPkgs)) {
					// Splitting "a,b" gives ["a", "b"]; spaces around names are not trimmed, and
					// an empty field stays as "".
					mPkgsNeeded = strNeedPkgs.split(",");
				}

				if (!TextUtils.isEmpty(strNoPkgs)) {
					mNoPkgs = strNoPkgs.split(",");
				}

				// 获取消息id
				String strMsgID = mMaps.get(PushMessageSectionName.KEY_MSG_ID);
				if (!TextUtils.isEmpty(strMsgID)) {
					mMsgID = strMsgID;
				}

				// 获取消息内容data
				String sData = mMaps.get(PushMessageSectionName.KEY_PKG_DATA);
				if (!TextUtils.isEmpty(sData)) {
					msExtraData = sData;
				}
				// Returns true for any well-formed JSON object, even one that has none of the keys
				// read above.
				return true;
			}
		} catch (Exception e) {
			GCMLog.getLogInstance().log(e.getMessage());
			e.printStackTrace();
		}
		// Reached for a null or empty msg, or after an exception.
		return false;
	}


    public MessageType getMsgType() {
        return mMsgType;
    }

    /**
     * 获取消息的action
     * 
     * @return action值
     */
    public int getAction() {
        return mMsgAction;
    }

    /**
     * 获取消息的目标
     * 
     * @return 目标id值
     */
    public int getTarget() {
        return mMsgChannel;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getReportRatio() {
        return mReportRatio;
    }

    public String getID() {
        return mMsgID;
    }

    // packages required by the message
    public String[] getNeedPkgs() {
        return mPkgsNeeded;
    }

    // packages excluded by the message
    public String[] getNoPkgs() {
        return mNoPkgs;
    }

    /**
     * Returns null both for a missing key and when load never succeeded.
     */
    public String getValue(String sKey) {
        String sValue = null;
        if (mMaps != null) {
            if (mMaps.containsKey(sKey)) {
                sValue = mMaps.get(sKey);
            }
        }
        return sValue;
    }

    public String getOriginalContent() {
        return mJsonContent;
    }

    public String getExtraData() {
        return msExtraData;
    }

    public boolean isDelegateDownload() {
        return mDelegateDownload;
    }

    /**
     * 用于判断是否在当前指定时间戳内
     * 
     * @param time
     * @return true:位于该范围内 false则反之
     */
    public boolean isTimeAvailable(long time) {
        boolean bResult = false;
        // Bounds are exclusive: with start 100 and end 200, a time of 150 passes, while 100 and
        // 200 fail. With only an end of 200 set, 199 passes.
        if (mStartTime <= 0 && mEndTime <= 0) {
            bResult = true;
        } else {
            if (mStartTime <= 0) {
                bResult = mEndTime > time;
            } else if (mEndTime <= 0) {
                bResult = mStartTime < time;
            } else {
                bResult = mStartTime < time && mEndTime > time;
            }
        }
        return bResult;
    }

    /**
     * 用于判断该消息当前时间是否有效
     * 
     * @return true:有效 false:过期则无效
     */
    public boolean isTimeAvailable() {
        // The current time is taken in seconds, so the start and end times must also be in seconds
        // for this check to hold.
        long time = System.currentTimeMillis() / 1000;
        boolean bResult = false;
        if (mStartTime <= 0 && mEndTime <= 0) {
            bResult = true;
        } else {
            if (mStartTime <= 0) {
                bResult = mEndTime > time;
            } else if (mEndTime <= 0) {
                bResult = mStartTime < time;
            } else {
                bResult = mStartTime < time && mEndTime > time;
            }
        }
        return bResult;
    }

    public boolean isBindPermanentNotify() {
        // True only when the raw value equals "true", ignoring case. A missing key gives false.
        String sTemp = getValue(PushMessageSectionName.KEY_BIND_PERMANENT_NOTIFY);
        return !TextUtils.isEmpty(sTemp)
                && sTemp.equalsIgnoreCase("true");
    }
}
