package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A part of a screen with its own views and work. Its fragment hands it the life-cycle steps once it
 * is added with {@link KtvBaseFragment#addDelegate(Object)}.
 */
public class BaseDelegate {

	protected KtvBaseFragment fragment;
	protected Activity activity;
	/** The screen's activity (null when the delegate was made from a context that is none). */
	protected Activity context;
	protected KtvBaseFragment host;
	protected Activity mActivity;
	/** True from creation until onDestroy. */
	protected boolean isAttached = true;
	/** True while the screen is resumed (onResume until onPause). */
	protected boolean fragmentVisible;
	/** The same state under the names some delegates read: true until the screen is destroyed. */
	protected boolean attached = true;
	protected boolean alive = true;
	protected boolean isAlive = true;
	protected boolean mAlive = true;
	protected boolean active = true;
	protected boolean isActive = true;
	/** True while the screen is paused (onPause until onResume). */
	protected boolean paused;
	protected boolean isPause;
	protected boolean isPaused;
	protected Context mContext;
	private Handler handler;

	public BaseDelegate(KtvBaseFragment fragment) {
		this.fragment = fragment;
		this.host = fragment;
		if (fragment != null) {
			this.activity = fragment.getActivity();
			this.context = activity;
		}
		this.mActivity = activity;
		this.mContext = context;
	}

	public BaseDelegate(Context context) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.context = activity;
		}
		this.mActivity = activity;
		this.mContext = context;
	}

	public KtvBaseFragment getFragment() {
		return fragment;
	}

	public KtvBaseFragment getHost() {
		return fragment;
	}

	public KtvBaseFragment getHostFragment() {
		return fragment;
	}

	public KtvBaseFragment getOwnerFragment() {
		return fragment;
	}

	public Activity getActivity() {
		if (fragment != null && fragment.getActivity() != null) {
			return fragment.getActivity();
		}
		return activity;
	}

	public Activity getHostActivity() {
		return getActivity();
	}

	public Context getContext() {
		Activity a = getActivity();
		return a != null ? a : mContext;
	}

	/** A handler on the main thread, shared by this delegate's posts. */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	public Handler getMainHandler() {
		return getHandler();
	}

	public void postDelayed(Runnable r, long delayMillis) {
		getHandler().postDelayed(r, delayMillis);
	}

	public void post(Runnable r) {
		getHandler().post(r);
	}

	public void removeCallbacks(Runnable r) {
		getHandler().removeCallbacks(r);
	}

	public boolean isAlive() {
		return fragment == null ? activity != null && !activity.isFinishing() : fragment.isAlive();
	}

	// ---- life cycle, handed on by the fragment ----

	public void onViewCreated(View view) {
	}

	public void onNewBundle(Bundle bundle) {
	}

	/** The screen's activity got a new intent (e.g. back from the host's login). */
	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
	}

	public void onResume() {
		fragmentVisible = true;
		paused = false;
		isPause = false;
		isPaused = false;
	}

	public void onFragmentResume() {
	}

	public void onFragmentPause() {
	}

	public void onPause() {
		fragmentVisible = false;
		paused = true;
		isPause = true;
		isPaused = true;
	}

	public void onStop() {
	}

	public void onSkinAllChanged() {
	}

	public void onDestroyView() {
	}

	/** Drops the posts still waiting; subclasses release their own work and call super. */
	public void onDestroy() {
		isAttached = false;
		release();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/** Ends the delegate's work: it is no longer attached, alive or active. Subclasses call super. */
	public void release() {
		attached = false;
		alive = false;
		isAlive = false;
		mAlive = false;
		active = false;
		isActive = false;
	}

	/** Finds the delegate's views in the screen's view; the screen calls it once its view exists. */
	public void bindView(View view) {
	}
}
