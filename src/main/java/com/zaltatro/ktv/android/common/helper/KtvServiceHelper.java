package com.zaltatro.ktv.android.common.helper;

import android.content.Context;

import com.zaltatro.ktv.framework.service.KtvServiceUtil;

/**
 * Binds the module's background service ({@link KtvServiceUtil}) for a page: the bind state is 0
 * until a bind is accepted, then 1; the listener hears each change.
 */
public class KtvServiceHelper {

	private static KtvServiceHelper instance;

	private final Context context;
	private int bindState;
	private KtvServiceCallbacks.OnServiceListener serviceListener;

	private KtvServiceHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized KtvServiceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new KtvServiceHelper(context);
		}
		return instance;
	}

	public int getBindState() {
		return bindState;
	}

	/** Whether the service may be bound again by itself when its connection is lost. */
	public void setAutoBind(boolean autoBind) {
		KtvServiceUtil.setExited(!autoBind);
	}

	public void setServiceListener(KtvServiceCallbacks.OnServiceListener listener) {
		this.serviceListener = listener;
	}

	/** Binds the service for the page named by tag. */
	public void bindService(String tag) {
		bindState = KtvServiceUtil.bindToService(context) ? 1 : 0;
		if (serviceListener != null) {
			serviceListener.onStateChanged(bindState);
		}
	}
}
