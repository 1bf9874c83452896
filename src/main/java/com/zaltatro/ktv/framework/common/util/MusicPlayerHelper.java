package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.common.entity.KtvPluginLoad;

import net.jaltador.small.a.f;
import net.jaltador.small.g;

import rx.subjects.AsyncSubject;

/**
 * Loading of the KTV second plugin through the host's plug-in loader. A load ends with one
 * {@link KtvPluginLoad} on the load observable, which keeps it for later subscribers.
 * {@link #pluginLoadCode} is 0 while no load failed, and the failure code of the last load otherwise.
 */
public class MusicPlayerHelper {
	public static volatile int pluginLoadCode = 0;

	private static volatile boolean pluginReady = false;
	private static AsyncSubject<KtvPluginLoad> loadSubject;
	private static long loadStartTime;
	private static long lastLoadDuration;

	private MusicPlayerHelper() {
	}

	public static boolean isPluginReady() {
		return pluginReady;
	}

	public static boolean isReady() {
		return isPluginReady();
	}

	public static void prepare(Context context, boolean force) {
		loadPlugin(context, force);
	}

	/**
	 * Asks the host loader for the plugin unless it is ready already (force loads it again). The
	 * result goes to the current load observable.
	 */
	public static void loadPlugin(Context context, boolean force) {
		AsyncSubject<KtvPluginLoad> subject;
		synchronized (MusicPlayerHelper.class) {
			if (pluginReady && !force) {
				subject = getLoadObservable();
				if (!subject.hasCompleted()) {
					subject.onNext(new KtvPluginLoad("load:ready", true));
					subject.onCompleted();
				}
				return;
			}
			if (loadSubject == null || loadSubject.hasCompleted() || loadSubject.hasThrowable()) {
				loadSubject = AsyncSubject.create();
			}
			subject = loadSubject;
		}
		Context appContext = context != null ? context.getApplicationContext() : KGCommonApplication.getContext();
		boolean loaded = false;
		try {
			loaded = f.a(appContext).c(g.w);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		pluginReady = loaded;
		pluginLoadCode = loaded ? 0 : 1;
		subject.onNext(new KtvPluginLoad(force ? "load:force" : "load", loaded));
		subject.onCompleted();
	}

	/**
	 * The observable of the current load; a new one when no load ran yet.
	 */
	public static synchronized AsyncSubject<KtvPluginLoad> getLoadObservable() {
		if (loadSubject == null) {
			loadSubject = AsyncSubject.create();
		}
		return loadSubject;
	}

	/**
	 * An observable that gives this result at once (or fails, when failed is set).
	 */
	public static AsyncSubject<KtvPluginLoad> createLoadObservable(boolean failed, KtvPluginLoad load) {
		AsyncSubject<KtvPluginLoad> subject = AsyncSubject.create();
		if (failed) {
			subject.onError(new IllegalStateException("ktv plugin load failed: " + (load != null ? load.getFrom() : "")));
		} else {
			subject.onNext(load);
			subject.onCompleted();
		}
		return subject;
	}

	/**
	 * Marks the start of creating the plugin's entry object.
	 */
	public static synchronized void prepareLoad() {
		loadStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Called after the plugin's entry object was asked for; keeps how long it took.
	 */
	public static synchronized void onModuleLoaded(Context context) {
		if (loadStartTime > 0) {
			lastLoadDuration = SystemClock.elapsedRealtime() - loadStartTime;
			loadStartTime = 0;
		}
	}

	public static synchronized long getLastLoadDuration() {
		return lastLoadDuration;
	}
}
