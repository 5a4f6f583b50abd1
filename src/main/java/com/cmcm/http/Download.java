/*
 * Abstract base for HTTP transfers that report to a callback: it defines the integer result codes,
 * the three notification types and the per-transfer state (URL, local path, stop flag, received
 * byte count, error text) that subclasses fill in. A caller passes a DownloadObserver to a
 * subclass's transfer method, which calls it with a begin type, optional progress types and one
 * end type carrying a result code. The stop flag is volatile so a setStop call from another thread
 * is seen by a transfer loop that polls isStopped.
 */
package com.cmcm.http;

public abstract class Download {

	/** 下载完毕，下载观察者错误码 */
	public final static int ERROR_SUCCESS = 1000;
	/** 下载失败 */
	public final static int ERROR_FAILED = 1001;

	/** 用户或者其它原因取消下载 */
	public final static int ERROR_USER_ABORT = 1002;

	/** 无效的zip包文件 */
	public final static int ERROR_INVALID_ZIP = 1004;

	/** 文件系统不可用或无SDCard或没有写权限 */
	public final static int ERROR_FILE_SYSTEM = 1005;

	/** 文件读写错误 */
	public final static int ERROR_FILE_IO = 1006;

	/** 文件patch错误 */
	public final static int ERROR_FILE_PATCH = 1007;

	/** 空间不足错误 */
	public final static int ERROR_NOT_ENOUGH_DISK = 1008;

	/** MD5不匹配错误 */
	public final static int ERROR_MD5_MISMATCH = 1009;

	/** 其它网络异常 */
	public final static int ERROR_NETWORK = 1010;
	
	/** socket unknow host  */
	public final static int ERROR_NETWORK_UN_KNOW_HOST = 1011;

	/** json格式不正确 */
	public final static int ERROR_JSON_PARSER_ERROR = 1012;

	/** 没有可用的wifi连接 */
	public final static int ERROR_HAVE_NO_WIFI = 1013;

	/** 下载版本太低 */
	public final static int ERROR_VERSION_NOT_HIGHER = 1014;

	/** 用户在aggreement中不允许该key下载 */
	public final static int ERROR_USER_NOT_ALLOW_IN_SETTING = 1015;

	/** 数组长度为0 */
	public final static int ERROR_DATA_ARRAY_SIZE_ZERO = 1016;

	/** 创建文件流失败 */
	public final static int ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM = 1017;

	/** 文件名字找不到 */
	public final static int ERROR_FILE_NAME_NOT_FOUND_ERROR = 1018;
	
	/**
	 * Reported by the subclasses when a SocketTimeoutException ends a transfer; it is caught
	 * before the general IOException case.
	 */
	public final static int ERROR_SOCKET_TIMEOUT = 1019;
	
	/**
	 * Reported for any IOException that is not an unknown host or a timeout.
	 */
	public final static int ERROR_SOCKET_IO_EXCEPTION = 1020;
	/** 与HTTP响应码相加后作为错误码返回 */
	public final static int ERROR_RESPONSE_ERROR_CODE = 2000;

	/** 已经运行一遍了 */
	public final static int ERROR_RUN_ONE_TIME = 900;

	/** 开始下载观察者类型 */
	public final static int TYPE_BEGIN_DOWNLOAD = 1;

	/** 下载中进度观察者类型,错误类型为上面定义类型 */
	public final static int TYPE_PROGRESS_DOWNLOAD = 2;

	/** 下载结束观察者类型 */
	public final static int TYPE_END_DOWNLOAD = 3;
	
	public final static int	 NETWORK_TYPE_UNKNOW = 100;
	public final static int	 NETWORK_TYPE_3G = 101;
	public final static int	 NETWORK_TYPE_WIFI = 102;
	public final static int	 NETWORK_TYPE_NO = 103;
	
	static boolean DEBUG = false;
	
	/**
	 * In the subclasses shown, the percent argument receives the byte count mRecved, not a
	 * percentage, and error receives one of the ERROR_ codes or 2000 plus an HTTP status.
	 */
	public interface DownloadObserver {
		/**
		 * paramObject 只有类型为 {@link Download#TYPE_END_DOWNLOAD}
		 * 时，才可能有值
		 * 
		 * @param type
		 * @param error
		 */
		public void downloadObserver(int type, int error, int percent, Object paramObject);
	}

	protected DownloadObserver mDownObserver;
	protected String mUrl = null;
	protected String mPath = null;
	/**
	 * Stopping is cooperative: nothing here resets the flag at the start of a transfer, so after
	 * setStop(true) later downloads abort after their first chunk until setStop(false) is called.
	 */
	protected volatile boolean mStop = false;
	/**
	 * Byte count held as an int, so it can only track up to 2^31-1 bytes.
	 */
	protected int mRecved = 0;
	/**
	 * Message of the exception that ended the last transfer; it is passed as paramObject with a
	 * failing end notification and stays null when the failure came from an HTTP status, a write
	 * error or an abort.
	 */
	protected String mErrorDes;
	/**
	 * 下载 Url
	 * 
	 * @param sUrl
	 * @param sPath
	 * @param observer
	 * @param paramObject
	 *            附加参数
	 */
	public abstract boolean downloadData(String sUrl, String sPath, DownloadObserver observer, Object paramObject);

	/**
	 * 是否主动停止
	 * 
	 * @param bFlag
	 */
	public void setStop(boolean bFlag) {
		mStop = bFlag;
	}

	public boolean isStopped() {
		return mStop;
	}

	public String getPath() {
		return mPath;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getReceivedSize() {
		return mRecved;
	}
	
}
