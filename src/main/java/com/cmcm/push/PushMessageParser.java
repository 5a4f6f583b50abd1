/*
 * Declares the single hook that turns a raw incoming object into a PushMessage.
 */
package com.cmcm.push;

import com.cmcm.push.pushapi.PushMessage;

public abstract class PushMessageParser {
	public abstract PushMessage parseMessage(Object message);
}
