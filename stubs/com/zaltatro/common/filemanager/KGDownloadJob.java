// Stand-in for the host app's file manager: downloads over HTTP to a file on disk (the host app is not part of this project).
package com.zaltatro.common.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.zaltatro.common.filemanager.callback.BaseDownloadListener;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download: the file's url is fetched into "path.tmp", which becomes the file's path when
 * complete. Listeners registered for the job's holder (or for every holder, with a null holder) hear
 * of its progress and state on the main thread.
 */
public class KGDownloadJob {
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_FILE = 2;

	private static final AtomicInteger IDS = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "file-download");
		t.setDaemon(true);
		return t;
	});
	private static final Map<Integer, KGDownloadJob> JOBS = new LinkedHashMap<>();
	private static final List<Object[]> LISTENERS = new ArrayList<>();

	private final int jobId;
	private final KGFile file;
	private final FileHolder holder;
	private volatile DownloadState state = DownloadState.PENDING;
	private volatile long fileSize;
	private volatile long downloadSize;

	private KGDownloadJob(KGFile file, FileHolder holder) {
		this.jobId = IDS.incrementAndGet();
		this.file = file;
		this.holder = holder;
	}

	/** Queues a download of the file; the job is known by its id until it is cancelled. */
	public static KGDownloadJob start(KGFile file, FileHolder holder) {
		KGDownloadJob job = new KGDownloadJob(file, holder);
		synchronized (JOBS) {
			JOBS.put(job.jobId, job);
		}
		EXECUTOR.execute(job::run);
		return job;
	}

	public static KGDownloadJob find(long jobId) {
		synchronized (JOBS) {
			return JOBS.get((int) jobId);
		}
	}

	public static KGDownloadJob findByKey(String fileKey) {
		synchronized (JOBS) {
			for (KGDownloadJob job : JOBS.values()) {
				if (job.file.getFileKey().equals(fileKey)) {
					return job;
				}
			}
		}
		return null;
	}

	/** The jobs of a holder (of every holder when it is not a FileHolder). */
	public static List<KGDownloadJob> jobs(Object holder) {
		List<KGDownloadJob> list = new ArrayList<>();
		synchronized (JOBS) {
			for (KGDownloadJob job : JOBS.values()) {
				if (!(holder instanceof FileHolder) || holder.equals(job.holder)) {
					list.add(job);
				}
			}
		}
		return list;
	}

	public static void addListener(Object holder, BaseDownloadListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (LISTENERS) {
			LISTENERS.add(new Object[] { holder instanceof FileHolder ? holder : null, listener });
		}
	}

	public static void removeListener(BaseDownloadListener listener) {
		synchronized (LISTENERS) {
			LISTENERS.removeIf(e -> e[1] == listener);
		}
	}

	public int getJobId() {
		return jobId;
	}

	public KGFile getFile() {
		return file;
	}

	public DownloadState getState() {
		return state;
	}

	public KGDownloadingInfo getInfo() {
		return new KGDownloadingInfo(jobId, file.getFileKey(), file.getDisplayName(), file.getHash(), fileSize, downloadSize, state);
	}

	/** Stops the download where it is; the part fetched stays on disk. */
	public void stop() {
		if (state == DownloadState.PENDING || state == DownloadState.DOWNLOADING) {
			setState(DownloadState.PAUSED, ERROR_NONE);
		}
	}

	/** Stops the download, deletes the part fetched and forgets the job. */
	public void cancel() {
		if (state != DownloadState.COMPLETED) {
			setState(DownloadState.CANCELED, ERROR_NONE);
			new File(file.getFilePath() + ".tmp").delete();
		}
		synchronized (JOBS) {
			JOBS.remove(jobId);
		}
	}

	private void run() {
		if (state != DownloadState.PENDING) {
			return;
		}
		File target = new File(file.getFilePath());
		File part = new File(file.getFilePath() + ".tmp");
		if (file.getUrl().isEmpty() || file.getFilePath().isEmpty()) {
			setState(DownloadState.FAILED, ERROR_FILE);
			return;
		}
		setState(DownloadState.DOWNLOADING, ERROR_NONE);
		HttpURLConnection connection = null;
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			connection = (HttpURLConnection) new URL(file.getUrl()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() / 100 != 2) {
				setState(DownloadState.FAILED, ERROR_NETWORK);
				return;
			}
			fileSize = Math.max(0, connection.getContentLengthLong());
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[16 * 1024];
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (state != DownloadState.DOWNLOADING) {
						return;
					}
					out.write(buffer, 0, n);
					downloadSize += n;
					if (downloadSize - lastReport >= 64 * 1024) {
						lastReport = downloadSize;
						post(false, ERROR_NONE);
					}
				}
			}
			if (fileSize == 0) {
				fileSize = downloadSize;
			}
			if (!part.renameTo(target)) {
				setState(DownloadState.FAILED, ERROR_FILE);
				return;
			}
			post(false, ERROR_NONE);
			setState(DownloadState.COMPLETED, ERROR_NONE);
		} catch (IOException | RuntimeException e) {
			if (state == DownloadState.DOWNLOADING) {
				setState(DownloadState.FAILED, ERROR_NETWORK);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void setState(DownloadState newState, int error) {
		state = newState;
		post(true, error);
	}

	private void post(final boolean stateChange, final int error) {
		final KGDownloadingInfo info = getInfo();
		final List<BaseDownloadListener> targets = new ArrayList<>();
		synchronized (LISTENERS) {
			for (Object[] e : LISTENERS) {
				if (e[0] == null || e[0].equals(holder)) {
					targets.add((BaseDownloadListener) e[1]);
				}
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		Looper main = Looper.getMainLooper();
		Runnable r = () -> {
			for (BaseDownloadListener l : targets) {
				try {
					if (stateChange) {
						l.onStateChanged(jobId, info, error);
					} else {
						l.onProgressChanged(jobId, info);
					}
				} catch (RemoteException ignored) {
					// a listener that is gone hears nothing more
				}
			}
		};
		if (main == null) {
			r.run();
		} else {
			new Handler(main).post(r);
		}
	}
}
