/*
 * Downloads a URL over HttpURLConnection into a local file and reports begin, per-chunk progress
 * and end to the observer. downloadData checks its arguments, opens the output file and sends the
 * begin notification. urlDownloadImpl then streams the body in 8 KiB chunks through ReqNotify,
 * which writes each chunk and checks the stop flag. The returned code picks the end notification,
 * and the file is closed on every path. The observer must be non-null, since the begin and end
 * calls are made on it without a check.
 */
package com.cmcm.http;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpDownload extends Download{
	
	/**
	 * In milliseconds, 55 s, used as both the connect and the read timeout.
	 */
	protected static final int HTTP_TIMEOUT = 55*1000;	//超时时间 55s
	
	/**
	 * Its text, or "" when null, becomes paramObject of the success end notification.
	 */
	protected StringBuilder	 mSb=null;	//下载成功时交给观察者的内容

	protected class ReqNotify {
		FileOutputStream mOs;	// 要写入本地的文件数据流
		
		public ReqNotify(FileOutputStream os)
		{
			mOs = os;
		}
		
		/**
		 * The chunk is written before the stop flag is checked, so on abort the file already holds
		 * that chunk; a write failure returns ERROR_FILE_IO whatever the flag says.
		 */
		public int urlDown(byte[] data, int nLen)
		{
			if(mOs != null) {
				try{	// 把数据写入本地文件
					mOs.write(data, 0, nLen);
				} catch (IOException e) {
					return ERROR_FILE_IO;
				}
			}
			
			return (isStopped())? ERROR_USER_ABORT: ERROR_SUCCESS; 
		}
	}
	
	protected void appendBytes(byte[] b) {
		if (null == b) {
			return;
		}
		if (null != mSb) {
			return;
		}
		mSb = new StringBuilder();;
	}
	
	@Override
	public boolean downloadData(String sUrl, String sPath,
			DownloadObserver observer, Object paramObject) {
		mUrl = sUrl;
		mPath = sPath;
		// mUrl and mPath are set first, so the getters show even a rejected request; rejection
		// returns false with no notification at all.
		if (TextUtils.isEmpty(sUrl) || TextUtils.isEmpty(sPath)) {
			return false;
		}
		mDownObserver = observer;
		// Each download starts from zero, with no error text from an earlier call.
		mRecved = 0;
		mErrorDes = null;
		boolean ret=false;
		FileOutputStream os = null;
		try {
			// Opening truncates an existing file; if it cannot be opened, FileNotFoundException
			// leads to the ERROR_FILE_NAME_NOT_FOUND_ERROR end notification without any begin
			// notification.
			os = new FileOutputStream(sPath);	//流要最后关闭的
			ReqNotify notify = new ReqNotify(os);
			mDownObserver.downloadObserver(TYPE_BEGIN_DOWNLOAD, ERROR_SUCCESS, 0, null);
			int nErrorCode = urlDownloadImpl(sUrl, notify, paramObject);	//实现发送请求，
			if (nErrorCode == ERROR_SUCCESS) {
				ret = true;
				String str= (null == mSb) ? "" : mSb.toString() ;
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, nErrorCode, mRecved, str);
			} else {
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, nErrorCode, mRecved, mErrorDes);
			}
		} catch (FileNotFoundException e) {
			mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, ERROR_FILE_NAME_NOT_FOUND_ERROR, mRecved, null);
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception, including one thrown from an observer callback, is reported
			// with ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM.
			mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM, mRecved, null);
		} finally{
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	

	/**
	 * 下载内容都在notify.urlDown里
	 * @param notify 
	 * @param urlDownload
	 * 
	 * @return 返回错误码 ERROR_SUCCESS 成功，其它为错误
	 */
	protected int urlDownloadImpl(String urlDownload, ReqNotify notify,Object paramObject) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		int nErrorCode = ERROR_SUCCESS;
		
		try {
			urlConnection = (HttpURLConnection) new URL(urlDownload).openConnection();
			urlConnection.setConnectTimeout(HTTP_TIMEOUT); 
			urlConnection.setReadTimeout(HTTP_TIMEOUT); 
			urlConnection.setUseCaches(false); 
			
			urlConnection.connect();
			
			nErrorCode = urlConnection.getResponseCode();
			
			// Statuses from 400 up become 2000 plus the status, e.g. 404 gives 2404; lower
			// statuses go on to read the body.
			if (nErrorCode >= HttpURLConnection.HTTP_BAD_REQUEST){
				return ERROR_RESPONSE_ERROR_CODE + nErrorCode;
			}
			in = urlConnection.getInputStream();
			byte[] buf = new byte[8*1024];
			while (true) {
				int nLen = in.read(buf);
				if (nLen <= 0) {
					break;
				}
				
				// Any code other than success (write failure or abort) returns at once; the
				// finally block still closes the stream and connection.
				nErrorCode = notify.urlDown(buf, nLen);
				if(nErrorCode != ERROR_SUCCESS) {
					return nErrorCode;
				}
				// Progress is sent before the count is updated: chunks of 8192 and 100 bytes
				// report 0 then 8192, and the end notification reports 8292.
				mDownObserver.downloadObserver(HttpDownload.TYPE_PROGRESS_DOWNLOAD, ERROR_SUCCESS, mRecved, null);
				mRecved += nLen;
				appendBytes(buf);
			}

			// nErrorCode still holds the HTTP status here (e.g. 200); without this reset a
			// complete download would return 200 instead of ERROR_SUCCESS and be treated as a
			// failure.
			nErrorCode = ERROR_SUCCESS;
		} catch (UnknownHostException e) {
			// UnknownHostException and SocketTimeoutException both extend IOException, so they are
			// caught first to keep their own codes.
			mErrorDes = e.getMessage();
			nErrorCode = ERROR_NETWORK_UN_KNOW_HOST;	
		} catch (SocketTimeoutException e) {
			mErrorDes = e.getMessage();
			nErrorCode = ERROR_SOCKET_TIMEOUT;
		} catch (IOException e) {
			mErrorDes = e.getMessage();
			nErrorCode = ERROR_SOCKET_IO_EXCEPTION;
		} catch (Exception e) {
			mErrorDes = e.getMessage();
			nErrorCode = ERROR_NETWORK;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return nErrorCode;
	}

}
