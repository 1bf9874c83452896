/*
 * Keeps one process-wide queue of recording uploads and hands work to an UploadThread, which
 * receives the wait queue when it is built. New, retried and prioritised tasks go into waitQueue,
 * a plain LinkedList that these methods read and change only under queueLock. Tasks that cannot
 * run now go into pauseQueue, a ConcurrentLinkedQueue. Tasks move back to the wait queue when the
 * network returns while the user is logged in, or when runPausedTasks is called. Cancelling does
 * not unlink entries: it marks them with upload state 5, which the URL lookups and the re-queue
 * paths skip. uploadingEntity is volatile and is re-read after each cancelUpload call, since
 * another thread can clear it.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.b.ChorusOpusConverter;
import com.zaltatro.ktv.android.record.chorus.ChorusParamHelper;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.ShareTypeConverter;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class KtvUploadManager {

	/**
	 * Guards the lazy creation in getInstance, so the instance and the one-time database reload
	 * happen once per process.
	 */
	private static final Object sInstanceLock = new Object();

	private static KtvUploadManager instance;

	/**
	 * Lock-free queue, so getAllPauseUploadFileUrls and the cancel loop can iterate it without
	 * queueLock; removeFromPauseQueue still takes queueLock while marking entries.
	 */
	private ConcurrentLinkedQueue<UploadInfo> pauseQueue;

	/**
	 * Not thread-safe; the same list object is shared with uploadThread, so every read or change
	 * here takes queueLock.
	 */
	private LinkedList<UploadInfo> waitQueue;

	/**
	 * Started once, by the first addUploadTask that finds it not running.
	 */
	private UploadThread uploadThread;

	private final Context appContext;

	/**
	 * Makes the receiver ignore the first connectivity broadcast after registration, so only later
	 * changes resume paused tasks.
	 */
	private boolean firstConnectivityEvent = true;

	/**
	 * Public and static, so code outside this class can hold it while touching waitQueue.
	 */
	public final static Object queueLock = new Object();

	/**
	 * Static, so it is shared across the process: addUploadTask sets 3 when it starts the thread,
	 * and reset sets 0.
	 */
	private static int sUploadState = 0;

	// 当前正在上传的录音文件音频
	volatile UploadInfo uploadingEntity;

	// 上传来源
	private int uploadSource = 1;

	public void setUploadSource(int uploadSource) {
		this.uploadSource = uploadSource;
	}

	public static int getUploadState() {
		return sUploadState;
	}

	public static void setUploadState(int mUploadState) {
		KtvUploadManager.sUploadState = mUploadState;
	}

	/** The same state as {@link #getUploadState()}. */
	public static int getUploadStatus() {
		return getUploadState();
	}

	public static void setUploadStatus(int status) {
		setUploadState(status);
	}

	// ---- what the upload did, for the reports sent with it ----

	private static final int MAX_LOGS = 50;
	/**
	 * Two separate buffers, each capped at MAX_LOGS lines and locked on the list object itself.
	 */
	private final java.util.LinkedList<String> debugLogs = new java.util.LinkedList<String>();
	private final java.util.LinkedList<String> recentLogs = new java.util.LinkedList<String>();

	/**
	 * Appends, then drops the oldest lines until at most MAX_LOGS remain; the 51st add removes the
	 * first line.
	 */
	private static void addBounded(java.util.LinkedList<String> logs, String line) {
		synchronized (logs) {
			logs.add(line);
			while (logs.size() > MAX_LOGS) {
				logs.removeFirst();
			}
		}
	}

	/**
	 * Joins the lines with '|': ["a","b"] gives "a|b". An empty list gives "". The lock stops the
	 * list changing during iteration.
	 */
	private static String join(java.util.LinkedList<String> logs) {
		synchronized (logs) {
			StringBuilder sb = new StringBuilder();
			for (String line : logs) {
				if (sb.length() > 0) {
					sb.append('|');
				}
				sb.append(line);
			}
			return sb.toString();
		}
	}

	public void addDebugLog(String line) {
		addBounded(debugLogs, line);
	}

	/** The steps noted since the last clear, joined by "|". */
	public String getDebugLogs() {
		return join(debugLogs);
	}

	public void clearDebugLogs() {
		synchronized (debugLogs) {
			debugLogs.clear();
		}
	}

	public void addRecentLog(String line) {
		addBounded(recentLogs, line);
	}

	public String getRecentLogText() {
		return join(recentLogs);
	}

	public void clearRecentLogs() {
		synchronized (recentLogs) {
			recentLogs.clear();
		}
	}

	/**
	 * Only the first call uses the context, and it must be non-null because getApplicationContext
	 * is called on it. Later calls return the existing instance and ignore the argument.
	 */
	public static KtvUploadManager getInstance(Context applicationContext) {
		synchronized (sInstanceLock) {
			if (null == instance) {
				if (DebugLog.isDebug) {
					DebugLog.debug("KtvUploadManager", "KtvUploadManager init");
				}
				instance = new KtvUploadManager(
						applicationContext.getApplicationContext());
				// Unfinished uploads are reloaded from the database only when the account is
				// logged in and a token is present; otherwise the queues start empty.
				if (AccountManager.isLoggedIn()
						&& !TextUtils.isEmpty(EnvironmentHelper
								.getToken())) {
					instance.new LocalSongLoadTask()
							.execute(new Long[] { (long) AccountManager.getUserId() });
				}
			}
		}
		return instance;
	}

	public String getUploadingRecordFile() {
		return uploadingEntity != null ? uploadingEntity.getFilePath() : "";
	}

	/**
	 * The recording at recordFile was saved again: an upload of it that waits or is paused starts
	 * over with the new file. Recordings not queued are left alone.
	 */
	public void upload(String recordFile) {
		// Acts only on a path that is queued and not cancelled; a recording in neither set returns
		// at once.
		if (TextUtils.isEmpty(recordFile) || !(getAllWaitUploadFileUrls().contains(recordFile)
				|| getAllPauseUploadFileUrls().contains(recordFile))) {
			return;
		}
		LocalSongInfo songInfo = BackgroundServiceUtil.getLatestSongInfo(appContext, recordFile);
		if (songInfo == null) {
			return;
		}
		// The old entries are marked 5 first, so the fresh entity built from the latest database
		// row does not count as a duplicate, and it joins the back of the wait queue.
		cancelUploadTask(recordFile);
		addUploadTask(createUploadEntity(songInfo, false), false);
	}

	public HashSet<String> getAllWaitUploadFileUrls() {
		HashSet<String> fileUrls = new HashSet<String>(20);
		// waitQueue is read here under queueLock, the same lock other methods use to change it.
		synchronized (queueLock) {
			for (UploadInfo entity : waitQueue) {
				// Entries already cancelled with state 5 stay in the list but are left out of the
				// result.
				if (entity.getUploadState() != 5) {
					fileUrls.add(entity.getFilePath());
				}
			}
		}
		if (DebugLog.isDebug) {
			DebugLog.debug("KtvUploadManager",
					"getAllWaitUploadFileUrl HashSet content is:"
							+ fileUrls.toString());
		}
		return fileUrls;
	}

	public HashSet<String> getAllPauseUploadFileUrls() {
		HashSet<String> fileUrls = new HashSet<String>(20);
		// Iterating a ConcurrentLinkedQueue without a lock is allowed; the result may miss changes
		// made during the loop.
		for (UploadInfo entity : pauseQueue) {
			if (entity.getUploadState() != 5) {
				fileUrls.add(entity.getFilePath());
			}
		}
		if (DebugLog.isDebug) {
			DebugLog.debug("KtvUploadManager",
					"getAllPauseUploadFileUrl HashSet content is:"
							+ fileUrls.toString());
		}
		return fileUrls;
	}

	private KtvUploadManager(Context appContext) {
		super();
		this.appContext = appContext;
		pauseQueue = new ConcurrentLinkedQueue<UploadInfo>();
		waitQueue = new LinkedList<UploadInfo>();
		// The broadcasts are registered here, so creating the singleton also starts listening for
		// logout and connectivity.
		uploadThread = new UploadThread(appContext, waitQueue);
		registerBroadcast();
	}

	private BroadcastReceiver userLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On logout the current upload is cancelled, and waiting tasks are moved into the
			// pause queue with state 4.
			if ("com.zaltatro.android.user_logout".equals(intent.getAction())) {
				if (DebugLog.isDebug) {
					DebugLog.debug("KtvUploadManager", "receiver ACTION_USER_LOGOUT");
				}
				KtvUploadManager.getInstance(context).cancelCurrentUploadTask();
				KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
			}
		}
	};

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				// The first event only clears the flag; a later connect calls onNetworkConnected,
				// and a later disconnect calls onNetworkDisconnected, which does nothing.
				if (firstConnectivityEvent) {
					firstConnectivityEvent = false;
					return;
				}
				if (NetworkUtils.isNetworkConnected(context)) {
					if (DebugLog.isDebug) {
						DebugLog.debug("KtvUploadManager", "KtvUploadManager:网络连接");
					}
					onNetworkConnected();
				} else {
					if (DebugLog.isDebug) {
						DebugLog.debug("KtvUploadManager", "KtvUploadManager:网络断开");
					}
					onNetworkDisconnected();
				}
			}
		}
	};

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.android.user_logout");
		BroadcastHelper.registerLocalReceiver(userLogoutReceiver, intentFilter);

		IntentFilter netIntentFilter = new IntentFilter();
		netIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		BroadcastHelper.registerReceiver(connectivityReceiver, netIntentFilter);
	}

	public boolean isLoggedIn() {
		// Has a side effect: when logged out it shows the not-logged-in tip, so every reconnect
		// while logged out shows it.
		boolean ret = true;
		if (!EnvironmentHelper.isLoggedIn()) {
			DisplayUtils.showNotLoggedInTip(appContext);
			ret = false;
		}
		return ret;
	}

	/*
	 * 网络-----连接
	 */
	private void onNetworkConnected() {
		// Two checks must pass: the environment login state, then the account login state together
		// with a non-empty token. Only then are paused tasks resumed.
		if (isLoggedIn()) {
			if (AccountManager.isLoggedIn()
					&& !TextUtils.isEmpty(EnvironmentHelper
							.getToken())) {
				movePauseQueueToWait();
			} else if (DebugLog.isDebug)
				DebugLog.debug("KtvUploadManager", "ktv not login or token is empty");
		}
	}

	/*
	 * 网络-----断开
	 */
	private void onNetworkDisconnected() {
	}

	/*
	 * 恢复所有被暂停的任务
	 */
	private void movePauseQueueToWait() {
		if (CollectionUtils.isEmpty(pauseQueue)) {
			KtvLog.log("KtvUploadManager",
					"addAllPauseToWaitTask mPauseQueue item cnt:"
							+ pauseQueue.size());
		} else {
			// Loops over a copy, then clears the queue. Trace for each entry e: addUploadTask
			// marks e 5 through removeFromPauseQueue, since the path matches. It then sets e back
			// to 0 and appends it. The final clear removes every entry, including ones that were
			// skipped.
			LinkedList<UploadInfo> temp = new LinkedList<UploadInfo>();
			temp.addAll(pauseQueue);
			for (UploadInfo entity : temp) {
				if (entity != null && entity.getUploadState() != 5) {
					addUploadTask(entity, false);
				}
			}
			pauseQueue.clear();
			temp.clear();
		}
	}

	public void runPausedTasks() {
		KtvLog.log("KtvUploadManager", "runAllPauseTask");
		movePauseQueueToWait();
	}

	/*
	 * 从暂停队列中删除
	 */
	public boolean removeFromPauseQueue(UploadInfo entityToRemove) {
		// An empty queue needs no walk; the method returns true in every case.
		if (pauseQueue.size() == 0) {
			return true;
		}

		synchronized (queueLock) {
			Iterator<UploadInfo> iterator = pauseQueue.iterator();
			while (iterator.hasNext()) {// 遍历整个队列并标记删除
				UploadInfo temp = iterator.next();
				if (entityToRemove.getFilePath().equals(temp.getFilePath())) {
					KtvLog.log("KtvUploadManager",
							"removeFromPauseQueue remove from pausequeue"
									+ entityToRemove.getHash());
					// Entries are marked 5 rather than unlinked, and every entry with the same
					// path is matched, not only the same object.
					temp.setUploadState(5);
				}
			}
		}
		return true;
	}

	/*
	 * 添加一个上传任务到队列中
	 */
	public boolean addUploadTask(UploadInfo entity, boolean priority) {
		// Returns true only when the entity was newly offered. An empty path shows a toast and
		// returns false, and so does an entity already in the wait queue.
		boolean ret = false;
		if (entity != null && !TextUtils.isEmpty(entity.getFilePath())) {
			// 从暂停队列中移除
			removeFromPauseQueue(entity);

			// 初始化状态为0，等待中
			entity.setUploadState(0);
			synchronized (queueLock) {
				// The duplicate check uses UploadInfo.equals. A duplicate keeps state 0, set just
				// above, but is not queued twice.
				if (waitQueue.contains(entity)) {
					KtvLog.log("KtvUploadManager",
							"addUploadTask have contains entity:"
									+ entity.getHash());
					return ret;
				}
				if (priority) {
					ret = waitQueue.offerFirst(entity);
				} else {
					ret = waitQueue.offer(entity);
				}
			}

			// 如果没有在上传状态，则启动上传线程
			if (!uploadThread.isRunning()) {
				KtvLog.log("KtvUploadManager", "addUploadTask start thread");
				// The running flag is set before start, so a concurrent add sees the thread as
				// running and does not try to start it again.
				uploadThread.setRunning(true);
				uploadThread.start();
				setUploadState(3);

			}
		} else {
			ToastUtils.show(appContext, "录音文件错误");
			KtvLog.log("KtvUploadManager", "录音文件错误");
		}
		return ret;
	}

	/*
	 * 取消上传任务
	 */
	public boolean cancelUploadTask(String recordFile) {
		// An empty path is logged and rejected before any report is made.
		if (TextUtils.isEmpty(recordFile)) {
			KtvLog.log("KtvUploadManager", "cancelUploadTask recordFile:" + recordFile);
			return false;
		}

		// The report is sent before any match is found, so a cancel of an unknown path is still
		// reported. The source is prefixed with "0": source 1 gives "01".
		ApmReporter.report(ApmDataEnum.UPLOAD_CANCEL, "0" + uploadSource, 1, false);

		// 取消全部队列中可取消的任务
		if (uploadingEntity != null) {
			// The current upload is cancelled only when its path matches and its state is not 3.
			// It is marked 5 and cleared before the thread is told to cancel.
			if (uploadingEntity.getUploadState() != 3
					&& uploadingEntity.getFilePath().equals(recordFile)) {// 取消当前上传任务
				uploadingEntity.setUploadState(5);
				uploadingEntity = null;
				uploadThread.cancelUpload();
			}
		}
		// 从等待队列中删除,不可删除正在上传和完成的任务
		synchronized (queueLock) {
			// Matching wait entries stay in the list, marked 5; entries in state 3 or 5 are not
			// touched.
			for (UploadInfo entity : waitQueue) {
				if (entity.getUploadState() != 3
						&& entity.getUploadState() != 5) {
					if (entity.getFilePath().equals(recordFile)) {
						entity.setUploadState(5);
						KtvLog.log("KtvUploadManager", "cancelUploadTask cancel "
								+ recordFile);
					}
				}
			}
		}
		// In the pause queue every entry with the path is marked 5, whatever its state.
		for (UploadInfo entity : pauseQueue) {
			if (entity.getFilePath().equals(recordFile)) {
				if (DebugLog.isDebug)
					DebugLog.debug("KtvUploadManager",
							"cancelUploadTask mPauseQueue cancel" + recordFile);
				entity.setUploadState(5);
			}
		}
		return true;
	}

	/*
	 * 取消当前上传任务
	 */
	public boolean cancelCurrentUploadTask() {
		// Reported every time, even when there is nothing to cancel.
		ApmReporter.report(ApmDataEnum.UPLOAD_CANCEL, "0" + uploadSource, 1, false);

		if (uploadingEntity != null) {
			if (uploadingEntity.getUploadState() != 3
					&& uploadingEntity.getUploadState() != 5) {
				if (DebugLog.isDebug)
					DebugLog.debug("KtvUploadManager",
							"cancelCurrentUploadTask mUplaodingEntity cancel"
									+ uploadingEntity.getHash());
				// The field is read again after cancelUpload because it is volatile and may have
				// been cleared meanwhile; only a still-present entity is marked 5 and released.
				uploadThread.cancelUpload();
				if (uploadingEntity == null) {
					if (DebugLog.isDebug)
						DebugLog.info("KtvUploadManager",
								"cancelCurrentUploadTask mUploadingEntity is null");
				} else {
					uploadingEntity.setUploadState(5);
					uploadingEntity = null;
				}

			}
		}
		return true;
	}

	/** Drops an unfinished foreground upload: the current task is cancelled and the state is idle again. */
	public void reset() {
		// After the cancel, the shared static state is forced back to 0, whatever it was.
		cancelCurrentUploadTask();
		setUploadState(0);
	}

	/*
	 * 当前任务进度
	 */
	public int getCurrentProgress() {
		// Returns 0 when nothing is uploading; otherwise the percentage comes from the thread.
		return uploadingEntity != null ? uploadThread.getUploadPercent() : 0;
	}

	/*
	 * 停止所有等待队列中的上传任务并放入暂停队列
	 */
	public boolean stopAllWaitUploadTasks() {
		synchronized (queueLock) {
			// Entries are copied to the pause queue with state 4 but stay in waitQueue; states 3
			// and 5 are skipped.
			for (UploadInfo entity : waitQueue) {
				if (entity != null
						&& entity.getUploadState() != 3
						&& entity.getUploadState() != 5) {
					// The contains check uses UploadInfo.equals, so an entry already paused is not
					// offered twice and keeps its state.
					if (!pauseQueue.contains(entity)) {
						entity.setUploadState(4);
						pauseQueue.offer(entity);
					}
					if (DebugLog.isDebug) {
						DebugLog.debug("KtvUploadManager",
								"stopALlWaitUploadTask stop:" + entity.getHash());
					}
				}
			}
		}
		return true;
	}

	/*
	 * 放入暂停队列
	 */
	/** Puts the task aside until the uploads are run again (e.g. when the network is back). */
	public boolean pauseUploadTask(UploadInfo entity) {
		return addToPauseQueue(entity);
	}

	/** Queues the failed task again; priority puts it first. */
	public boolean retryUpload(UploadInfo entity, boolean priority) {
		return addUploadTask(entity, priority);
	}

	/** The stage the current upload reached (1 encoding … 6 sharing), for the reports. */
	private volatile int encodeMode;

	public void setEncodeMode(int encodeMode) {
		this.encodeMode = encodeMode;
	}

	public int getEncodeMode() {
		return encodeMode;
	}

	/**
	 * Null returns false. No contains check is made here, so the same entry offered twice appears
	 * twice in the queue.
	 */
	public boolean addToPauseQueue(UploadInfo e) {
		if (e == null) {
			return false;
		}
		e.setUploadState(4);
		return pauseQueue.offer(e);
	}

	public boolean startUploadTaskNow(UploadInfo song) {
		if (song == null) {
			return false;
		}
		KtvLog.log("KtvUploadManager",
				"startUploadTaskNow recordFile:" + song.getHash());

		if (TextUtils.isEmpty(song.getFilePath())) {
			ToastUtils.show(appContext, "录音文件错误");
			return false;
		}

		// 停止当前任务，并放回任务队列
		if (uploadingEntity != null
				&& uploadingEntity.getUploadState() != 5
				&& uploadingEntity.getUploadState() != 3) {
			// Example: A is uploading with state 1 and B is requested. A is cancelled and, because
			// the paths differ, appended to the back of the queue with state 0. B is then put at
			// the head. If uploadingEntity has been cleared by the time cancelUpload returns, B is
			// not queued and false is returned.
			uploadThread.cancelUpload();
			if (uploadingEntity == null) {
				if (DebugLog.isDebug)
					DebugLog.info("KtvUploadManager",
							"startUploadTaskNow mUploadingEntity null or e null");
				KtvLog.log("KtvUploadManager",
						"startUploadTaskNow mUploadingEntity null or e null");
				return false;
			} else {
				// When the requested task is the one being uploaded, it is not re-added here; the
				// priority add below queues it at the head.
				if (!TextUtils.equals(song.getFilePath(),
						uploadingEntity.getFilePath())) {
					if (!addUploadTask(uploadingEntity, false)) {
						KtvLog.log("KtvUploadManager",
								"startUploadTaskNow mUploadingEntity false");
					}
				}
			}
		}
		// 开始上传当前任务
		if (addUploadTask(song, true)) {
			return true;
		} else {
			KtvLog.log("KtvUploadManager", "startUploadTaskNow addUploadTask false");
			return false;
		}
	}

	// 将未完成的上传任务加载到对列
	class LocalSongLoadTask extends
			AsyncTask<Long, Integer, List<LocalSongInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<LocalSongInfo> doInBackground(Long... params) {
			return loadLocalSongs(params);
		}

		@Override
		protected void onPostExecute(List<LocalSongInfo> result) {
			handleLoadedSongs(result);
		}

		/**
		 * Runs on the AsyncTask worker thread. It keeps only non-null rows whose record file still
		 * exists. Any exception or OutOfMemoryError yields null instead of a partial list.
		 */
		protected List<LocalSongInfo> loadLocalSongs(Long... params) {
			LocalSongDao dao = new LocalSongDao(appContext);
			List<LocalSongInfo> list = null;
			try {
				list = new ArrayList<LocalSongInfo>();
				List<LocalSongInfo> temp = dao.getLocalSongList(params[0]);
				for (LocalSongInfo info : temp) {
					if (info != null) {
						if (FileUtils.isFileExist(info.getRecordFile())) {
							list.add(info);
						}
					}
				}
			} catch (Exception e) {
				// A null result is treated like an empty one by handleLoadedSongs, so nothing is
				// queued.
				return null;
			} catch (OutOfMemoryError err) {
				return null;
			}
			return list;
		}

		protected void handleLoadedSongs(List<LocalSongInfo> result) {
			// Called from onPostExecute on the main thread; a null or empty list only logs.
			super.onPostExecute(result);
			if (result == null || result.size() == 0) {
				if (DebugLog.isDebug)
					DebugLog.debug("KtvUploadManager", "get localsong list is empty");
			} else {
				if (DebugLog.isDebug)
					DebugLog.debug("KtvUploadManager",
							"get localsong list size:" + result.size());
				addUploadTasksFromDb(result);
			}
		}
	}

	/*
	 * 添加数据库中的上传任务到队列：等待队列、暂停队列
	 */
	private void addUploadTasksFromDb(List<LocalSongInfo> ilist) {
		// The network is checked once, when the rows arrive, and that decides which branch handles
		// every row.
		if (!NetworkUtils.isNetworkConnected(appContext)) {
			for (LocalSongInfo info : ilist) {
				int state = info.getUploadState();
				if (DebugLog.isDebug)
					DebugLog.debug("KtvUploadManager",
							"addUploadTaskFromDB recordfile:" + info.getRecordFile());
				// Offline, rows in states 0, 1, 2 and 4 are all paused with state 4; other states
				// are dropped.
				if (state == 1 || state == 2 || state == 0 || state == 4) {// 网络断开 -----> 放入暂停队列
					UploadInfo temp = createUploadEntity(info, false);
					if (!pauseQueue.contains(temp)) {
						temp.setUploadState(4);
						pauseQueue.offer(temp);
					}
				}
			}
		} else {
			for (LocalSongInfo info : ilist) {
				int state = info.getUploadState();

				String recordFile = info.getRecordFile();
				UploadInfo temp = createUploadEntity(info, false);
				// Online, a row in state 4 is paused without resetting its state, unlike the
				// offline branch.
				if (state == 4) {// 上传暂停 ----> 放入暂停队列
					if (!pauseQueue.contains(temp)) {
						pauseQueue.offer(temp);
					}
				} else if ((state == 1 || state == 2 || state == 0)
						&& (uploadingEntity == null || !recordFile
								.equals(uploadingEntity.getFilePath()))) {// 上传等待、开始 ---> 放入等待队列
					// Rows in state 0, 1 or 2 are queued unless they are the file currently
					// uploading; rows in other states are ignored.
					addUploadTask(temp, false);
				}
			}
		}
	}

	/**
	 * 从数据库中取出数据创建上传任务
	 * 
	 * @param flag
	 *            任务是否暂停
	 */
	public UploadInfo createUploadEntity(LocalSongInfo songInfo, boolean flag) {
		// A null row yields an empty UploadInfo, not null, so callers always get an object back.
		UploadInfo uploadTaskInfo = new UploadInfo();
		if (songInfo == null) {
			return uploadTaskInfo;
		}
		// The chorus setup runs only for a chorus opus with a positive chorus opus id. If the opus
		// info or its chorus player is missing, neither the chorus fields nor serverStatus are
		// set.
		if (songInfo.getOpusType() == RecordType.CHORUS.getCode()
				&& songInfo.getChorusOpusId() > 0) {
			//从数据库查询ChorusOpusInfo
			ChorusOpusInfo chorusOpusInfo = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(songInfo.getChorusOpusId()));
			if (chorusOpusInfo != null && chorusOpusInfo.getChorusPlayer() != null) {
				String chorusParam = songInfo.getChorusParam();
				uploadTaskInfo.setChecksum(chorusParam);//合唱Param先保存在checksum
				uploadTaskInfo.setUpdateTime(chorusOpusInfo.getOpusParentId());
				uploadTaskInfo.setServerStatus(1);
				uploadTaskInfo.setBitrate(chorusOpusInfo.getSoundEffects());
				//从本地LyricEntity设置recordParam
				ChorusLyricEntity chorusLyricEntity = new Gson().fromJson(chorusParam, ChorusLyricEntity.class);
				if (chorusLyricEntity != null) {
					// A failure while building recordParam is printed and swallowed; the task is
					// still returned without recordParam.
					try {
						String recordParam = ChorusParamHelper.buildRecordParam(chorusLyricEntity, songInfo.getAdjust(), chorusOpusInfo, songInfo.getRecordFile());
						uploadTaskInfo.setRecordParam(recordParam);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Non-chorus rows take serverStatus from the allow-chorus type.
			uploadTaskInfo.setServerStatus(songInfo.getAllowChorusType());
		}
		// Each setter takes the LocalSongInfo value named on the same line;
		// createUploadEntityFromBundle fills the same setters from Bundle keys, so both builders
		// feed the same fields.
		uploadTaskInfo.setFilePath(songInfo.getRecordFile());
		uploadTaskInfo.setTaskId(songInfo.getId());
		uploadTaskInfo.setTitle(songInfo.getFileHash());
		uploadTaskInfo.setShareUrl(songInfo.getVoiceFileHash());
		uploadTaskInfo.setCreateTime(songInfo.getCreateTime());
		uploadTaskInfo.setDurationSeconds(songInfo.getChorusVoiceRatio());
		uploadTaskInfo.setResumeOffset(songInfo.getOpusId());
		uploadTaskInfo.setCoverPath(songInfo.getSongHash());
		uploadTaskInfo.setHash(songInfo.getSongName());
		uploadTaskInfo.setSongId(songInfo.getAudioEffect());
		uploadTaskInfo.setUserId(songInfo.getVoiceChange());
		uploadTaskInfo.setOpusId(songInfo.getRecordVolume());
		uploadTaskInfo.setScore(songInfo.getPlayVolume());
		uploadTaskInfo.setRhythmScore(songInfo.getPlayVolumeRate());
		uploadTaskInfo.setPitchScore(songInfo.getRecordVolumeRate());
		uploadTaskInfo.setScoreLevel(songInfo.getRenshengMove());
		uploadTaskInfo.setLyricOffset(songInfo.getAccompanyTone());

		uploadTaskInfo.setNeedsTranscode(songInfo.isNeedsTranscode());
		uploadTaskInfo.setSongInfo(SongConverter.toSongInfo(songInfo));
		uploadTaskInfo.setStartTime(songInfo.getInviteId());
		uploadTaskInfo.setChunkIndex(songInfo.getInviteStatus());
		uploadTaskInfo.setUploadUrl(songInfo.getLyricId());
		uploadTaskInfo.setErrorCode(songInfo.getAdjust());
		uploadTaskInfo.setRetryTimes(songInfo.getRetryTimes());
		uploadTaskInfo.setUploadedBytes(songInfo.getRecordStart());
		uploadTaskInfo.setTotalBytes(songInfo.getRecordEnd());
		uploadTaskInfo.setStatus(ShareTypeConverter.toShareType(songInfo
				.getOpusType()));
		uploadTaskInfo.setCoverUrl(songInfo.getAverageScore());
		uploadTaskInfo.setUploadType(songInfo.getIsSnippet());

		// This second setNeedsTranscode call replaces the value taken from isNeedsTranscode above:
		// only a recordComplete of exactly 1 gives true.
		uploadTaskInfo.setNeedsTranscode(songInfo.getRecordComplete() == 1 ? true : false);
		uploadTaskInfo.setTranscodeState(songInfo.getIsPartlyRecord());

		uploadTaskInfo.setPaused(flag);
		uploadTaskInfo.setChannelCount(songInfo.getVersionCode());
		String sValume = songInfo.getPkVolumeRate();
		// An empty volume string leaves the default volume; text that does not parse falls back to
		// 0.0f, so "abc" gives 0.0.
		if (!StringUtils.isEmpty(sValume)) {
			float volumeRate = StringUtils.parseFloat(
					sValume, 0.0f);
			uploadTaskInfo.setVolume(volumeRate);
		}

		String sentenceScoreJson = songInfo.getSentenceScoreJson();// 句子得分
		// The sentence-score JSON is parsed and re-encoded, and the encoded string is stored in
		// remoteKey.
		if (!StringUtils.isEmpty(sentenceScoreJson)) {
			String encodeSentenceScore = SongScoreHelper
					.getEncodeSentenceScore(SongScoreHelper
							.toSongScoreCollectFromJson(sentenceScoreJson));
			uploadTaskInfo.setRemoteKey(encodeSentenceScore);
		}
		return uploadTaskInfo;
	}

	/**
	 * 从Bundle中取数据赋值给上传对象
	 */
	public UploadInfo createUploadEntityFromBundle(Bundle extras,
			SongInfo songInfo) {
		// Missing keys take the Bundle defaults: 0, null or false, depending on the getter used.
		UploadInfo uploadTaskInfo = new UploadInfo();
		uploadTaskInfo.setFilePath(extras.getString("recordFile"));// 音频文件地址

		uploadTaskInfo.setTaskId(extras.getInt("id")); // 任务id
		uploadTaskInfo.setTitle(extras.getString("fileHash")); // 上传文件hash
		uploadTaskInfo.setShareUrl(extras.getString("voiceFileHash"));// 录音文件hash
		uploadTaskInfo.setResumeOffset(extras.getLong("opusid")); // 录音id
		uploadTaskInfo.setCoverPath(extras.getString("songHash"));// 歌曲hash
		uploadTaskInfo.setHash(extras.getString("songName")); // 歌曲名
		uploadTaskInfo.setSongId(extras.getInt("audioeffect"));
		uploadTaskInfo.setUserId(extras.getInt("audio_voice_change"));
		uploadTaskInfo.setOpusId(extras.getInt("audio_record_volume"));
		uploadTaskInfo.setScore(extras.getInt("audio_play_volume"));
		uploadTaskInfo.setRhythmScore(extras
				.getFloat("audio_play_play_volume_rate"));
		uploadTaskInfo.setPitchScore(extras
				.getFloat("audio_play_record_volume_rate"));
		uploadTaskInfo.setScoreLevel(extras
				.getInt("audio_rensheng_move"));

		uploadTaskInfo.setLyricOffset(extras.getInt("audio_accompany_tone"));
		uploadTaskInfo.setSongInfo(songInfo);
		uploadTaskInfo.setStartTime(extras.getLong("inviteId"));
		uploadTaskInfo.setChunkIndex(extras.getInt("inviteStatus"));
		uploadTaskInfo.setUploadUrl(extras.getString("lyricId"));
		uploadTaskInfo.setErrorCode(extras.getInt("adjust"));
		uploadTaskInfo.setRetryTimes(extras.getInt(KtvIntent.RETRY_TIMES));
		uploadTaskInfo.setUploadedBytes(extras.getLong("recordStart"));
		uploadTaskInfo.setTotalBytes(extras.getLong("recordEnd"));
		uploadTaskInfo.setStatus(extras.getInt("opusType"));
		uploadTaskInfo
				.setServerStatus(extras.getInt("allowChorusType"));
		uploadTaskInfo.setUpdateTime(extras.getLong("opusParentId"));
		//取出param用
		ChorusLyricEntity chorusLyricEntity = (ChorusLyricEntity) extras.getParcelable(KtvIntent.CHORUS_LYRIC_ENTITY);
		ChorusOpusInfo chorusOpusInfo = (ChorusOpusInfo) extras.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
		//合唱则校正param
		if (chorusLyricEntity != null && chorusOpusInfo != null && chorusOpusInfo.getChorusPlayer() != null) {
			// Chorus fields are set only when both parcelables are present and the opus has a
			// chorus player. If building recordParam throws, checksum stays set but bitrate is
			// skipped, and the fields after the try are still filled.
			try {
				uploadTaskInfo.setChecksum(new Gson().toJson(chorusLyricEntity));
				String recordParam = ChorusParamHelper.buildRecordParam(chorusLyricEntity, extras.getInt("adjust"), chorusOpusInfo, extras.getString("recordFile"));
				uploadTaskInfo.setRecordParam(recordParam);
				uploadTaskInfo.setBitrate(chorusOpusInfo.getSoundEffects());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		uploadTaskInfo.setDurationSeconds(extras
				.getDouble("chorus_voice_ratio"));
		uploadTaskInfo.setCoverUrl(extras
				.getString("song_averageScore"));// 平均分
		uploadTaskInfo.setUploadType(extras.getInt("isSnippet")); // 是否是片段
		uploadTaskInfo.setNeedsTranscode(extras.getBoolean("is_record_complete")); // 是否完整录制
		uploadTaskInfo.setTranscodeState(extras.getInt("isPartlyRecord"));
		uploadTaskInfo.setChannelCount(extras.getInt("versionCode"));
		// Always paused, unlike createUploadEntity, where the caller chooses through flag.
		uploadTaskInfo.setPaused(true);
		String sVolume = extras.getString("pkVolumeRate");

		if (!StringUtils.isEmpty(sVolume)) {
			float volumeRate = StringUtils.parseFloat(sVolume, 0.0f);
			uploadTaskInfo.setVolume(volumeRate);
		}

		// The sentence score is copied as given, without the decoding and encoding that
		// createUploadEntity applies.
		uploadTaskInfo.setRemoteKey(extras.getString("SentenceScore"));
		uploadTaskInfo.setStartOffset(extras.getFloat("longitudeT"));
		uploadTaskInfo.setEndOffset(extras.getFloat("latitudeT"));
		uploadTaskInfo.setLrcPath(extras.getString("communityCode"));
		uploadTaskInfo.setAccompanimentPath(extras.getString("communityName"));

		return uploadTaskInfo;
	}
}
