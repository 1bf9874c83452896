package com.zaltatro.ktv.android.common.task;

import android.content.Context;
import android.util.Log;

import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;

/**
 * Locates the device for the page that asks: one request at a time, on a location helper of its
 * own. The page's callback hears the city or the failure, unless the page cancelled the task.
 */
public class RemoteTaskManager {

	private static final String TAG = "RemoteTaskManager";

	private static volatile RemoteTaskManager instance;

	private final LocationHelper locationHelper;
	private volatile TaskListener.Callback callback;
	private volatile boolean finished;
	private String source;

	/** Set by a page that goes away: the answer of the running request is then dropped. */
	public volatile boolean cancelled;

	private RemoteTaskManager(Context context) {
		locationHelper = LocationHelper.create(context);
		locationHelper.setListener(new LocationResult.Listener() {
			@Override
			public void onLocated(LocationResult.Location location, int code) {
				finished = true;
				TaskListener.Callback target = callback;
				if (cancelled || target == null) {
					return;
				}
				TaskListener.Result result = new TaskListener.Result();
				result.cityName = location.cityName;
				target.onLocated(result, code);
			}

			@Override
			public void onLocateFailed(int code) {
				finished = true;
				Log.w(TAG, source + ": no location (" + code + ")");
				TaskListener.Callback target = callback;
				if (!cancelled && target != null) {
					target.onFailed(code);
				}
			}
		});
	}

	public static RemoteTaskManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RemoteTaskManager.class) {
				if (instance == null) {
					instance = new RemoteTaskManager(context);
				}
			}
		}
		return instance;
	}

	/** The page that hears the next answer (null: nobody). */
	public void setCallback(TaskListener.Callback callback) {
		this.callback = callback;
	}

	/** Starts locating for the page whose statistics source is given; a running request is not started twice. */
	public void start(String source) {
		this.source = source;
		cancelled = false;
		finished = false;
		locationHelper.start();
	}

	/** Whether the last request has answered. */
	public boolean isFinished() {
		return finished;
	}
}
