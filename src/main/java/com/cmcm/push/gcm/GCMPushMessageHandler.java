/*
 * Accepts a pushed message either as a raw GCM extras Bundle or as a parsed PushMessage. For any
 * message with a type, it first reports action 1 for the message ID through PushUtil and then
 * passes the message to the inherited processMsg.
 */
package com.cmcm.push.gcm;

import android.os.Bundle;

import com.cmcm.push.PushCommandResult;
import com.cmcm.push.PushMessageHandler;
import com.cmcm.push.PushUtil;
import com.cmcm.push.pushapi.PushMessage;

public class GCMPushMessageHandler extends PushMessageHandler {

    @Override
    public void onMsgReceive(Object msg) {
        GCMLog.getLogInstance().log("onMsgReceive -start");
        if (null != msg && msg instanceof Bundle) {
            GCMMessageParser msgParser = new GCMMessageParser();
            PushMessage pushMsg = msgParser.parseMessage((Bundle)msg);
            // Messages that fail to parse or have no type are dropped without a report.
            if (null != pushMsg && pushMsg.getMsgType() != null) {
                // The report is sent with the message's own report ratio before processing starts,
                // so it goes out even if processMsg later fails.
                PushUtil.getInstance().reportMsgAction(PushUtil.getInstance().getApplicationContext(), pushMsg.getID(), 1, pushMsg.getReportRatio());
                processMsg(pushMsg);
            }
        }
        GCMLog.getLogInstance().log("onMsgReceive -end");
    }

    @Override
    public void onResultReceive(final PushCommandResult cmdResult) {
    }

    @Override
    public void onMsgReceive(PushMessage pushMsg) {
        GCMLog.getLogInstance().log("onMsgReceive -start");
        if (null != pushMsg && pushMsg instanceof PushMessage) {
            if (null != pushMsg && pushMsg.getMsgType() != null) {
                PushUtil.getInstance().reportMsgAction(PushUtil.getInstance().getApplicationContext(), pushMsg.getID(), 1, pushMsg.getReportRatio());
                // Only notify and pipe types reach processMsg; any other type has already been
                // reported above but is then only logged.
                if (pushMsg.getMsgType() == PushMessage.MessageType.TYPE_Notify) {
                    //notification
                    processMsg(pushMsg);
                } else if (pushMsg.getMsgType() == PushMessage.MessageType.TYPE_Pipe) {

                    processMsg(pushMsg);
                } else {
                    GCMLog.getLogInstance().log("onMsgReceive other msg");
                }
            }
        }

        GCMLog.getLogInstance().log("onMsgReceive -end");
    }

}
