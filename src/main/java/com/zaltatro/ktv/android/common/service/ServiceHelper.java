package com.zaltatro.ktv.android.common.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the work handed to the module's service while it is bound; {@link #clear()} drops what has
 * not run when the module is released.
 */
public class ServiceHelper {

	private static ServiceHelper sInstance;

	private final List<Runnable> pending = new ArrayList<Runnable>();

	private ServiceHelper() {
	}

	public static synchronized ServiceHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ServiceHelper();
		}
		return sInstance;
	}

	public synchronized void post(Runnable task) {
		if (task != null) {
			pending.add(task);
		}
	}

	/** Runs and forgets the work waiting for the service. */
	public void runPending() {
		List<Runnable> tasks;
		synchronized (this) {
			tasks = new ArrayList<Runnable>(pending);
			pending.clear();
		}
		for (Runnable r : tasks) {
			r.run();
		}
	}

	public synchronized int getPendingCount() {
		return pending.size();
	}

	public synchronized void clear() {
		pending.clear();
	}
}
