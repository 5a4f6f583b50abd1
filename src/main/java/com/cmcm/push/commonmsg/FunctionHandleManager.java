/*
 * Keeps a registry mapping push channel numbers to handlers and runs delegated downloads for
 * pending push messages. When networkComing() is told Wi-Fi is up, a worker thread holds a partial
 * wake lock, fetches messages from the push service, resolves each message's target channel to a
 * handler with getFunctionHandle(), and calls downloadURL(). downloadURL() records the message and
 * handle in shared fields and downloads the URL with an MD5 check into a .tmp path under the app
 * data directory. When the downloader reports the end, downloadObserver() renames the .tmp file to
 * the service's final path, updates the action version and deletes the message.
 */
package com.cmcm.push.commonmsg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcm.http.Download;
import com.cmcm.http.HttpMd5CheckDownload;
import com.cmcm.push.CommonFunc;
import com.cmcm.push.PushConfigManager;
import com.cmcm.push.PushMessageSectionName;
import com.cmcm.push.PushUtil;
import com.cmcm.push.gcm.GCMLog;
import com.cmcm.push.pushapi.IPushHandle;
import com.cmcm.push.pushapi.IPushService;
import com.cmcm.push.pushapi.PushMessage;
import com.cmcm.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class FunctionHandleManager implements Download.DownloadObserver {

	private static final String WAKELOCK_KEY = "FUNC_MGR";
	private static final Object LOCK = new Object();
	private static PowerManager.WakeLock sWakeLock;
	private static FunctionHandleManager mInstance = null;
	/**
	 * Registered handlers; both registerHandler overloads keep at most one entry per channel.
	 */
	private ArrayList<FunctionHandleDescription> mHandleArray = new ArrayList<FunctionHandleDescription>();
	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms, that is four hours; read only through
	 * getDownloadInterval().
	 */
	private final long sDownloadInterval = 4 * 60 * 60 * 1000;
	private Handler mHandler = null;
	private String mDefaultPushMsgRootDir = null;
	private List<String> mChannels = null;
	/**
	 * Message and handle of the current download; downloadObserver ignores callbacks while either
	 * is null, and the worker thread skips a message whose ID matches this one.
	 */
	private PushMessage mDownloadingMessage = null;
	private IPushHandle mDownloadingHandle = null;
	private Context mContext = null;
	private final String mCommFolder = "commonmsg";
	
	/**
	 * Registry entry holding either a ready handler instance or a class name to instantiate on
	 * lookup; both registration methods store the action as -1.
	 */
	private class FunctionHandleDescription {
		IPushHandle  mhandle;
		int mnChannel;
		int mnAction;
		
		String msClassName;
		
		public FunctionHandleDescription(IPushHandle h, int nChannel, int nAction) {
			mhandle = h;
			mnChannel = nChannel;
			mnAction = nAction;
		}
		
		public FunctionHandleDescription(String sClassName, int nChannel, int nAction) {
			msClassName = sClassName;
			mnChannel = nChannel;
			mnAction = nAction;
		}
	}
	
	private FunctionHandleManager(Context ctx) {
		mContext = ctx;
		initDefaultRootDir(ctx);
	}
	
	/**
	 * Adds the handler only when it is non-null, the channel is positive and no entry already uses
	 * that channel; for example, registering channel 3 twice returns true and then false.
	 */
	public synchronized boolean registerHandler(IPushHandle h, int nChannel) {
		boolean bret = false;
		if (null != h && nChannel > 0) {
			FunctionHandleDescription des = new FunctionHandleDescription(h, nChannel, -1);
			bret = true;
			
			for (FunctionHandleDescription handledes : mHandleArray) {
				if (handledes.mnChannel == nChannel) {
					bret = false;
					break;
				}
			}
			
			if (bret) {
				mHandleArray.add(des);
			}
		}
		
		return bret;
	}
	
	/**
	 * Same rules as the instance overload, but stores a class name that getFunctionHandle later
	 * instantiates through its public no-argument constructor.
	 */
	public synchronized boolean registerHandler(String sClassName, int nChannel) {
		boolean bret = false;
		if (null != sClassName && sClassName.length() != 0 && nChannel > 0) {
			FunctionHandleDescription des = new FunctionHandleDescription(sClassName, nChannel, -1);
			bret = true;
			for (FunctionHandleDescription handledes : mHandleArray) {
				if (handledes.mnChannel == nChannel) {
					bret = false;
					break;
				}
			}
			
			if (bret) {
				mHandleArray.add(des);
			}
		}
		
		return bret;
	}
	
	/**
	 * Returns null while no instance exists and ctx is null.
	 */
	public static synchronized FunctionHandleManager getInstance(Context ctx) {
	    if (null == mInstance && null != ctx) {
	        mInstance = new FunctionHandleManager(ctx);
	    }
	    
	    return mInstance;
	}
	
	/**
	 * Builds <dataDir>/commonmsg/ with a trailing separator so a channel name can be appended
	 * directly; the field stays null if the package lookup fails.
	 */
	private void initDefaultRootDir(Context ctx) {
		if (null != ctx) {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = null;
			try {
				ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
				mDefaultPushMsgRootDir = ai.dataDir + File.separator + mCommFolder + File.separator;
				File f = new File(mDefaultPushMsgRootDir);
				f.mkdirs();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getDefaultRootDir(Context ctx) {
		if (null == mDefaultPushMsgRootDir && null != ctx) {
			initDefaultRootDir(ctx);
		}
		
		return mDefaultPushMsgRootDir;
	}
	
	/**
	 * Lookup order: the registered instance for the channel, then a new object of the registered
	 * class name, then a new object of the class named by the app package plus .BitchPush.
	 * Negative channels return null at once.
	 */
	public IPushHandle getFunctionHandle(int nChannel) {
		IPushHandle phand = null;
		FunctionHandleDescription phandle = null;
		if (nChannel < 0)
			return phand;
		
		if (null == phand) {		
			for (FunctionHandleDescription h : mHandleArray) {
				if (h.mnChannel == nChannel) {
					phand = h.mhandle;
					phandle = h;
					break;
				}
			}	
		}
		
		if (null == phand 
				&& null != phandle 
				&& null == phandle.mhandle 
				&& null != phandle.msClassName 
				&& phandle.msClassName.length() > 0) {
			//load class
			try {
				// A new object is created on every lookup and is not stored back into the entry.
				Class<? > clazz = Class.forName(phandle.msClassName);
				Constructor<? > ctor = clazz.getConstructor();
				Object object = ctor.newInstance();
				phand = (IPushHandle) object;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (null == phand) {
			try {
			    // Reached when no entry matches or instantiation failed; the context is needed
			    // only for its package name.
			    Context context = PushUtil.getInstance().getApplicationContext();
			    if (null==context) {
			        GCMLog.getLogInstance().log("get context fail!!!!!!!!!!!!!!");
			        return null;
			    }
			    
				Class<? > clazz = Class.forName(context.getPackageName() + ".BitchPush");
				Constructor<? > ctor = clazz.getConstructor();
				Object object = ctor.newInstance();
				phand = (IPushHandle) object;
			} catch (Exception e) {
				e.printStackTrace();
				GCMLog.getLogInstance().log("获取回调Handler出错：" + e.getMessage());
			}
		}
		
		return phand;
	}
	
	public long getDownloadInterval() {
		return sDownloadInterval;
	}
	
	/**
	 * Only a true wifi flag starts the worker; the Handler is created on the first call and is
	 * otherwise only checked for null.
	 */
	public void networkComing(Context ctx, boolean wifi) {
		if (null == mHandler)
			mHandler = new Handler();
		
		if (null == ctx || null == mHandler)
			return;
		
		if (wifi) {
			CommonLog.getLogInstance().log("FuncMgr networkComing wifi: ok.");
			// Each qualifying call starts a separate thread.
			FunctionHandleManager.ThreadWithWakeLock thread = new FunctionHandleManager.ThreadWithWakeLock("FuncMgrThread", ctx, wifi);
			thread.start();
		} else {
			//don't check
			CommonLog.getLogInstance().log("FuncMgr networkComing wifi: un-work.");
		}
	}
	@Override
	public void downloadObserver(int nType, int nParam1, int nParam2, Object obj) {
		if (null == mDownloadingHandle || null == mDownloadingMessage)
			return;
		
		// Only end-of-download events are handled; other event types are ignored.
		if (nType == Download.TYPE_END_DOWNLOAD) {
			if (nParam1 == Download.ERROR_SUCCESS) {
				CommonLog.getLogInstance().log("push download success.");
				
				// Both paths are rebuilt from the stored channel and action, so they match the
				// ones used when the download began.
				String stemp = getDownloadTempPath(mContext, mDownloadingHandle.getChannelName(), mDownloadingMessage.getAction());
				String sfinal = null;
				IPushService iface = PushUtil.getInstance().loadPushService();
				if(iface!=null){
					sfinal=iface.getDownloadPath(mContext, mDownloadingHandle.getChannelName(), mDownloadingMessage.getAction());
				}
				
				if (TextUtils.isEmpty(stemp) || TextUtils.isEmpty(sfinal)) {
					return;
				}
				
				try {
					File tempfile = new File(stemp);
					File fianlfile = new File(sfinal);
					if (null != tempfile && null != fianlfile) {
						// Any previous final file is removed before the temp file is moved into
						// its place.
						fianlfile.delete();
						boolean bret = tempfile.renameTo(fianlfile);
						if (bret) {
							//reset last download
							CommonLog.getLogInstance().log("push file rename success.");
							PushConfigManager manager = PushConfigManager.getInstanse(mContext);
							if(manager!=null){
								// Zero clears the attempt time that downloadURL stored before
								// starting.
								manager.setLongValue("push_last_download_try_ms",0);
							}
							iface.updateActionVersion(mContext, mDownloadingMessage.getAction(), mDownloadingMessage.getValue(PushMessageSectionName.KEY_PUSH_VERSION));
							// IDs that convert to zero or below, including the -1 default passed
							// to string2Long, leave the message in place.
							int n=(int) CommonFunc.string2Long(mDownloadingMessage.getID(),-1);
							if(n>0){
								iface.deleteMessage(mContext, n);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CommonLog.getLogInstance().log("push download fail, error code:" + nParam1);
				String stemp;
				try {
					stemp = getDownloadTempPath(mContext, mDownloadingHandle.getChannelName(), mDownloadingMessage.getAction());
					if (TextUtils.isEmpty(stemp)) {
						return;
					}
					File tempfile = new File(stemp);
					// After a failed download the partial temp file is removed.
					if (null != tempfile && tempfile.isFile())
						tempfile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Needs a message with positive target and action and a non-null handle; returns false on bad
	 * input or a missing URL, MD5 or path, otherwise the downloader's result.
	 */
	public synchronized boolean downloadURL(PushMessage msg, IPushHandle handle) {
		boolean ret = false;
		if (null == msg 
				|| msg.getTarget() <= 0
				|| msg.getAction() <= 0)
			return ret;
		
		if (null == handle)
			return ret;
		
		//download..
		mDownloadingMessage = msg;
		mDownloadingHandle = handle;
		
		String url = msg.getValue(PushMessageSectionName.KEY_URL);
        String md5 = msg.getValue(PushMessageSectionName.KEY_NOTIFY_APK_MD5);
        // The temp path is the service's final download path plus .tmp, so an unfinished download
        // does not overwrite the final file.
        String path = getDownloadTempPath(mContext, handle.getChannelName(), msg.getAction());
		
        if (TextUtils.isEmpty(url)
        		 || TextUtils.isEmpty(md5)
        		 || TextUtils.isEmpty(path)) {
        	CommonLog.getLogInstance().log("download param error.");
        	int nID = (int) CommonFunc.string2Long(msg.getID(), -1);
        	if (TextUtils.isEmpty(url))
        	{
        	}
        } else {
        	CommonLog.getLogInstance().log("url:" + url);
        	CommonLog.getLogInstance().log("md5:" + md5);
        	CommonLog.getLogInstance().log("path:" + path);
        	
        	PushConfigManager manager = PushConfigManager.getInstanse(mContext);
  		  	if(manager!=null){
  		  		// Records the attempt time; downloadObserver resets it to 0 after a successful
  		  		// rename.
  		  		manager.setLongValue("push_last_download_try_ms",System.currentTimeMillis());
  		  	}

        	Download httpDownload = new HttpMd5CheckDownload();
    		// This object is passed as the observer, so end-of-download results reach
    		// downloadObserver.
    		ret = httpDownload.downloadData(url, path, this, md5);
        }
        
        // The shared fields are cleared as soon as downloadData returns, so downloadObserver acts
        // only on callbacks delivered before this point.
        mDownloadingMessage = null;
		mDownloadingHandle = null;
		
		return ret;
	}
	
	/**
	 * Returns null when the context, channel or action is invalid or no root directory is known;
	 * it also ensures <root><channel> exists before asking the service for the final path and
	 * appending .tmp.
	 */
	private String getDownloadTempPath(Context ctx, String channelname, int act) {
		String sfile = null;
		if (null == ctx || TextUtils.isEmpty(channelname) || act <= 0)
			return sfile;
		
		FunctionHandleManager manager = FunctionHandleManager.getInstance(ctx);
		if (null == manager)
			return sfile;
		
		String sRoot = manager.getDefaultRootDir(ctx);
		if (null == sRoot)
			return sfile;
		
		sRoot += channelname;
		if (TextUtils.isEmpty(sRoot))
			return sfile;
		
		FileUtils.checkDirAndCreate(sRoot);
		
		String sfilename = null;
		IPushService iface = PushUtil.getInstance().loadPushService();
		if(iface!=null){
			sfilename=iface.getDownloadPath(ctx, channelname, act);
		}
		sfile = sfilename + ".tmp";
		return sfile;
	}
	
	private class ThreadWithWakeLock extends Thread {
		private Context mContext = null;
		private boolean mWifi = false;
		public ThreadWithWakeLock(String name, Context ctx, boolean wifi) {
			mContext = ctx;
			mWifi = wifi;
		}
		
		@Override
		public void run() {
			CommonLog.getLogInstance().log("FuncMgr Service running.");
			if (null == mContext)
				return;
			
			try {
				// One wake lock is shared by all worker threads and is created once under LOCK.
				synchronized (LOCK) {
					if (null == sWakeLock) {
						PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
						sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
					}
				}
				
				CommonLog.getLogInstance().log("Acquiring wakelock");
				sWakeLock.acquire();
				
				IPushService iface = PushUtil.getInstance().loadPushService();
				List<PushMessage> tmpMsgList = iface.getMessage(mContext);
				// Messages that ask for a delegated download and have a handler for their target
				// channel are downloaded one at a time; the handler's process() runs only when
				// downloadURL returns true.
				for (PushMessage msg : tmpMsgList) {
					if (null == msg)
						continue;
					if (null != mDownloadingMessage 
							&& mDownloadingMessage.getID().equalsIgnoreCase(msg.getID()))
						continue;
					
					if (msg.isDelegateDownload()) { //download
						IPushHandle handler = getFunctionHandle(msg.getTarget());
						if (null != handler) {
							boolean bret = downloadURL(msg, handler);
							if (bret) {
								handler.process(msg);
							}
						}
					}
				}
			} catch (Exception ex) {
				CommonLog.getLogInstance().log("delegated downloads failed: " + ex);
			} finally {
				// Release runs even after an exception; releasing a lock that is not held throws,
				// and that exception is swallowed.
				synchronized (LOCK) {
					if (null != sWakeLock) {
						CommonLog.getLogInstance().log("Releasing wakelock");
						try {
							sWakeLock.release();
						} catch (Exception e) {
							// Wakelock wasn't held
						}
					} else {
						CommonLog.getLogInstance().log("Wakelock reference is null");
					}
				}
			}
		}
	}
}
