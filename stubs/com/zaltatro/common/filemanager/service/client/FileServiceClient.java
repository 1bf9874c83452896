// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.client;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** Controls and looks up downloads ({@link KGDownloadJob}) by file key or holder. */
public class FileServiceClient {
	public static void stopDownload(String fileKey, FileHolder holder) {
		stopDownload(fileKey, holder, false);
	}

	/** Stops the file's download; with cancel, the part fetched is deleted too. */
	public static void stopDownload(String fileKey, FileHolder holder, boolean cancel) {
		KGDownloadJob job = KGDownloadJob.findByKey(fileKey);
		if (job != null) {
			if (cancel) {
				job.cancel();
			} else {
				job.stop();
			}
		}
	}

	public static List<KGDownloadingInfo> getDownloadingInfos(FileHolder holder) {
		List<KGDownloadingInfo> list = new ArrayList<>();
		for (KGDownloadJob job : KGDownloadJob.jobs(holder)) {
			list.add(job.getInfo());
		}
		return list;
	}

	public static KGFileDownloadInfo getDownloadInfo(String fileKey) {
		KGDownloadJob job = KGDownloadJob.findByKey(fileKey);
		return job == null ? null : new KGFileDownloadInfo(job.getInfo(), job.getFile().getFilePath());
	}

	public static void refreshNetworkState() {
	}

	public static void pauseDownloads(FileHolder holder) {
		for (KGDownloadJob job : KGDownloadJob.jobs(holder)) {
			job.stop();
		}
	}

	public static void cancelDownload(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			job.cancel();
		}
	}
}
