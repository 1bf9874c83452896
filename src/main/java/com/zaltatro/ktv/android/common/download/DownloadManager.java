package com.zaltatro.ktv.android.common.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.callback.BaseDownloadListener;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.framework.common.entity.KeyValue;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;
import com.zaltatro.ktv.framework.dao.KeyValueDao;
import com.zaltatro.ktv.framework.dao.SongManagerDao;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the songs' accompaniment files (and other files handed to it) through the file
 * manager's jobs. Every change of a download is broadcast as "com.zaltatro.ktv.action.download"
 * with its {@link KtvDownloadInfo} under "downloadInfo". All instances share one table of
 * downloads, so the songs' state reads the same through any of the managers. The records are
 * kept in the key-value table as well, so a new run finds the downloads of the last one.
 */
public class DownloadManager {

	public static final String ACTION_DOWNLOAD = "com.zaltatro.ktv.action.download";
	public static final String EXTRA_DOWNLOAD_INFO = "downloadInfo";

	public static final FileHolder SONG_FILE_HOLDER = new FileHolder(1, "ktv_song");

	/** Songs handed to the manager, by best hash. */
	private static final Map<String, SongInfo> SONGS = new LinkedHashMap<String, SongInfo>();
	/** Downloads by file key. */
	private static final Map<String, KtvDownloadInfo> INFOS = new LinkedHashMap<String, KtvDownloadInfo>();
	/** Key type of the download records in the key-value table (key: the file key, value: the record as JSON). */
	private static final String RECORD_TYPE = "ktv_download_info";
	private static final Gson GSON = new Gson();

	private static DownloadManager instance;
	private static boolean listening;

	protected final Context context;

	private static final BaseDownloadListener LISTENER = new BaseDownloadListener() {
		@Override
		public void onProgressChanged(long jobId, KGDownloadingInfo info) {
			onJobChanged(info, 0);
		}

		@Override
		public void onStateChanged(long jobId, KGDownloadingInfo info, int error) {
			onJobChanged(info, error);
		}
	};

	protected DownloadManager(Context context) {
		this.context = context == null ? KGCommonApplication.getContext()
				: context.getApplicationContext() == null ? context : context.getApplicationContext();
		synchronized (DownloadManager.class) {
			if (!listening) {
				listening = true;
				KGDownloadJob.addListener(null, LISTENER);
			}
		}
		// The records kept by an earlier run come back; the ones in memory are newer.
		List<KeyValue> rows = new KeyValueDao(this.context).queryByKeyType(RECORD_TYPE);
		synchronized (INFOS) {
			for (KeyValue row : rows == null ? new ArrayList<KeyValue>() : rows) {
				if (!INFOS.containsKey(row.getKey())) {
					INFOS.put(row.getKey(), GSON.fromJson(row.getValue(), KtvDownloadInfo.class));
				}
			}
		}
	}

	/** Writes the record to the key-value table, in place of the one kept before. */
	private static synchronized void keep(KtvDownloadInfo info) {
		KeyValueDao dao = new KeyValueDao(KGCommonApplication.getContext());
		dao.deleteByKeyTypeAndKey(RECORD_TYPE, info.getKey());
		KeyValue row = new KeyValue();
		row.setKeyType(RECORD_TYPE);
		row.setKey(info.getKey());
		row.setValue(GSON.toJson(info));
		dao.insert(row);
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	// ---- songs ----

	/** Starts (or resumes) the download of the song's accompaniment; returns its record. */
	public KtvDownloadInfo download(SongInfo song, boolean showTip) {
		if (song == null || TextUtils.isEmpty(song.getBestHash())) {
			return null;
		}
		String hash = song.getBestHash();
		KtvDownloadInfo old = getDownloadInfo(hash);
		boolean done = old != null && old.isCompleted() && !TextUtils.isEmpty(old.getFilePath())
				&& new File(old.getFilePath()).exists();
		if (old != null && (isRunning(hash) || done)) {
			if (done) {
				// a song already downloaded answers its listeners at once
				tell(old);
			}
			return old;
		}
		KGFile file = new KGFile();
		file.setFileKey(hash);
		file.setHash(hash);
		file.setDisplayName(song.getSongName());
		file.setUrl(getSongUrl(hash));
		file.setFilePath(getSongPath(song));
		file.setExtension("mp3");
		file.setAccompany(true);
		synchronized (SONGS) {
			SONGS.put(hash, song);
		}
		KtvDownloadInfo info = startJob(file, SONG_FILE_HOLDER);
		song.setKtvDownloadInfo(info);
		song.setJobId((int) info.getId());
		song.setDownloadId(info.getId());
		// The song goes into the song table with the id of its download: the lists of downloaded
		// songs read the two together.
		LocalDataHelper.syncSongInfo(song);
		SongManagerDao.getInstance(context).updateDownloadId(song.getHashKey(), (int) info.getId());
		return info;
	}

	public KtvDownloadInfo download(SongInfo song) {
		return download(song, true);
	}

	public KtvDownloadInfo startDownload(SongInfo song, boolean showTip) {
		return download(song, showTip);
	}

	public KtvDownloadInfo startDownload(SongInfo song, boolean showTip, boolean checkNetwork) {
		return download(song, showTip);
	}

	public KtvDownloadInfo downloadSong(SongInfo song, boolean showTip) {
		return download(song, showTip);
	}

	/** The song handed to the manager for this hash, with its download record; null if none. */
	public SongInfo getSongInfo(String hash) {
		if (TextUtils.isEmpty(hash)) {
			return null;
		}
		SongInfo song;
		synchronized (SONGS) {
			song = SONGS.get(hash);
		}
		if (song != null) {
			KtvDownloadInfo info = getDownloadInfo(hash);
			if (info != null) {
				song.setKtvDownloadInfo(info);
				if (info.isCompleted()) {
					song.setFileExist(1);
				}
			}
		}
		return song;
	}

	public SongInfo getSongByHash(String hash) {
		return getSongInfo(hash);
	}

	public SongInfo getDownloadedSong(String hash) {
		return getSongInfo(hash);
	}

	/** The record of the download known by this key (a song's hash is its key). */
	public KtvDownloadInfo getDownloadInfo(String key) {
		if (key == null) {
			return null;
		}
		synchronized (INFOS) {
			return INFOS.get(key);
		}
	}

	public KtvDownloadInfo getDownloadInfoByHash(String hash) {
		return getDownloadInfo(hash);
	}

	/** The file manager's records of every download. */
	public List<KGFileDownloadInfo> queryAllFileDownloads() {
		List<KGFileDownloadInfo> list = new ArrayList<KGFileDownloadInfo>();
		synchronized (INFOS) {
			for (KtvDownloadInfo info : INFOS.values()) {
				list.add(info.getFileInfo());
			}
		}
		return list;
	}

	// ---- pause, resume, cancel ----

	public void pauseDownload(String key) {
		KGDownloadJob job = KGDownloadJob.findByKey(key == null ? "" : key);
		if (job != null) {
			job.stop();
		}
	}

	public void pauseDownload(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			job.stop();
		}
	}

