/*
 * Callback contract that push message handlers implement, receiving each delivered message and
 * naming their channel.
 */
package com.cmcm.push.pushapi;

import android.content.Context;

/**
 * 各个消息类型的处理接口
 *
 */
public interface IPushHandle {
	public void process(PushMessage curMsg);
	public void process(PushMessage curMsg, Context context);
	public String getChannelName();
}
