/*
 * Routes file-download callbacks to the KTV player managers whose cache key matches the download's
 * file key. A single lazily created instance registers one listener with the file service when it
 * is built, and managers join through addPlayerManager. On a progress event, each matching
 * manager's data source receives that manager's own download percent. On a state change, only the
 * error codes listed reach the manager's error listener.
 */
package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.callback.BaseDownloadListener;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.type.DownloadCategory;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.helper.KtvLog;

import java.util.HashSet;

class KtvDownloadDispatcher {
	private static volatile KtvDownloadDispatcher instance;
	private final String tag = "KtvNetPlayDownLoadMgr";
	
	/**
	 * Written by addPlayerManager and read from callback threads, so every access locks on this
	 * set.
	 */
	private HashSet<KtvPlayerManager> playerManagers =  new HashSet<KtvPlayerManager>();
	private DownloadCallback listener = new DownloadCallback();
	
	private KtvDownloadDispatcher() {
		// Registration happens once, when getInstance first builds the instance, so one listener
		// serves all managers.
		FileServiceUtil.registerListener(DownloadCategory.get(), listener, true);
	}
	
	private class DownloadCallback extends BaseDownloadListener {

		@Override
		public void onProgressChanged(long jobId, KGDownloadingInfo job) throws RemoteException {
			if(DebugLog.isDebug){
				DebugLog.log(tag,"试听下载进度:"+job.getFileName()+"-"+job.getDownloadSize()+"/"+job.getFileSize());
			}
			
			String fileKey = job.getFileKey();
			if(!TextUtils.isEmpty(fileKey)) {
				// Loops over a copy, so a manager added during the loop cannot cause a
				// ConcurrentModificationException.
				for(KtvPlayerManager manager : snapshotManagers()) {
					if(manager != null && fileKey.equals(manager.getCacheKey())) {
						KtvLog.log(tag, "fileKey is " + fileKey);
						if(manager.getKgDataSource() != null) {
							// The percent comes from the manager, not from the job's downloaded
							// and total sizes logged above.
							manager.getKgDataSource().setDownloadPercent(manager.getDownloadPercent());
						}
					}
				}
			}
		}

		@Override
		public void onStateChanged(long jobId, KGDownloadingInfo job, int error) throws RemoteException {
			KtvLog.log(tag, "试听下载状态:"+job.getFileName()+" status:"+job.getState().name() + " error: " + error );
			
			String fileKey = job.getFileKey();
			if(!TextUtils.isEmpty(fileKey)) {
				for(KtvPlayerManager manager : snapshotManagers()) {
					if(manager != null && fileKey.equals(manager.getCacheKey())) {
						KtvLog.log(tag, "fileKey is " + fileKey);
						// only these download error codes are passed on to the player
						if(error == 104 || error == 6 || error == 103 || error == 126 || error == 127 || error== 128 || error == 129 || error==111
								 || error==112 || error ==13 || error == 15 || error == 14 || error == 114 || error==108 || error == 12 || error==102
								 || error == 107 || error == 113 || error == 117) {
							
							if(manager.getErrorListener() != null) {
								// Passes the download error code through with 0 as the second
								// argument.
								manager.getErrorListener().onError(error, 0);
							}
						}
					}
				}
			}
		}
	}
	
	public static synchronized KtvDownloadDispatcher getInstance(){
        if(instance==null){
        	instance = new KtvDownloadDispatcher();
        }
        return instance;
    }
	
	void addPlayerManager(KtvPlayerManager manager) {
		synchronized (playerManagers) {
			playerManagers.add(manager);
		}
	}
	
	private HashSet<KtvPlayerManager> snapshotManagers() {
		synchronized (playerManagers) {
			// The copy is made under the same lock as addPlayerManager, so it never sees a
			// half-finished add.
			return new HashSet<KtvPlayerManager>(playerManagers);
		}
	}
}
