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
	/** The host activity under the name the video pages use. */
	protected FragmentActivity hostContext;
	/** True while the screen is paused, under the name the video pages use. */
	protected boolean fragmentPaused;
	/** Whether the screen's controls stay shown (their auto-hide is off). */
	public boolean autoHideDisabled;
	/** Set once the screen is destroyed, under the name the video pages use. */
	protected boolean mDestroyed;
	/**
	 * Whether the activity's own resume and pause also drive the screen's work (a screen that is the
	 * activity's whole content); otherwise only the fragment steps do.
	 */
	protected boolean mFollowActivityLifecycle;
	/** Set once the screen is destroyed (the name the live screens read). */
	public boolean isDestroyed;
	/** True while the screen is resumed (in front). */
	public boolean isActive;
	/** A handler on the main thread. */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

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
		hostContext = a;
		registerDownloadReceiver();
		registerLoginReceiver();
		startCallStateListening();
	}

	// ---- sign-in broadcasts ----

	/** The host's broadcast after a user signed in. */
	public static final String ACTION_USER_LOGIN_SUCCESS = "com.zaltatro.android.user_login_success";

	private BroadcastReceiver loginReceiver;

	private void registerLoginReceiver() {
		if (loginReceiver != null) {
			return;
		}
		loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				if (intent != null && isAdded()) {
					onBroadcastReceived(intent);
					onReceiveBroadcast(intent);
					onReceiveIntent(intent);
					onKugouLoginSuccess(intent);
					userLoginSuccess();
					onLoginSuccess();
				}
			}
		};
		BroadcastHelper.registerReceiver(loginReceiver, new IntentFilter(ACTION_USER_LOGIN_SUCCESS));
	}

	/** A user signed in while the screen is open. */
	public void onBroadcastReceived(Intent intent) {
	}

	/** A list on this screen is about to play an opus: the volume keys then steer the music. */
	public void prepareToPlay() {
		if (getActivity() != null) {
			getActivity().setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		}
	}

	public void beforePlay() {
		prepareToPlay();
	}

	/** The sign-in broadcast, under the name the social screens use. */
	public void onReceiveBroadcast(Intent intent) {
	}

	/** A user signed in while the screen is open. */
	public void userLoginSuccess() {
	}

	/** The sign-in broadcast, under the name the match screens use. */
	public void onReceiveIntent(Intent intent) {
	}

	/** The sign-in broadcast, under the name the judge card screens use. */
	public void onKugouLoginSuccess(Intent intent) {
	}

	// ---- phone calls ----

	private android.telephony.PhoneStateListener callStateListener;

	/** Whether the screen hears of phone calls (see {@link #onCallStateChanged}). */
	protected boolean listenPhoneState() {
		return true;
	}

	private void startCallStateListening() {
		if (callStateListener != null || getActivity() == null || !listenPhoneState()) {
			return;
		}
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
				getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return;
		}
		callStateListener = new android.telephony.PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				KtvBaseFragment.this.onCallStateChanged(state, incomingNumber);
			}
		};
		try {
			tm.listen(callStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
		} catch (SecurityException e) {
			// no permission to read the phone state: the screen hears of no calls
			callStateListener = null;
		}
	}

	private void stopCallStateListening() {
		if (callStateListener == null || getActivity() == null) {
			return;
		}
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
				getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(callStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
		}
		callStateListener = null;
	}

	/** The phone's call state changed (a call rings, is taken or ends). */
	protected void onCallStateChanged(int state, String incomingNumber) {
		onPlayStateChanged(state, incomingNumber);
	}

	/** The phone's call state (0 idle, 1 ringing, 2 in a call): screens pause and resume playback. */
	protected void onPlayStateChanged(int status, String extra) {
	}

	/** A request of the screen failed (requestType names the request); screens retry or tell the user. */
	protected void onRequestError(int requestType, String errorCode) {
	}

	// ---- status bar ----

	/** Moves the view below the status bar: its top margin grows by the bar's height plus extra. */
	public void adjustStatusbarByMargin(int viewId, int extra) {
		View root = getView();
		View v = root == null ? null : root.findViewById(viewId);
		if (v == null || !(v.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
			return;
		}
		android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) v.getLayoutParams();
		lp.topMargin += com.zaltatro.common.utils.ScreenUtils.getStatusBarHeight(v.getContext()) + extra;
		v.setLayoutParams(lp);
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

	/**
	 * Whether the base puts the screen on the event bus (when it has event methods) until it is
	 * destroyed; screens that don't want it answer false.
	 */
	protected boolean isAutoRegisterEventBus() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isAutoRegisterEventBus()) {
			com.zaltatro.ktv.framework.common.util.EventSubscribers.register(this);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (titleDelegateEnabled && titleDelegate != null) {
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

	public void registerHelper(Object helper) {
		addDelegate(helper);
	}

	public void removeDelegate(Object delegate) {
		delegates.remove(delegate);
	}

	/** Ends every part of the screen now (before the screen itself is destroyed). */
	protected void releaseDelegates() {
		for (BaseDelegate d : baseDelegates()) {
			d.onDestroy();
		}
		delegates.clear();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (BaseDelegate d : baseDelegates()) {
			d.onSaveInstanceState(outState);
		}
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

	/** True while the screen is stopped (between onStop and the next onStart). */
	protected boolean isStopped;

	@Override
	public void onStart() {
		isStopped = false;
		super.onStart();
		for (BaseDelegate d : baseDelegates()) {
			d.onStart();
		}
	}

	@Override
	public void onResume() {
		isPaused = false;
		paused = false;
		fragmentPaused = false;
		isActive = true;
		isVisible = true;
		super.onResume();
		for (BaseDelegate d : baseDelegates()) {
			d.onResume();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		isFragmentPaused = false;
		for (BaseDelegate d : baseDelegates()) {
			d.onFragmentResume();
		}
	}

	/** Called by a tab container when this screen's page becomes the visible one. */
	protected void onFragmentVisible() {
	}

	/** The player service asked this screen to stop its playback; screens that play override it. */
	public void onPlayStopRequestedAction() {
	}

	/** True between onResume and the next onPause (the screen is in front). */
	protected boolean isVisible;

	/** True between onFragmentPause and the next onFragmentResume. */
	protected boolean isFragmentPaused;

	@Override
	public void onFragmentPause() {
		isFragmentPaused = true;
		for (BaseDelegate d : baseDelegates()) {
			d.onFragmentPause();
		}
		super.onFragmentPause();
	}

	@Override
	public void onPause() {
		isPaused = true;
		paused = true;
		fragmentPaused = true;
		isActive = false;
		isVisible = false;
		for (BaseDelegate d : baseDelegates()) {
			d.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		isStopped = true;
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
		com.zaltatro.ktv.framework.common.util.EventSubscribers.unregister(this);
		destroyed = true;
		mDestroyed = true;
		isDestroyed = true;
		if (loginReceiver != null) {
			BroadcastHelper.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		stopCallStateListening();
		mainHandler.removeCallbacksAndMessages(null);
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
					KtvBaseFragment.this.handleUiMessage(msg);
					return true;
				}
			});
		}
		return uiHandler;
	}

	/** Messages sent to {@link #getUiHandler()}, under the name some screens use. */
	protected void handleUiMessage(android.os.Message msg) {
	}

	/** Messages sent to {@link #getUiHandler()}; the screen handles those it sends. */
	protected void handleMessage(android.os.Message msg) {
		onHandleMessage(msg);
	}

	/** The screen's own messages of {@link #getUiHandler()}. */
	protected void onHandleMessage(android.os.Message msg) {
	}

	public Handler getUIHandler() {
		return getUiHandler();
	}

	public Handler getHandler() {
		return getUiHandler();
	}

	/** Opens the recording screen for the song from the given screen. */
	public static void startRecord(AbsFrameworkFragment from, com.zaltatro.ktv.framework.common.entity.SongInfo song) {
		if (from == null || song == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable(com.zaltatro.ktv.android.common.constant.KtvIntent.SONG_INFO, song);
		from.startFragment(com.zaltatro.ktv.android.record.activity.RecordFragment.class, bundle);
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

	/** Shows the waiting dialog with a message (see {@link #hideLoading()}). */
	public void showLoading(String message) {
		showProgressDialog(message);
	}

	public void hideLoading() {
		dismissProgressDialog();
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

	/** Leaves the screen (the screen cannot show what it was opened for). */
	public void exitPage() {
		finish();
	}

	// ---- dialogs ----

	/** The dialog the screen shows now, if any; {@link #dismissDialog()} closes it. */
	protected android.app.Dialog currentDialog;

	public void dismissDialog() {
		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			currentDialog = null;
		}
	}

	// ---- sign-in ----

	/** Called when the user has signed in while the screen is open. */
	public void onUserLoginSuccess() {
	}

	/** The signed-in user changed (signed in, out or another account): per-user state is reloaded. */
	public void onUserStateReset() {
	}

	/** Where the screen was opened from, as the statistics name it (its class when not given). */
	public String getPageSource() {
		Bundle args = getArguments();
		String source = args == null ? null : args.getString(com.zaltatro.ktv.android.common.constant.KtvIntent.KEY_FROM_SOURCE);
		return source == null || source.length() == 0 ? getClass().getSimpleName() : source;
	}

	/** Called when the user has signed out while the screen is open. */
	public void onUserLogoutSuccess() {
	}

	// ---- singing ----

	/** Opens the song list to pick a song to sing. */
	public static void startSing(AbsFrameworkFragment from) {
		if (from != null) {
			from.startFragment(com.zaltatro.ktv.android.song.activity.SongMainFragment.class, new Bundle());
		}
	}

	/** Opens the recording screen for the song. */
	public static void startSing(AbsFrameworkFragment from, com.zaltatro.dto.sing.song.songs.Song song) {
		if (song != null) {
			startRecord(from, com.zaltatro.ktv.framework.common.util.SongInfoConverter.toSongInfo(song));
		}
	}

	public static void startSing(AbsFrameworkFragment from, com.zaltatro.ktv.framework.common.entity.SongInfo song) {
		startRecord(from, song);
	}

	public static void startSingSong(AbsFrameworkFragment from, com.zaltatro.ktv.framework.common.entity.SongInfo song) {
		startRecord(from, song);
	}

	public static void startSingSong(AbsFrameworkFragment from, com.zaltatro.dto.sing.song.songs.Song song) {
		startSing(from, song);
	}

	public static void singSong(AbsFrameworkFragment from, com.zaltatro.dto.sing.song.songs.Song song) {
		startSing(from, song);
	}

	/** Opens the recording screen with ready-made arguments (song, record parameters, direct record). */
	public static void startRecordFragment(AbsFrameworkFragment from, Bundle bundle) {
		if (from != null) {
			from.startFragment(com.zaltatro.ktv.android.record.activity.RecordFragment.class, bundle == null ? new Bundle() : bundle);
		}
	}

	/** Opens the song's detail page. */
	public static void openSongDetail(AbsFrameworkFragment from, com.zaltatro.dto.sing.song.songs.Song song) {
		if (from != null && song != null) {
			from.startFragment(com.zaltatro.ktv.android.song.activity.SongDetailFragment.class,
					com.zaltatro.ktv.android.song.activity.SongDetailFragment.createArgs(song, null));
		}
	}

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

	/** The screen on top of the host's screen stack (screens with tabs answer their shown tab). */
	public android.support.v4.app.Fragment getCurrentFragment() {
		return com.zaltatro.common.base.FragmentLauncher.getCurrentFragment();
	}

	public void clearIgnoredViews() {
		ignoredViews.clear();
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

	/** Registers a receiver for this screen's broadcasts (system and in-app). */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		BroadcastHelper.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastHelper.unregisterReceiver(receiver);
	}

	/** The account has just logged in; screens that show account data reload it here. */
	public void onLoginSuccess() {
	}

	/** The account has just logged out. */
	public void onLogout() {
	}
}
