/*
 * Shows a pull-to-refresh list of event items for one zone player and plays their opus audio
 * through the shared KtvPlayerManager, with a floating play bar and headset commands as extra
 * controls. onViewCreated builds the views, registers the headset receiver and player callbacks,
 * and onFragmentFirstStart issues the first request. requestData pages through results 20 at a
 * time, using the last item's opus id as a cursor, and pageIndex decides whether a response
 * replaces or extends the list. Player callbacks arrive off the UI thread and post their updates
 * to the controller and play bar. The controller's onPlay sets playPosition and currentOpus, which
 * the bar and the detail page then read.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ListViewHelper;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.adapter.DynamicPlayerController;
import com.zaltatro.ktv.android.dynamic.adapter.FloatPlayBar;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.event.EventListRequest;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.DensityUtils;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayCompletionCallback;
import com.zaltatro.ktv.framework.service.PlayErrorCallback;
import com.zaltatro.ktv.framework.service.PlaybackPreparedListener;
import com.zaltatro.ktv.framework.service.PlayStopCallback;
import com.zaltatro.ktv.framework.service.PlaybackStateListener;

import java.util.List;

/**
 * 我的转发
 */
public class ZoneHomeMyDynamicFragment extends KtvBaseTitleFragment
{
	private EmptyLayout emptyLayout;
	private KtvPullToRefreshListView listView;
	private DynamicPlayerController dynamicPlayer;
	private FloatPlayBar floatPlayBar;
	/**
	 * Read from the "zone_player_id" argument and sent with every list request; stays 0 when the
	 * fragment has no arguments.
	 */
	private int zonePlayerId = 0;

	/**
	 * True only when the last non-empty page held exactly 20 items; pull-up loading runs only
	 * while it is true.
	 */
	private boolean hasMoreData = false;
	/**
	 * A value of 1 makes the next response replace the list, and any other value appends.
	 * Pull-down sets 1 and pull-up sets 2.
	 */
	private int pageIndex = 1;
	/**
	 * Paging cursor: the opus id of the last loaded item, or 0 for a fresh load.
	 */
	private long lastOpusId = 0;
	/**
	 * Player position captured when playback stops with code 109, 116 or 118, then handed to the
	 * controller.
	 */
	private long currentPlayTime = 0;

	/**
	 * Set only by the controller's onPlay callback; the detail button reads it, so it is null
	 * until an item has been played.
	 */
	private OpusBaseInfo currentOpus;
	/**
	 * List position of the item last started; the bar's arrow replays it and a bar click scrolls
	 * to it.
	 */
	private int playPosition;

	private HeadsetControlReceiver headsetReceiver;
	/**
	 * Keeps at most one request in flight; both request callbacks clear it.
	 */
	private boolean isRequesting = false;
	/**
	 * Consumed once, either by startInitialRefresh or by the first failure that happens while the
	 * list is empty; each of these issues one extra request.
	 */
	private boolean isFirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_home_my_dynamic_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initViews creates dynamicPlayer and floatPlayBar, which the following
		// calls and the receiver use.
		initViews(view);
		initAdapterListener(view);
		bindPlayBarListener();
		registerHeadsetReceiver();
		registerPlayerCallbacks();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		requestData();
		updateFloatBar();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		dynamicPlayer.refresh();
		if (dynamicPlayer.getAdapter() != null)
			dynamicPlayer.getAdapter().notifyDataSetChanged();

