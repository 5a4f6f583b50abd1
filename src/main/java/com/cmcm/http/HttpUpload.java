/*
 * Sends a string as a form-urlencoded POST body and maps the outcome to the shared result codes,
 * reporting only begin and end to the observer. uploadData sends the begin notification, calls
 * urlUploadImpl and sends an end notification carrying the returned code. urlUploadImpl writes the
 * body, reads the status and, for status 200, reads the reply to its end.
 */
package com.cmcm.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpUpload  extends Download{
	
	protected static final int HTTP_TIMEOUT = 55*1000;	//超时时间 55s
	protected StringBuilder	 mSb=null;

	/**
	 * 上传到 Url
	 * 
	 * @param sUrl
	 * @param sPath
	 * @param observer
	 * @param paramObject
	 *            要POST的字符串内容
	 */
	public boolean uploadData(String sUrl, String sPath, DownloadObserver observer, Object paramObject){
		boolean bRet = false;
		mUrl = sUrl;

		// Only null is rejected; an empty URL goes on to throw MalformedURLException, an
		// IOException, and ends as ERROR_SOCKET_IO_EXCEPTION.
		if (sUrl == null) {
			return false;
		}
		mDownObserver = observer;
		mErrorDes = null;
		try {
			mDownObserver.downloadObserver(TYPE_BEGIN_DOWNLOAD, ERROR_SUCCESS, 0, null);
			int nErrorCode = urlUploadImpl(sUrl, paramObject);	//实现发送请求，
			// urlUploadImpl returns ERROR_SUCCESS for status 200 and 2000 plus the status for any
			// other reply.
			if (nErrorCode == ERROR_SUCCESS) {
				bRet = true;
				// The success end notification carries null, so the reply body is not delivered to
				// the observer.
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, nErrorCode, mRecved, null);
			} else {
				mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, nErrorCode, mRecved, mErrorDes);
			}
		} catch (Exception e) {
			// Reached when an observer callback throws, since urlUploadImpl catches its own
			// exceptions.
			mDownObserver.downloadObserver(TYPE_END_DOWNLOAD, ERROR_FILE_NAME_CANT_NEW_OUTPUTSTREAM, mRecved, null);
		} 
		
		return bRet;
	}
	
	/**
	 * @param urlUpload
	 * @return 错误码；200 时为 ERROR_SUCCESS，其它响应为 ERROR_RESPONSE_ERROR_CODE 加响应码
	 */
	protected int urlUploadImpl(String urlUpload, Object paramObject) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		int nErrorCode = ERROR_SUCCESS;
		// The body must be a String; otherwise ERROR_FAILED is returned without opening a
		// connection and mErrorDes stays null.
		if (paramObject == null || (!(paramObject instanceof String))) {
			return ERROR_FAILED;
		}
		
		try {
			urlConnection = (HttpURLConnection) new URL(urlUpload).openConnection();
			urlConnection.setConnectTimeout(HTTP_TIMEOUT); 
			urlConnection.setReadTimeout(HTTP_TIMEOUT); 
			urlConnection.setUseCaches(false); 
			
			// 发送POST请求必须设置如下两行
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 获取URLConnection对象对应的输出流
			// 上传
			String param = (String) paramObject;
			byte[] body = param.getBytes();
			DataOutputStream out = new DataOutputStream(urlConnection
					.getOutputStream());
			out.write(body, 0, body.length);
			out.flush();
			
			// getResponseCode completes the request and reads the status line.
			nErrorCode = urlConnection.getResponseCode();
			// Only 200 counts as success; 201 or 204, for example, become 2201 or 2204.
			if (nErrorCode == HttpURLConnection.HTTP_OK){
				in = urlConnection.getInputStream();
				// 读完响应内容
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
				byte[] buffer = new byte[1024];   
				int len = 0;   
				while ((len = in.read(buffer)) != -1) {   
					outStream.write(buffer, 0, len);   
				}   
				// Replaces the status 200 so the caller sees ERROR_SUCCESS.
				nErrorCode = ERROR_SUCCESS;
			} else {
				nErrorCode = ERROR_RESPONSE_ERROR_CODE + nErrorCode;
			}
		} catch (UnknownHostException e) {
			// The unknown host and timeout cases precede IOException, which they extend, so each
			// keeps its own code.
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

	/* (non-Javadoc)
	 * @see com.cmcm.http.Download#downloadData(java.lang.String, java.lang.String, com.cmcm.http.Download.DownloadObserver, java.lang.Object)
	 */
	@Override
	public boolean downloadData(String sUrl, String sPath,
			DownloadObserver observer, Object paramObject) {
		// Returns true without contacting the URL or notifying the observer; transfers in this
		// class go through uploadData.
		return true;
	}
	
}
