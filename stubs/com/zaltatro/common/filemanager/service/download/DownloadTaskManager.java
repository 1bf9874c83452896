// Stand-in for the host app's file manager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.download;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Starts and looks up downloads ({@link KGDownloadJob}). */
public class DownloadTaskManager {
	public static KGDownloadJob addDownloadJob(KGFile file, Object option, boolean a, boolean b) {
		return KGDownloadJob.start(file, null);
	}

	public static void pauseDownload(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			job.stop();
		}
	}

	public static List queryDownloadingInfos(FileHolder holder) {
		List<KGDownloadingInfo> list = new ArrayList<>();
		for (KGDownloadJob job : KGDownloadJob.jobs(holder)) {
			list.add(job.getInfo());
		}
		return list;
	}

	public static void refreshState() {
	}

	/** Downloads over the carrier's free-data plan are not offered here. */
	public static boolean canDownloadOnUnicom() {
		return false;
	}

	/** The folder downloads of a kind go to: "downloads/KIND" under the system temp folder. */
	public static String getDownloadPath(Object kind) {
		File dir = new File(new File(System.getProperty("java.io.tmpdir"), "downloads"), String.valueOf(kind));
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getDownloadPath(int kind) {
		return getDownloadPath((Object) kind);
	}

	public static void registerHolder(Object holder) {
	}

	public static void updateHolderState(int state, Object holder) {
	}
}