		// Re-registers the shared player's listeners 200 ms after resume, but only if the fragment
		// is still resumed and alive by then, so this fragment's handlers are installed again
		// while it is visible.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isPaused && isAlive())
					registerPlayerCallbacks();
			}
		}, 200);
		updateFloatBar();
	}

	@Override
	public void onFragmentPause() {
		// Leaving the fragment pauses any playback the controller started.
		super.onFragmentPause();
		if (dynamicPlayer.isPlaying())
			dynamicPlayer.pause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerHeadsetReceiver in onViewCreated; the null check there makes a
		// repeated call harmless.
		unregisterHeadsetReceiver();

		if (dynamicPlayer != null && dynamicPlayer.isPlaying())
			dynamicPlayer.pause();

		if (floatPlayBar != null) {
			floatPlayBar.setListener((FloatPlayBar.FloatPlayerListener) null);
			floatPlayBar.release();
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 1 is scheduled 2 s after each onPlay and cancelled by an arrow click; when it
		// fires, the bar's container is hidden unless the bar was expanded meanwhile.
		switch (msg.what) {
			case 1 :
				if (!floatPlayBar.isExpanded())
					floatPlayBar.getContainer().setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Called on first start and on every resume, so the bar's visibility follows the controller's
	 * playing state.
	 */
	public void updateFloatBar() {
		if (dynamicPlayer != null && dynamicPlayer.isPlaying())
			floatPlayBar.show();
		else
			floatPlayBar.hide();
	}

	private void initAdapterListener(View view) {
		dynamicPlayer.bindListView(listView);
		// On play, the shared player is reset, stopped and prepared with the opus hash; actual
		// start happens later in the prepared callback from registerPlayerCallbacks.
		dynamicPlayer.setOnPlayListener(new DynamicPlayerController.OnPlayListener() {
			@Override
			public void onPlay(int position, OpusBaseInfo opusInfo) {
				playPosition = position;
				currentOpus = opusInfo;
				KtvPlayerManager.getInstance().reset();
				KtvPlayerManager.getInstance().stop();
				KtvPlayerManager.getInstance().prepare(opusInfo.getOpusHash());
				floatPlayBar.setOpusName(currentOpus.getOpusName());

				// Restarts the 2 s hide timer so it counts from the latest play.
				uiHandler.removeMessages(1);
				uiHandler.sendEmptyMessageDelayed(1, 2000L);
			}

			@Override
			public void onStop() {
				KtvPlayerManager.getInstance().stop();
				floatPlayBar.showStopped();
			}

			@Override
			public void onLoading() {
				floatPlayBar.setPlayIcon(R.drawable.ktv_dynamic_play_anim);
			}
		});
	}

	private void initViews(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitle("我的转发");
		getTitleDelegate().setEnabled(false);

		if (getArguments() != null)
			zonePlayerId = getArguments().getInt("zone_player_id");

		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
		listView.setLoadMoreEnable(true);
		listView.setOnRefreshListener(refreshListener);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Covers the inner list with loading, empty and error states; all of them stay hidden
		// until a request runs.
		emptyLayout = new EmptyLayout(activity, (AdapterView) listView.getRefreshableView());
		emptyLayout.hideAllView();

		floatPlayBar = new FloatPlayBar(activity, view);
		// The "3" here is the same value the prepared callback compares with the current player
		// owner before calling dynamicPlayer.onPrepared.
		dynamicPlayer = new DynamicPlayerController(this, "3");
		// The list shows the controller's adapter, so all list data passes through
		// dynamicPlayer.getAdapter().
		listView.setAdapter(dynamicPlayer.getAdapter());

		ListViewHelper.configure(listView.getRefreshableView());

		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry tap while offline does nothing and leaves the error view in place.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					emptyLayout.showLoading();
					requestData();
				}
			}
		});
	}

	@Override
	public void scrollToTop() {
		// Does nothing while the list has no child views; selection 0 is the first row of the
		// inner ListView.
		if (listView != null && listView.getChildCount() > 0)
			((ListView) listView.getRefreshableView()).setSelection(0);
	}

	private void bindPlayBarListener() {
		if (floatPlayBar != null)
			floatPlayBar.setListener(playBarListener);
	}

	FloatPlayBar.FloatPlayerListener playBarListener = new FloatPlayBar.FloatPlayerListener() {
		// The first click expands the bar; once it is expanded, each click toggles between pausing
		// and replaying playPosition. Every click cancels the pending hide message.
		@Override
		public void onArrowClick(View arrow) {
			uiHandler.removeMessages(1);
			if (!floatPlayBar.isExpanded()) {
				floatPlayBar.expand(dynamicPlayer.isPlaying());
			} else {
				if (dynamicPlayer.isPlaying()) {
					dynamicPlayer.pause();
					floatPlayBar.setPlayIcon(R.drawable.ktv_dynamic_float_pause_selector);
				} else {
					dynamicPlayer.play(playPosition);
					floatPlayBar.setPlayIcon(R.drawable.ktv_dynamic_float_play_selector);
				}
			}
		}

		@Override
		public void onCloseClick(View close) {
			floatPlayBar.collapse();
		}

		@SuppressLint("NewApi")
		@Override
		public void onBarClick(View view) {
			// Scrolls the list back to the row that is playing.
			listView.setSelection(playPosition);
		}

		@Override
		public void onDetailClick(TextView detailView) {
			floatPlayBar.collapse();
			openPlayOpusPage();
		}
	};

	private void openPlayOpusPage() {
		dynamicPlayer.jumpedToPlayPage = true;
		//先暂停动态播放器
		dynamicPlayer.pause();

		Bundle bundle = new Bundle();
		// Example: an opus with id 10, type 2 and parent 7 opens the play page for 7, while any
		// other type opens 10.
		long opusId = currentOpus.getOpusId();
		// 类型为 2 时使用父作品 id
		bundle.putLong("PLAY_OPUS_ID_KEY", currentOpus.getType() == 2 ? currentOpus.getOpusParentId() : opusId);
		bundle.putString("PLAY_OPUS_NAME_KEY", currentOpus.getOpusName());
		startFragment(PlayOpusFragment.class, bundle);
	}

	private void registerHeadsetReceiver() {
		// Listens on the local broadcast helper for the headset-control action only.
		headsetReceiver = new HeadsetControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.ktv.action.action_headset_control");
		com.zaltatro.common.broadcast.BroadcastHelper.registerLocalReceiver(headsetReceiver, filter);
	}

	private void unregisterHeadsetReceiver() {
		if (headsetReceiver != null) {
			com.zaltatro.common.broadcast.BroadcastHelper.unregisterLocalReceiver(headsetReceiver);
			headsetReceiver = null;
		}
	}

	protected void requestData() {
		// A call made while another request is running is dropped, not queued.
		if (isRequesting)
			return;

		isRequesting = true;

		EventListRequest eventListRequest = new EventListRequest(activity);

		// The full-screen loading view appears only for an empty list that is not already showing
		// the pull indicator.
		if (dynamicPlayer.getAdapter().isEmpty() && !listView.isRefreshing())
			showLoading();

		EventListRequest.EventListCallback callback = new EventListRequest.EventListCallback() {

			@Override
			public void onSuccess(List<EventInfo> list) {
				// Restores pull mode, which showErrorView may have set to DISABLED.
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				isRequesting = false;
				if (ListUtils.isEmpty(list)) {
					listView.loadFinish(true);
					hasMoreData = false;
					// On the first page, an empty result clears the adapter and shows the empty
					// view; startInitialRefresh may then send one more request.
					if (pageIndex == 1) {
						dynamicPlayer.getAdapter().setList(null);
						if (dynamicPlayer.getAdapter().isEmpty())
							showEmptyView();
						startInitialRefresh();
					}
				} else {
					emptyLayout.hideAllView();
					// Example: 20 items set hasMoreData true and keep load-more on; 13 items set
					// it false and call loadFinish(true).
					lastOpusId = list.get(list.size() - 1).getOpusBaseInfo().getOpusId();
					hasMoreData = list.size() == 20;
					listView.loadFinish(!hasMoreData);
					if (pageIndex == 1) {
						dynamicPlayer.getAdapter().setList(list);
					} else {
						dynamicPlayer.getAdapter().addData(list);
					}
					// After the first successful response, this issues one more request with the
					// cursor reset to 0; later responses skip it because isFirstLoad is false by
					// then.
					startInitialRefresh();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
				isRequesting = false;
				// If the first failure hits an empty list, it shows the empty view and retries at
				// once, returning before onRefreshComplete so the pull indicator stays on. Later
				// failures show the error view. Failures with items already shown only toast and
				// hide the footer.
				if (dynamicPlayer.getAdapter().getCount() == 0) {
					if (isFirstLoad) {
						isFirstLoad = false;
						showEmptyView();
						listView.onRefreshing();
						requestData();
						return;
					} else {
						showErrorView(errorMsg);
						listView.loadFinish(true);
					}
				} else {
					ToastUtil.showToast(activity, errorMsg);
					listView.hiddenFootLoading();
				}
				listView.onRefreshComplete();
			}
		};
		// The page size of 20 matches the hasMoreData check in onSuccess.
		eventListRequest.fetchEvents(pageIndex, 20, lastOpusId, zonePlayerId, 0L, 0L, callback);
	}

	public void startInitialRefresh() {
		// Runs its body only while isFirstLoad is still true.
		if (isFirstLoad) {
			isFirstLoad = false;
			lastOpusId = 0;
			listView.onRefreshing();
			requestData();
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down resets paging to page 1 with cursor 0 and pauses playback before
			// reloading.
			pageIndex = 1;
			lastOpusId = 0;
			if (dynamicPlayer.isPlaying())
				dynamicPlayer.pause();
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The cursor comes from the last adapter item; an empty list or an item without opus
			// info keeps the previous cursor. A request goes out only when the cursor is non-zero
			// and the last page was full.
			int size = dynamicPlayer.getAdapter().getCount();
			if (size != 0) {
				EventInfo eventInfo = dynamicPlayer.getAdapter().getItem(size - 1);
				if (eventInfo != null && eventInfo.getOpusBaseInfo() != null)
					lastOpusId = eventInfo.getOpusBaseInfo().getOpusId();
			}

			if (lastOpusId != 0) {
				if (hasMoreData) {
					pageIndex = 2;
					requestData();
				}
			}
		}
	};

	private boolean isViewGone() {
		// Player callbacks check this first, so callbacks that arrive after the view or activity
		// is gone do nothing.
		return getActivity() == null || getView() == null;
	}

	private void registerPlayerCallbacks() {
		KtvPlayerManager.getInstance().setOnPreparedListener(new PlaybackPreparedListener.PlaybackPreparedCallback() {
			@Override
			public void onPrepared() throws RemoteException {
				if (isViewGone())
					return;
				DebugLog.debug("ZoneHomeMyDynamicFragment onPrepared...");
				// Mode 2 is set and the player started on the callback thread; the list and bar
				// updates go to the UI thread.
				KtvPlayerManager.getInstance().setMode(2);
				KtvPlayerManager.getInstance().start();

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int PlayerOwnerId = KtvServiceUtil.getCurrentPlayerOwner(); // 获取当前播放控制者的身份
						// onPrepared reaches the controller only while the current owner is 3;
						// onStarted and the bar update run either way.
						if (dynamicPlayer != null && PlayerOwnerId == 3)
							dynamicPlayer.onPrepared(playPosition);
						if (dynamicPlayer != null)
							dynamicPlayer.onStarted();

						floatPlayBar.showPlaying();
					}
				});
			}
		});

		KtvPlayerManager.getInstance().setOnCompletionListener(new PlayCompletionCallback.PlaybackCompletionCallback() {
			@Override
			public void onCompletion() throws RemoteException {
				if (isViewGone())
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DebugLog.debug("onCompletion...");
						// On completion, both the bar and the controller go to the stopped state
						// before the controller's completion handling runs.
						floatPlayBar.showStopped();
						dynamicPlayer.stop();
						dynamicPlayer.onCompleted();
					}
				});
			}
		});

		KtvPlayerManager.getInstance().setOnErrorListener(new PlayErrorCallback.PlaybackErrorCallback() {
			@Override
			public void onError(final int errorCode, int extra) throws RemoteException {
				if (isViewGone())
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						floatPlayBar.showStopped();
						dynamicPlayer.pause();
						// Code 1 and code 2 each have their own warning. Code 104 warns only when
						// no SD card is found, and stays silent otherwise. Any other code shows a
						// generic failure when online, or the SD card warning if none is present;
						// offline, it shows a message by resource id.
						if (errorCode == 1) {
							ToastUtil.showWarning(activity, "文件不存在");
						} else if (errorCode == 2) {
							ToastUtil.showWarning(activity, "格式不支持");
						} else if (errorCode == 104) {
							if (!DensityUtils.hasSdCard())
								ToastUtil.showWarning(activity, "未检测到SD卡，请检查是否正确插入");
						} else {
							if (DensityUtils.isNetworkConnected(getActivity())) {
								String tip = "作品播放失败！";
								if (!DensityUtils.hasSdCard())
									tip = "未检测到SD卡，请检查是否正确插入";
								ToastUtil.showError(activity, tip);
							} else {
								ToastUtil.showErrorById(activity, 2131756873);
							}
						}
					}
				});
			}
		});

		KtvPlayerManager.getInstance().setOnPlayStopListener(new PlayStopCallback.PlaybackStopCallback() {
			@Override
			public void onPlayStop(final int errorCode) throws RemoteException {
				if (isViewGone())
					return;
				DebugLog.debug("ZoneHomeMyDynamicFragment onPlayStop errorCode:" + errorCode);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only codes 109, 116 and 118 are handled; every other code is logged and
						// ignored. The saved position is cast to int for the controller and
						// reaches it only while the network is available.
						if (errorCode == 109 || errorCode == 116 || errorCode == 118) {

							currentPlayTime = KtvPlayerManager.getInstance().getCurrentPosition();
							KtvPlayerManager.getInstance().pause();
							floatPlayBar.showStopped();

							if (NetworkUtils.isNetworkAvailable(activity)) {
								if (dynamicPlayer != null)
									dynamicPlayer.onPlayStopError(errorCode, (int) currentPlayTime);
							} else {
								ToastUtil.showErrorById(activity, 2131756873);
							}
						}
					}
				});
			}
		});

		// An ask-stop request from the shared player stops the controller and shows the bar as
		// stopped.
		KtvPlayerManager.getInstance().setOnAskStopListener(new PlaybackStateListener.AskStopCallback() {
			@Override
			public void onAskStop() throws RemoteException {
				if (isViewGone())
					return;
				DebugLog.debug("ZoneHomeMyDynamicFragment askStop 被叫停了");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dynamicPlayer.stop();
						floatPlayBar.showStopped();
					}
				});
			}
		});
	}

	/**
	 * 接收耳机操作
	 */
	private class HeadsetControlReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context c, Intent intent) {
			// 处理播放音乐相关的消息
			if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
				String action = intent.getStringExtra("command");
				if ("togglepause".equals(action) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(action)) {
					// 播放或暂停
					if (dynamicPlayer.isPlaying()) {
						dynamicPlayer.suspend();
						floatPlayBar.showStopped();
					} else {
						dynamicPlayer.resume();
						floatPlayBar.showPlaying();
					}
				} else if ("pause".equals(action) || "stop".equals(action)) {
					// 停止或暂停
					if (dynamicPlayer.isPlaying()) {
						dynamicPlayer.stop();
						floatPlayBar.showStopped();
					}
				} else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(action)) {
					// 点击通知栏退出应用
					KGCommonApplication.exit();
				}
			}
		}
	}

	public void showLoading() {
		emptyLayout.showLoading();
	}

	public void showEmptyView() {
		// The guard keeps the empty message from covering items that are already loaded.
		if (dynamicPlayer.getAdapter() == null || dynamicPlayer.getAdapter().isEmpty()) {
			emptyLayout.setEmptyMessage(getResources().getString(R.string.ktv_zone_ta_fans_no_data));
			emptyLayout.showEmpty();
		}
	}

	public void showErrorView(String errorMsg) {
		if (dynamicPlayer.getAdapter() == null || dynamicPlayer.getAdapter().isEmpty()) {
			// Offline, the message comes from a resource id; online, a null or empty errorMsg
			// falls back to the default load-failure text. Pulling is disabled until a later
			// success restores it.
			if (!DensityUtils.isNetworkConnected(activity)) {
				emptyLayout.setErrorMessage(getResources().getString(2131756873));
			} else {
				if (TextUtils.isEmpty(errorMsg))
					errorMsg = getResources().getString(R.string.ktv_loading_data_fail);
				emptyLayout.setErrorMessage(errorMsg);
			}
			emptyLayout.showError();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
}
