package com.zaltatro.ktv.android.common.service;

import android.content.Context;

/**
 * Keeps the state of the module's message service: whether it runs, whether the message lists
 * must be fetched again, and the time of the newest message seen. The static calls act on the one
 * instance made by {@link #init(Context)}.
 */
public class ServiceManager {

	private static ServiceManager sInstance;

	private final Context context;
	private boolean started;
	private boolean refreshFlag;
	private long lastMsgTime;
	private int syncCount;

	private ServiceManager(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

	public static synchronized ServiceManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ServiceManager(context);
		}
		return sInstance;
	}

	public static ServiceManager get(Context context) {
		return getInstance(context);
	}

	public static void init(Context context) {
		getInstance(context);
	}

	private static synchronized ServiceManager current() {
		return sInstance;
	}

	/** Starts the service (after {@link #init(Context)}); the lists are fetched again. */
	public static void start() {
		ServiceManager m = current();
		if (m != null) {
			synchronized (m) {
				m.started = true;
				m.refreshFlag = true;
			}
		}
	}

	/** Asks for the message lists to be fetched again. */
	public static void refresh() {
		ServiceManager m = current();
		if (m != null) {
			synchronized (m) {
				m.refreshFlag = true;
			}
		}
	}

	/** Asks for the state to be synchronised with the server on the next round. */
	public static void sync() {
		ServiceManager m = current();
		if (m != null) {
			synchronized (m) {
				m.syncCount++;
				m.refreshFlag = true;
			}
		}
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void setRefreshFlag(boolean refresh) {
		refreshFlag = refresh;
	}

	public synchronized boolean isRefreshFlag() {
		return refreshFlag;
	}

	public synchronized int getSyncCount() {
		return syncCount;
	}

	/** Keeps the newest message time; an older time is ignored. */
	public synchronized void setLastMsgTime(long time) {
		if (time > lastMsgTime) {
			lastMsgTime = time;
		}
	}

	public synchronized long getLastMsgTime() {
		return lastMsgTime;
	}

	public Context getContext() {
		return context;
	}

	/** Stops the service and forgets its state; the next init makes a new one. */
	public void release() {
		synchronized (ServiceManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		synchronized (this) {
			started = false;
			refreshFlag = false;
			lastMsgTime = 0;
			syncCount = 0;
		}
	}
}
