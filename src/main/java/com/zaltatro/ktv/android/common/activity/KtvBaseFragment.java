package com.zaltatro.ktv.android.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the module's screens: a support fragment on the host's fragment base, with the title bar
 * ({@link TitleDelegate}), the screen's delegates and a progress dialog.
 */
public abstract class KtvBaseFragment extends AbsFrameworkFragment {

	protected FragmentActivity context;
	protected FragmentActivity activity;
	protected FragmentActivity mContext;
	protected FragmentActivity mActivity;
	protected FragmentActivity hostActivity;
	/** True between onPause and the next onResume (both names are read by the screens). */
	public boolean isPaused;
	public boolean paused;
	/** Set once the screen is being closed (finish asked for). */
	public boolean isExiting;
	/** Set once the screen is closed for good (finished or destroyed). */
	public boolean closed;
	/** Set once the screen is destroyed. */
	public boolean destroyed;
	/** The host activity too, under the name some list screens use. */
	protected FragmentActivity roomListEntity;

	private TitleDelegate titleDelegate;
	private boolean titleDelegateEnabled;
	private final List<Object> delegates = new ArrayList<Object>();
	protected Handler uiHandler;
	/** The screen's main-thread handler ({@link #getUiHandler()}) under the names screens use. */
	protected Handler handler = getUiHandler();
	protected Handler mHandler = handler;
	private ProgressDialog progressDialog;
	private String pageKey;

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		FragmentActivity a = getActivity();
		context = a;
		activity = a;
		mContext = a;
		mActivity = a;
		hostActivity = a;
		roomListEntity = a;
		registerDownloadReceiver();
	}

	// ---- downloads ----

	private BroadcastReceiver downloadReceiver;

	private void registerDownloadReceiver() {
		if (downloadReceiver != null) {
			return;
		}
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				if (intent == null || !isAdded()) {
					return;
				}
				KtvDownloadInfo info = intent.getParcelableExtra(DownloadManager.EXTRA_DOWNLOAD_INFO);
				if (info != null) {
					dispatchDownloadInfo(info);
				}
			}
		};
		BroadcastHelper.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD));
	}

	/** Every change of a download reaches the screen through each of the hooks below. */
	protected void dispatchDownloadInfo(KtvDownloadInfo info) {
		onDownloadInfoChanged(info);
		onDownloadInfoUpdated(info);
		onDownloadInfoUpdate(info);
		onDownloadUpdate(info);
		onDownloadEvent(info);
		onDownloadInfo(info);
	}

	protected void onDownloadInfoChanged(KtvDownloadInfo info) {
	}

	protected void onDownloadInfoUpdated(KtvDownloadInfo info) {
	}

	protected void onDownloadInfoUpdate(KtvDownloadInfo info) {
	}

	protected void onDownloadUpdate(KtvDownloadInfo info) {
	}

	protected void onDownloadEvent(KtvDownloadInfo info) {
	}

	protected void onDownloadInfo(KtvDownloadInfo info) {
	}

	/** Declared here too, so a screen may pass a skin change on to its child screens. */
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (titleDelegate != null) {
			titleDelegate.attach(view);
		}
	}

	// ---- title ----

	/** Turns the title bar on; {@link #initDelegates()} then puts it into the screen's view. */
	public void enableTitleDelegate() {
		titleDelegateEnabled = true;
		if (titleDelegate == null) {
			titleDelegate = new TitleDelegate(this);
		}
	}

	public boolean isTitleDelegateEnabled() {
		return titleDelegateEnabled;
	}

	/** The title bar; never null (a screen that did not enable it still gets a detached one). */
	public TitleDelegate getTitleDelegate() {
		if (titleDelegate == null) {
			titleDelegate = new TitleDelegate(this);
		}
		return titleDelegate;
	}

	/** Builds the enabled parts: the title bar goes into the screen's view. */
	public void initDelegates() {
		if (titleDelegateEnabled && getView() != null) {
			getTitleDelegate().attach(getView());
		}
	}

	// ---- delegates ----

	/** Adds a part of the screen; a {@link BaseDelegate} is handed the life-cycle steps. */
	public void addDelegate(Object delegate) {
		if (delegate != null && !delegates.contains(delegate)) {
			delegates.add(delegate);
		}
	}

	public void registerDelegate(Object delegate) {
		addDelegate(delegate);
	}

	public void addHelper(Object helper) {
		addDelegate(helper);
	}

	/** A presenter follows the screen's life cycle like a delegate. */
	public void addPresenter(Object presenter) {
		addDelegate(presenter);
	}

	public void registerHelper(Object helper) {
		addDelegate(helper);
	}

	public void removeDelegate(Object delegate) {
		delegates.remove(delegate);
	}

	private List<BaseDelegate> baseDelegates() {
		List<BaseDelegate> list = new ArrayList<BaseDelegate>();
		for (Object o : delegates) {
			if (o instanceof BaseDelegate) {
				list.add((BaseDelegate) o);
			}
		}
		return list;
	}

	@Override
	public void onStart() {
		super.onStart();
		for (BaseDelegate d : baseDelegates()) {
			d.onStart();
		}
	}

	@Override
	public void onResume() {
		isPaused = false;
		paused = false;
		super.onResume();
		for (BaseDelegate d : baseDelegates()) {
			d.onResume();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		for (BaseDelegate d : baseDelegates()) {
			d.onFragmentResume();
		}
	}

	/** Called by a tab container when this screen's page becomes the visible one. */
	protected void onFragmentVisible() {
	}

	@Override
	public void onFragmentPause() {
		for (BaseDelegate d : baseDelegates()) {
			d.onFragmentPause();
		}
		super.onFragmentPause();
	}

	@Override
	public void onPause() {
		isPaused = true;
		paused = true;
		for (BaseDelegate d : baseDelegates()) {
			d.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		for (BaseDelegate d : baseDelegates()) {
			d.onStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		dismissProgressDialog();
		for (BaseDelegate d : baseDelegates()) {
			d.onDestroyView();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		for (BaseDelegate d : baseDelegates()) {
			d.onDestroy();
		}
		delegates.clear();
		destroyed = true;
		closed = true;
		if (downloadReceiver != null) {
			BroadcastHelper.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	// ---- threads ----

	/** A handler on the main thread whose posts end with the screen. */
	public Handler getUiHandler() {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(android.os.Message msg) {
					KtvBaseFragment.this.handleMessage(msg);
					return true;
				}
			});
		}
		return uiHandler;
	}

	/** Messages sent to {@link #getUiHandler()}; the screen handles those it sends. */
	protected void handleMessage(android.os.Message msg) {
	}

	public Handler getUIHandler() {
		return getUiHandler();
	}

	public Handler getHandler() {
		return getUiHandler();
	}

	/** Opens another screen in place of this one. */
	public void replaceFragment(Class<?> clazz, Bundle bundle) {
		startFragment(clazz, bundle);
		finish();
	}

	public Activity getHostActivity() {
		return getActivity();
	}

	public String getPageKey() {
		return pageKey == null ? getClass().getName() : pageKey;
	}

	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

	// ---- progress ----

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		Activity a = getActivity();
		if (a == null || a.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(a);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message == null ? "" : message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public boolean isProgressDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window was already gone
			}
		}
	}

	public void showLoadingDialog() {
		showProgressDialog();
	}

	public void showLoadingDialog(boolean cancelable) {
		showProgressDialog(null, cancelable);
	}

	public void showLoadingDialog(String message) {
		showProgressDialog(message);
	}

	public void showLoadingDialog(Context ctx, String message) {
		showProgressDialog(message);
	}

	public void dismissLoadingDialog() {
		dismissProgressDialog();
	}

	public void setShowProgress(boolean show) {
		if (show) {
			showProgressDialog();
		} else {
			dismissProgressDialog();
		}
	}

	// ---- leaving ----

	public void closePage() {
		finish();
	}

	@Override
	public void finish() {
		isExiting = true;
		closed = true;
		super.finish();
	}

	public void closeFragment() {
		finish();
	}

	public void finishFragment() {
		finish();
	}

	// ---- what the host's screen frame asks of a screen ----

	/** Whether the title bar shows its menu button; screens without a menu answer false. */
	public boolean hasMenu() {
		return true;
	}

	/** Whether the player's mini bar is shown under this screen. */
	public boolean hasKtvMiniBar() {
		return false;
	}

	/** Whether the screen can be closed by sliding it aside. */
	public boolean canSlide() {
		return true;
	}

	/** The screen is opened again with a new intent while it is on top. */
	public void onNewIntent(android.content.Intent intent) {
	}

	/** The screen is opened again with new arguments while it is on top. */
	public void onNewBundle(Bundle bundle) {
	}

	/** The title bar's search button was tapped. */
	protected void onSearchClick() {
	}

	public void scrollToTop() {
	}

	/** Whether the host's side menu is open over this screen. */
	public boolean isMenuOpen() {
		return false;
	}

	// ---- views the slide-to-close gesture leaves alone (e.g. horizontal scrollers) ----

	private final List<View> ignoredViews = new ArrayList<View>();

	public void addIgnoredView(View view) {
		if (view != null && !ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	public List<View> getIgnoredViews() {
		return ignoredViews;
	}

	private com.zaltatro.common.base.ViewPagerFrameworkDelegate frameworkDelegate;

	/** The host's page delegate; the type is the caller's (screens may answer their own delegate). */
	@SuppressWarnings("unchecked")
	public <T> T getDelegate() {
		if (frameworkDelegate == null) {
			frameworkDelegate = new com.zaltatro.common.base.ViewPagerFrameworkDelegate();
		}
		return (T) frameworkDelegate;
	}

	/** Identifies this screen as the container of the videos it opens (sent back in their events). */
	public int getContainerId() {
		return System.identityHashCode(this);
	}

	// ---- messages held until the screen's first start ----

	private final List<android.util.Pair<Handler, android.os.Message>> firstStartMessages =
			new ArrayList<android.util.Pair<Handler, android.os.Message>>();

	/** Sends the message now if the screen has had its first start, else right after it. */
	public void sendMessageExcuteAfterFirstStart(Handler handler, android.os.Message msg) {
		if (handler == null || msg == null) {
			return;
		}
		if (isFragmentFirstStartInvoked()) {
			handler.sendMessage(msg);
		} else {
			firstStartMessages.add(new android.util.Pair<Handler, android.os.Message>(handler, msg));
		}
	}

	@Override
	public void setFragmentFirstStartInvoked() {
		super.setFragmentFirstStartInvoked();
		List<android.util.Pair<Handler, android.os.Message>> pending =
				new ArrayList<android.util.Pair<Handler, android.os.Message>>(firstStartMessages);
		firstStartMessages.clear();
		for (android.util.Pair<Handler, android.os.Message> p : pending) {
			p.first.sendMessage(p.second);
		}
	}
}
