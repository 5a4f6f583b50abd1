/*
 * Routes a parsed push message to the handler registered under the message's target number, after
 * first saving the message through PushMessageDBHelper under that number as its channel.
 * Subclasses supply the receive callbacks and are expected to hand messages on to processMsg.
 */
package com.cmcm.push;

import com.cmcm.push.commonmsg.FunctionHandleManager;
import com.cmcm.push.gcm.GCMLog;
import com.cmcm.push.pushapi.IPushHandle;
import com.cmcm.push.pushapi.PushMessage;

public abstract class PushMessageHandler {
	protected void processMsg(final PushMessage pushMsg)
	{
		GCMLog.getLogInstance().log("process pipe msg");
		// A message whose type is null is only logged and never stored or handled.
		if ((null != pushMsg) && (null != pushMsg.getMsgType())) {
			FunctionHandleManager handleManager = FunctionHandleManager.getInstance(PushUtil.getInstance().getApplicationContext());
			if (null == handleManager) {
				GCMLog.getLogInstance().log("funcMgr is null");
				
				return;
			}
			
			int iCmd = pushMsg.getTarget();
			// With no handler for this target, the message is neither stored nor processed.
			final IPushHandle handle = handleManager.getFunctionHandle(iCmd);
			if (null != handle)
			{
				CMPushLog.getLogInstance().log("process function handler.");
				// The channel is the target written in decimal, so target 3 stores under channel
				// "3".
				String sChannel = new StringBuilder(String.valueOf(iCmd)).toString();
				// The message is stored before processing, and the result of addMessage is not
				// checked.
				PushMessageDBHelper.getInstance(PushUtil.getInstance().getApplicationContext()).addMessage(sChannel, pushMsg);
				
				if (pushMsg.isDelegateDownload()) {
					// With delegated download, the handler runs only when downloadURL reports
					// success.
					if (handleManager.downloadURL(pushMsg, handle)) {
						handle.process(pushMsg, PushUtil.getInstance().getApplicationContext());
					}
				} else {
					handle.process(pushMsg, PushUtil.getInstance().getApplicationContext());
				}
			}
		} else {
			GCMLog.getLogInstance().log("process push msg is null");
		}
	}
	
	public abstract void onMsgReceive(PushMessage message);
	public abstract void onMsgReceive(Object message);
	public abstract void onResultReceive(PushCommandResult result);
}
