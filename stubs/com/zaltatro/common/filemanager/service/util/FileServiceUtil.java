// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.util;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.callback.BaseDownloadListener;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;

import java.util.ArrayList;
import java.util.List;

/** Listens to and controls downloads ({@link KGDownloadJob}). */
public class FileServiceUtil {
	public static void registerListener(Object holder, BaseDownloadListener listener, boolean register) {
		if (register) {
			KGDownloadJob.addListener(holder, listener);
		} else {
			KGDownloadJob.removeListener(listener);
		}
	}

	public static void pauseDownload(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			job.stop();
		}
	}

	public static void stopDownload(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			job.cancel();
		}
	}

	public static List<KGDownloadingInfo> queryDownloadingInfos(Object holder) {
		List<KGDownloadingInfo> list = new ArrayList<>();
		for (KGDownloadJob job : KGDownloadJob.jobs(holder)) {
			list.add(job.getInfo());
		}
		return list;
	}
}