	public void pauseDownload(KGFileDownloadInfo task) {
		if (task != null) {
			pauseDownload(task.getFileKey());
		}
	}

	public void pause(String key) {
		pauseDownload(key);
	}

	/** Starts the stopped or failed download again, from the start of the file. */
	public void resume(String key) {
		KGDownloadJob job = KGDownloadJob.findByKey(key == null ? "" : key);
		if (job != null && job.getState() != DownloadState.DOWNLOADING
				&& job.getState() != DownloadState.PENDING
				&& job.getState() != DownloadState.COMPLETED) {
			KGFile file = job.getFile();
			FileHolder holder = holderOf(key);
			job.cancel();
			startJob(file, holder);
		}
	}

	public void resume(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			resume(job.getFile().getFileKey());
		}
	}

	public void retry(String key) {
		resume(key);
	}

	/** Stops the download and forgets it; the part fetched is deleted. */
	public void cancel(String key) {
		KGDownloadJob job = KGDownloadJob.findByKey(key == null ? "" : key);
		if (job != null) {
			job.cancel();
		}
		synchronized (INFOS) {
			INFOS.remove(key);
		}
		new KeyValueDao(context).deleteByKeyTypeAndKey(RECORD_TYPE, key == null ? "" : key);
	}

	public void cancelJob(long jobId) {
		KGDownloadJob job = KGDownloadJob.find(jobId);
		if (job != null) {
			cancel(job.getFile().getFileKey());
		}
	}

	public void removeJob(long jobId) {
		cancelJob(jobId);
	}

	/** Forgets the song's download and deletes its file; type 1 also drops the song. */
	public void removeDownload(String hash, int type) {
		if (TextUtils.isEmpty(hash)) {
			return;
		}
		KtvDownloadInfo info = getDownloadInfo(hash);
		cancel(hash);
		if (info != null && !TextUtils.isEmpty(info.getFilePath())) {
			new File(info.getFilePath()).delete();
		}
		SongInfo song;
		synchronized (SONGS) {
			song = type == 1 ? SONGS.remove(hash) : SONGS.get(hash);
		}
		if (song != null) {
			song.setKtvDownloadInfo(null);
			song.setFileExist(0);
			if (info == null) {
				new File(getSongPath(song)).delete();
			}
		}
	}

	public void removeByHash(String hash, int type) {
		removeDownload(hash, type);
	}

	public void deleteByHash(String hash, int type) {
		removeDownload(hash, type);
	}

	public void deleteFile(String hash, int type) {
		removeDownload(hash, type);
	}

	/** Removes every song whose accompaniment key is this one. */
	public void removeAccompany(String accKey) {
		if (TextUtils.isEmpty(accKey)) {
			return;
		}
		List<String> hashes = new ArrayList<String>();
		synchronized (SONGS) {
			for (Map.Entry<String, SongInfo> e : SONGS.entrySet()) {
				if (accKey.equals(e.getValue().getAccKey())) {
					hashes.add(e.getKey());
				}
			}
		}
		for (String hash : hashes) {
			removeDownload(hash, 1);
		}
	}

	public void removeByAccKey(String accKey) {
		removeAccompany(accKey);
	}

	public void deleteByAccKey(String accKey) {
		removeAccompany(accKey);
	}

	// ---- other files ----

	/** Downloads any file for a holder; its record is found by the file's key. */
	public static KtvDownloadInfo startDownload(KGFile file, FileHolder holder, boolean showTip,
			boolean overwrite) {
		if (file == null) {
			return null;
		}
		getInstance(KGCommonApplication.getContext());
		KtvDownloadInfo old;
		synchronized (INFOS) {
			old = INFOS.get(file.getFileKey());
		}
		if (old != null && isRunning(file.getFileKey())) {
			return old;
		}
		if (!overwrite && old != null && old.isCompleted() && new File(file.getFilePath()).exists()) {
			return old;
		}
		KGDownloadJob job = KGDownloadJob.findByKey(file.getFileKey());
		if (job != null) {
			job.cancel();
		}
		return startJob(file, holder);
	}

	/** Makes a record, not yet started, for the file of this hash (see {@link #download(KtvDownloadInfo, FileHolder, boolean, boolean)}). */
	public KtvDownloadInfo createDownload(String hash) {
		if (TextUtils.isEmpty(hash)) {
			return null;
		}
		synchronized (INFOS) {
			KtvDownloadInfo info = INFOS.get(hash);
			if (info == null) {
				info = new KtvDownloadInfo(hash, hash, hash, KtvConstants.ACCOMPANY_DIR + hash + ".mp3");
				INFOS.put(hash, info);
			}
			return info;
		}
	}

	/** Starts the download of a record made by {@link #createDownload(String)}. */
	public static KtvDownloadInfo download(KtvDownloadInfo info, FileHolder holder, boolean showTip,
			boolean overwrite) {
		if (info == null) {
			return null;
		}
		KGFile file = new KGFile();
		file.setFileKey(info.getKey());
		file.setHash(info.getHash());
		file.setDisplayName(info.getHash());
		file.setUrl(getSongUrl(info.getHash()));
		file.setFilePath(info.getFilePath());
		return startDownload(file, holder == null ? SONG_FILE_HOLDER : holder, showTip, overwrite);
	}

	// ---- engine ----

	private static final Map<String, FileHolder> HOLDERS = new LinkedHashMap<String, FileHolder>();

	private static FileHolder holderOf(String key) {
		synchronized (HOLDERS) {
			FileHolder holder = HOLDERS.get(key);
			return holder == null ? SONG_FILE_HOLDER : holder;
		}
	}

	/** Whether a job for this key is waiting or downloading. */
	private static boolean isRunning(String key) {
		KGDownloadJob job = KGDownloadJob.findByKey(key == null ? "" : key);
		return job != null && (job.getState() == DownloadState.PENDING || job.getState() == DownloadState.DOWNLOADING);
	}

	private static KtvDownloadInfo startJob(KGFile file, FileHolder holder) {
		KtvDownloadInfo info = new KtvDownloadInfo(file.getFileKey(), file.getHash(),
				file.getDisplayName(), file.getFilePath());
		synchronized (INFOS) {
			INFOS.put(file.getFileKey(), info);
		}
		synchronized (HOLDERS) {
			HOLDERS.put(file.getFileKey(), holder);
		}
		KGDownloadJob job = KGDownloadJob.start(file, holder);
		info.update(job.getInfo(), 0);
		keep(info);
		return info;
	}

	private static void onJobChanged(KGDownloadingInfo job, int error) {
		KtvDownloadInfo info;
		synchronized (INFOS) {
			info = INFOS.get(job.getFileKey());
		}
		if (info == null || (info.getId() != 0 && info.getId() != job.getJobId())) {
			return;
		}
		int state = info.getState();
		info.update(job, error);
		if (state != info.getState()) {
			keep(info);
		}
		if (info.isCompleted()) {
			SongInfo song;
			synchronized (SONGS) {
				song = SONGS.get(job.getFileKey());
			}
			if (song != null) {
				song.setFileExist(1);
			}
		}
		tell(info);
	}

	private static void tell(KtvDownloadInfo info) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		// the record as it is now: a local broadcast, delivered later, hands on the object it was given
		intent.putExtra(EXTRA_DOWNLOAD_INFO, GSON.fromJson(GSON.toJson(info), KtvDownloadInfo.class));
		BroadcastHelper.sendBroadcast(intent);
	}

	/** Where the accompaniment of this hash is fetched from: the tracker address and the hash. */
	protected static String getSongUrl(String hash) {
		String tracker = ConfigKeyHelper.getUrlByKey(KtvConfigKeys.accompanyUrlTracker);
		return TextUtils.isEmpty(tracker) ? "" : HttpRequester.resolveUrl(tracker + hash);
	}

	/** The accompaniment's file: its name (see SongInfo.getEncryptFileName) in the accompaniment folder. */
	protected static String getSongPath(SongInfo song) {
		return KtvConstants.ACCOMPANY_DIR + song.getEncryptFileName();
	}
}
