package com.cmcm.push.pushapi;

import android.content.Context;

import java.util.List;

/**
 * Most methods need the caller's Context to reach per-context singletons. Without it they do
 * nothing and return null, false, 0 or -1.
 */
public interface IPushService {	
	/**
	 * PushSDK模块的初始化
	 */
	 public void initialize(Context context, PushConfigData config);
	/**
	 * PushSDK模块的去除初始化
	 */
	 public void unInitialize();
	
	/**
	 * 向PushSDK注册消息处理回调接口. <br>
	 * @param curContext 当前进程的Context
	 * @param handle 实现IPushHandle接口的消息处理对象 <br>
	 * @param nChannel 指定要注册的消息通道 <br>
	 */
	 public void registerPushHandle(Context curContext, IPushHandle handle, int nChannel);
	 
	/**
	 * 向PushSDK注册消息处理回调接口. <br>
	 * @param curContext 当前进程的Context
	 * @param sHandleClassName 实现IPushHandle接口的消息处理类名 <br>
	 * @param nChannel 指定要注册的消息通道 <br>
	 */
	 public void registerPushHandle(Context curContext, String sHandleClassName, int nChannel);
	/**
	 * 获取当前Push数据库中下载的push消息<br>
	 * 用于根据不同的handle以channel为关键字获取指定的消息列表<br>
	 * @param curContext 当前进程的Context
	 * @param sChannel 需要获取push消息数据的通道
	 */
	 public List<PushMessage> getMessage(Context curContext, String sChannel);
	 
	/**
	 * 获取当前Push数据库中下载的push消息<br>
	 * 用于获取当前push数据库中所有的push消息 
	 * @param curContext 当前进程的Context
	 */
	 public List<PushMessage> getMessage(Context curContext);
	 
	/**
	 * 获取当前Push数据库中下载的push消息<br>
	 * 用于根据不同的handle以channel和action为关键字获取指定的消息<br>
	 * @param curContext 当前进程的Context
	 * @param sChannel 需要获取push消息数据的通道
	 * @param nAction 需要获取push消息的action
	 */
	 public PushMessage getMessage(Context curContext, String sChannel, int nAction);
	/**
	 * 用于删除指定的消息 
	 * @param curContext 当前进程的Context
	 * @param nTargetChannel 需要删除的push消息的target
	 */
	 public int deleteMessage(Context curContext, int nTargetChannel);
	/**
	 * 用于删除指定channel的消息 
	 * @param curContext 当前进程的Context
	 * @param sChannel 需要删除的push消息的channel
	 */
	 public int deleteMessage(Context curContext, String sChannel);
	/**
	 * 更新指定action push的版本号 
	 * @param curContext 当前进程的Context
	 * @param target 目标action
	 * @param desc 版本号
	 */
	 public boolean updateActionVersion(Context curContext, int target, String desc);
    
	/**
	 * 获取指定action push的版本号 
	 * @param curContext 当前进程的Context
	 * @param target 目标action
	 */
	 public String getActionVersion(Context curContext, int target);
	/**
	 * 清除指定action push的版本号 
	 * @param curContext 当前进程的Context
	 * @param target 目标action
	 */
	 public boolean clearActionVersion(Context curContext, int target);
	 
	/**
	 * 获取下载内容文件路径 
	 * @param curContext 当前进程的Context
	 * @param sChannelName 文件内容所属的channel
	 * @param nAction 文件下载的内容可对应的action
	 * @return 不包含文件名的目录路径，参数无效时返回null
	 */
	 public String getDownloadPath(Context curContext, String sChannelName, int nAction);
	
	 /**
	  * The flag is only stored on the service object and read back by isDebugable.
	  */
	 public void setDebugable(boolean bDebugable);
	 public boolean isDebugable();
}
