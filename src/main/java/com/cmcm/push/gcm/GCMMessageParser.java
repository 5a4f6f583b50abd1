/*
 * Turns a GCM extras Bundle into a PushMessage by reading the JSON string under the "msg" key and
 * loading it. It returns null for a non-Bundle, for a missing or empty string, or when
 * PushMessage.load returns false.
 */
package com.cmcm.push.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.push.PushMessageParser;
import com.cmcm.push.pushapi.PushMessage;

public class GCMMessageParser extends PushMessageParser {
    private static String KEY_GCM_DATA = "msg";

    public GCMMessageParser() {
    }

    @Override
    public PushMessage parseMessage(Object sData) {
        PushMessage msg = null;
        boolean ret = false;
        if (null != sData && sData instanceof Bundle) {
            Bundle extra = (Bundle)sData;
            String jsonStr = extra.getString(KEY_GCM_DATA);
            GCMLog.getLogInstance().log("push msg data:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                msg = new PushMessage();
                ret = msg.load(jsonStr);
                GCMLog.getLogInstance().log("push msg data 解析完毕");
            }
        }
        // A failed load throws away the partly filled message, so callers see only null or a
        // loaded message.
        if (!ret) {
            msg = null;
        }

        return msg;
    }
}
