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
	/** The screen is shown (between onResume and onPause); hidden is the opposite. */
	protected boolean visible = true;
	protected boolean hidden;
	protected boolean isPause;
	protected boolean isPaused;
	protected Context mContext;
	/** The screen's page key: events a delegate posts carry it, so only its own screen reacts. */
	protected String pageKey;
	/** The same as a number: the screen's identity, carried by the events its delegates post. */
	protected int pageId;
	/** True once the delegate is destroyed (onDestroy), under the names delegates read. */
	protected boolean destroyed;
	protected boolean isDestroyed;
	protected boolean finishing;
	/** Set once onDestroy ran (under the name some delegates read). */
	protected boolean onDestroy;
	/** Set once the screen was paused at least once. */
	protected boolean hasPause;
	/** True once the delegate's work is ended (release): it no longer acts on events. */
	protected boolean isInactive;
	/** Set while the delegate's page is covered and its events are held off. */
	private boolean eventsHeld;
	/** The screen's view the delegate found its views in. */
	private View delegateView;
	private Handler handler;
	/** The screen's view the delegate's views are in (set by onViewCreated, bindViews, initView). */
	protected View rootView;
	/** The screen, under the names the live delegates use. */
	protected KtvBaseFragment delegateFragment;
	protected java.lang.ref.WeakReference<KtvBaseFragment> mFragmentRef;
	protected java.lang.ref.WeakReference<KtvBaseFragment> fragmentRef;
	protected Activity hostActivity;

	public BaseDelegate(KtvBaseFragment fragment) {
		this.fragment = fragment;
		this.host = fragment;
		if (fragment != null) {
			this.pageKey = fragment.getPageKey();
			this.pageId = System.identityHashCode(fragment);
			this.activity = fragment.getActivity();
			this.context = activity;
		}
		this.mActivity = activity;
		this.mContext = context;
		this.delegateFragment = fragment;
		this.mFragmentRef = new java.lang.ref.WeakReference<KtvBaseFragment>(fragment);
		this.fragmentRef = mFragmentRef;
		this.hostActivity = activity;
		autoRegisterEventBus();
	}

	public BaseDelegate(Context context) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.context = activity;
		}
		this.mActivity = activity;
		this.mContext = context;
		this.mFragmentRef = new java.lang.ref.WeakReference<KtvBaseFragment>(null);
		this.fragmentRef = mFragmentRef;
		this.hostActivity = activity;
		autoRegisterEventBus();
	}

	private void autoRegisterEventBus() {
		if (isAutoRegisterEventBus()) {
			com.zaltatro.ktv.framework.common.util.EventSubscribers.register(this);
		}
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

	/** The screen the delegate works for (the adapters of its lists are built on it). */
	public KtvBaseFragment getHostContext() {
		return fragment;
	}

	/** A handler on the main thread, shared by this delegate's posts. */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(android.os.Message msg) {
					handlerMessageDelegate(msg);
					return true;
				}
			});
		}
		return handler;
	}

	/** Messages sent to {@link #getHandler()} (e.g. results held until the screen's first start). */
	public void handlerMessageDelegate(android.os.Message msg) {
	}

	/** The screen's main-thread handler (the delegate's own when it has no screen). */
	public Handler getUiHandler() {
		return fragment != null ? fragment.getUiHandler() : getHandler();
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

	/** A popup the delegate showed has closed. */
	public void onPopupDismissed() {
	}

	public void onViewCreated(View view) {
		if (view != null) {
			delegateView = view;
			rootView = view;
		}
	}

	/** Binds the delegate to the views under rootView. */
	public void initView(View rootView) {
		onViewCreated(rootView);
	}

	/** The delegate's views are attached under v. */
	public void attachView(View v) {
		onViewCreated(v);
	}

	public View getRootView() {
		return rootView != null ? rootView : getContentView();
	}

	/** A main-thread handler whose messages go to the delegate when it is a Handler.Callback. */
	protected Handler createMainHandler() {
		if (this instanceof Handler.Callback) {
			return new Handler(Looper.getMainLooper(), (Handler.Callback) this);
		}
		return new Handler(Looper.getMainLooper());
	}

	protected android.os.Message createMessage(int what, Object obj) {
		return obtainMessage(what, obj);
	}

	public static android.os.Message obtainMessage(int what, Object obj) {
		android.os.Message msg = android.os.Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	public View getContentView() {
		if (delegateView == null && fragment != null) {
			return fragment.getView();
		}
		return delegateView;
	}

	/** The activity to show things in, or null once it is finishing. */
	public Activity getActivityForUi() {
		Activity a = getActivity();
		return a == null || a.isFinishing() ? null : a;
	}

	/** The screen is being created (the delegate is made in the screen's onCreate). */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onFragmentCreate() {
	}

	public void onFragmentCreate(Bundle savedInstanceState) {
		onFragmentCreate();
	}

	/** Called with onStart. */
	public void onFragmentStart() {
	}

	/** Called with onNewIntent. */
	public void onFragmentNewIntent(Intent intent) {
	}

	/** The screen shows another item now; the delegate drops what it showed. */
	public void onReset() {
	}

	/** The user signed in while the screen is open. */
	public void onLogin() {
	}

	/** The user signed out while the screen is open. */
	public void onLogout() {
	}

	/** Called with onDestroy, before the delegate's work ends. */
	public void onFragmentDestroy() {
	}

	/** The screen saves its state (views such as maps keep theirs in outState). */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onNewBundle(Bundle bundle) {
		onNewArguments(bundle);
	}

	/** The screen was opened again with new arguments (called with onNewBundle). */
	public void onNewArguments(Bundle args) {
	}

	/** The screen's activity got a new intent (e.g. back from the host's login). */
	public void onNewIntent(Intent intent) {
		onFragmentNewIntent(intent);
	}

	public void onStart() {
		onFragmentStart();
	}

	public void onResume() {
		fragmentVisible = true;
		visible = true;
		hidden = false;
		paused = false;
		isPause = false;
		isPaused = false;
	}

	public void onFragmentResume() {
		// Shown again: the delegate hears events again (see onFragmentPause).
		if (eventsHeld && !released && !fragment.isHidden()) {
			eventsHeld = false;
			com.zaltatro.ktv.framework.common.util.EventSubscribers.register(this);
		}
	}

	/** The page holding the delegate is shown (again) to the user. */
	public void onPageShow() {
	}

	/**
	 * A page covered by a next page of its own kind stops hearing events until it is shown again:
	 * the events their delegates post (e.g. the opus info loaded) are meant for the page in front.
	 * A page covered by another kind of page hears on: that page posts what it is for (a song
	 * picked on the search page over a live room).
	 */
	public void onFragmentPause() {
		if (isAutoRegisterEventBus() && fragment != null && fragment.isHidden()
				&& de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			eventsHeld = true;
			com.zaltatro.ktv.framework.common.util.EventSubscribers.unregister(this);
			// The page in front is added after this one is hidden.
			post(new Runnable() {
				@Override
				public void run() {
					if (eventsHeld && !released && !fragment.getClass().isInstance(
							fragment.getFragmentManager().findFragmentById(fragment.getId()))) {
						eventsHeld = false;
						com.zaltatro.ktv.framework.common.util.EventSubscribers.register(BaseDelegate.this);
					}
				}
			});
		}
	}

	public void onPause() {
		fragmentVisible = false;
		visible = false;
		hidden = true;
		paused = true;
		isPause = true;
		isPaused = true;
		hasPause = true;
	}

	public void onStop() {
	}

	/** A phone call or another player took the audio focus; subclasses pause. */
	public void onInterrupt(int interruptType, String reason) {
	}

	public void onSkinAllChanged() {
		updateSkin();
		onSkinChanged();
	}

	/** The skin changed; delegates re-tint what they drew themselves. */
	public void onSkinChanged() {
	}

	/** Applies the current skin to the delegate's views (on every skin change). */
	public void updateSkin() {
	}

	/** Removes the views the delegate added (e.g. before it renders anew). */
	public void clearViews() {
	}

	/**
	 * Whether the base puts the delegate on the event bus (when it has event methods) until it is
	 * released; delegates that register themselves answer false.
	 */
	protected boolean isAutoRegisterEventBus() {
		return true;
	}

	public void onDestroyView() {
	}

	/** Drops the posts still waiting; subclasses release their own work and call super. */
	public void onDestroy() {
		onFragmentDestroy();
		onDestroy = true;
		destroyed = true;
		isDestroyed = true;
		finishing = true;
		isAttached = false;
		release();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/** Set once {@link #release()} has run. */
	protected boolean released;

	/** Ends the delegate's work: it is no longer attached, alive or active. Subclasses call super. */
	public void release() {
		released = true;
		attached = false;
		alive = false;
		isAlive = false;
		mAlive = false;
		active = false;
		isActive = false;
		isInactive = true;
		com.zaltatro.ktv.framework.common.util.EventSubscribers.unregister(this);
		onRelease();
	}

	/** The screen saves its state; the delegate adds what it needs to restore itself. */
	public void onSaveState(Bundle outState) {
	}

	/** The screen is re-created with the state saved by onSaveState. */
	public void onRestoreState(Bundle savedState) {
	}

	/** A user signed in while the delegate's screen is open. */
	public void onLoginSuccess() {
	}

	/** Called by release(); subclasses free what they hold. */
	public void onRelease() {
	}

	/** Finds the delegate's views in the screen's view; the screen calls it once its view exists. */
	public void bindView(View view) {
		if (view != null) {
			delegateView = view;
			rootView = view;
		}
	}
}
