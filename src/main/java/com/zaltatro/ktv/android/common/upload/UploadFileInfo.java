/*
 * Wraps one local file queued for upload: the constructor fixes the file's type from its path
 * suffix, length is read on demand, and the MD5 is computed once and cached in upper case. The
 * server and state fields are only stored for the caller.
 */
package com.zaltatro.ktv.android.common.upload;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.HashUtils;

import java.io.File;
import java.util.Locale;

public class UploadFileInfo {
    private final String logTag = "KtvUploadFileInfo";
	private String filePath;
	/**
	 * 文件的类型 
	 *	0 为普通文件类型
	 *	1 为纯声音录音文件
	 */
	private int fileType;
	private File file;
	/**
	 * 文件hash字符串缓存
	 */
	private String md5Cache;

	/**
	 * filePath must be non-null, since endsWith is called on it; only a path ending in
	 * "_voice.m4a" gets type 1, any other gets type 0.
	 */
	public UploadFileInfo(String filePath) {
		this.filePath = filePath;
		if(this.filePath.endsWith("_voice.m4a")){
			fileType = 1;
		}else {
			fileType = 0;
		}
		file = new File(filePath);
	}

   
	public String getFilePath() {
		return filePath;
	}

	public int getFileType(){
		return fileType;
	}
	
	/** The server the file's parts go to, when one was assigned (else null). */
	private String uploadServer;

	public String getUploadServer() {
		return uploadServer;
	}

	public void setUploadServer(String uploadServer) {
		this.uploadServer = uploadServer;
	}

	/** Where this file's upload stands (the caller's own codes, e.g. the channel it goes out on). */
	private int uploadState;

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public long getFileSize() {
		return getFileLength();
	}

	public long getFileLength(){
	    if(DebugLog.isDebug){
           DebugLog.log(logTag, "filePath:" + filePath);  	    
	    }
		if(file == null && TextUtils.isEmpty(filePath)){
			return 0;
		}else{
			if (file == null) {
			    if(DebugLog.isDebug){
					DebugLog.log(logTag, "filePath1:" + filePath);
			    }
				file = new File(filePath);
			} 
			long fileLength = file.length();
			// File.length() returns 0 for a missing file as well as an empty one, so a zero result
			// is read once more through a fresh File before it is returned.
			if (fileLength == 0) {
			    if(DebugLog.isDebug){
			           DebugLog.log(logTag, "filePath2:" + filePath);  
			    }
		         if(DebugLog.isDebug){    
		           DebugLog.log(logTag, "filePath is exist:" + FileUtils.exists(filePath)); 
		        }
		         file = new File(filePath);
		        fileLength = file.length(); 
			}
			if(DebugLog.isDebug){
				DebugLog.log(logTag, "filePath3:" + filePath);
			}
			return fileLength;
		
		}	
	}
	
	/**
	 * Returns the cached hash when there is one; otherwise it hashes the file and caches the
	 * result upper-cased, so "ab12" becomes "AB12". A null or empty hash is not cached and null is
	 * returned, so the next call hashes again.
	 */
	public String getFileMd5(){
		if (file != null) {
			if(!TextUtils.isEmpty(md5Cache)){
				return md5Cache;
			}
			String md5 = HashUtils.md5(file);
			if(!TextUtils.isEmpty(md5)){
				md5Cache = md5.toUpperCase(Locale.CHINA);
				return md5Cache;
			}
		}
		return null;
	}
	
}
