/*
 * Shows the signed-in user's chorus works in a pull-to-refresh list, loads them page by page, and
 * lets the user adopt a work or open it for playback. Requests start in loadOpusList and go
 * through PlayerChorusPageProtocol. The result reaches onOpusListLoaded or onOpusListError, and
 * both update the shared pageIndex, isRequesting and firstLoadPending fields and switch the empty
 * view between loading, empty, error and hidden. While firstLoadPending is set, the request uses
 * the cached load. The first result or error then clears the flag once, either by entering the
 * list's refreshing state or by issuing an uncached page-1 request. AccountManager login state
 * decides whether the login tip shows and whether any request runs.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.ChorusCollectResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.account.AccountManager.LoginCallback;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.event.PlayerIdEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.ChorusCollectProtocol;
import com.zaltatro.ktv.android.protocol.opus.PlayerChorusPageProtocol;
import com.zaltatro.ktv.android.song.adapter.ChorusAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的合唱列表
 */
public class MyChorusFragment extends KtvSwipeBaseFragment implements
		android.view.View.OnClickListener {

	private final String logTag = "MyChorusFragment";

	private KtvEmptyView emptyView;
	private KtvPullToRefreshListView chorusListView;

	private RelativeLayout loginTipLayout;// 登录提示布局
	private Button loginButton;// 登录按钮
	private ChorusAdapter chorusAdapter;
	/**
	 * Guards the login button against repeated taps while AccountManager.login is in flight;
	 * login() sets it and both login callbacks clear it.
	 */
	private boolean isLoggingIn;// 是否在登录中
	/**
	 * True from the moment loadOpusList sends a request until the success or error handler runs;
	 * the pull handlers and the one-shot first-load helpers check it so requests do not overlap.
	 */
	private boolean isRequesting;
	/**
	 * Rows requested per page; onOpusListError also divides the listed row count by it to work out
	 * which page comes next.
	 */
	private int pageSize = 100;
	/**
	 * 1-based page sent with the next request; reset to 1 by pull-down and login, and advanced
	 * only when the server reports isNext == 1.
	 */
	private int pageIndex = 1;
	/**
	 * While true, loadOpusList uses the cached load; startRefreshing or loadFirstPageIfNeeded
	 * clears it exactly once.
	 */
	private boolean firstLoadPending = true;// 第一次进入一直在加载状态

	/**
	 * Stays -1 unless the arguments carry KtvIntent.FROM_TYPE; only the value 1 allows the
	 * automatic load in onFragmentFirstStart.
	 */
	private int fromType = -1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();

		if (null != bundle && bundle.containsKey(KtvIntent.FROM_TYPE)) {
			fromType = bundle.getInt(KtvIntent.FROM_TYPE);
		}

		// Views, adapter and listeners are created here, so every later callback that touches
		// chorusAdapter, emptyView or chorusListView depends on this having run.
		initViews(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.jk, container, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Loads only when the fragment is not hidden, a KTV session exists and fromType is 1; the
		// spinner is shown only when nothing is listed, so a reload over existing rows keeps them
		// on screen.
		if (!fragmentHidden) {
			if (AccountManager.isKtvLoggedIn() && fromType == 1) {// 如果用户登录，加载所有数据
				if (chorusAdapter.isEmpty()) {
					emptyView.showLoading();
				}
				loadOpusList();
			}
		}
	}

	@Override
	public void scrollToTop() {
		chorusListView.setSelection(0);
	}

	@Override
	public void onFragmentVisible(boolean hiddenChanged) {
		// fragmentHidden is stored as the negation of hiddenChanged, so hiddenChanged == true is
		// handled as the fragment becoming visible.
		fragmentHidden = !hiddenChanged;
		// Runs only while the first load is still pending; the null checks cover calls that arrive
		// before onViewCreated has built the list, and the statistics event is sent even when the
		// user is not logged in.
		if (hiddenChanged && firstLoadPending) {
			if (mContext != null && chorusListView != null) {
				// 如果用户登录，加载数据
				if (AccountManager.isKtvLoggedIn()) {
					emptyView.showLoading();
					loadOpusList();
				}
				KtvStatistics.onEvent(mContext, "ktv_mychorus_click");
			}
		}
	}

	@Override
	public void onFragmentPause() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The empty view was looked up under this same id and given this listener, so tapping it
		// shows loading and re-requests the current pageIndex.
		if (id == R.id.ad) {
			emptyView.showLoading();
			loadOpusList();
		} else if (id == R.id.agv) {
			// 防止重复点击
			if (isLoggingIn) {
				return;
			}
			// The network check comes before any account check, so an offline tap only shows the
			// failure toast.
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				ToastUtils.showFailureRes(mContext, 2131820752);
				return;
			}
			// When the outer account is signed in, loadOrLogin either just shows loading or runs
			// the KTV login; otherwise the full login flow is opened.
			if (AccountManager.isLoggedIn()) {// 已经登录，重新更新数据
				loadOrLogin();
				return;
			}
			LoginHelper.startLogin(mContext, null);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadOrLogin();
	}

	/**
	 * With a KTV session this only switches the empty view to loading and sends no request; with
	 * only the outer account signed in it runs login(); with neither it does nothing.
	 */
	private void loadOrLogin() {
		if (AccountManager.isKtvLoggedIn()) {
			updateLoadingState();
		} else if (AccountManager.isLoggedIn() && !AccountManager.isKtvLoggedIn()) {
			login();
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Returns silently when offline; the button text and isLoggingIn are set before
		// AccountManager.login so taps during the call are ignored.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			return;
		}
		// 防止重复点击
		showLoggingInButton();
		isLoggingIn = true;
		AccountManager.login(mContext, new LoginCallback() {
			@Override
			public void onSuccess() {
				// Only the empty-view state changes here; this callback sends no request and
				// leaves the button text as "登录中...".
				updateLoadingState();
				isLoggingIn = false;
			}

			@Override
			public void onFailure(String error) {
				isLoggingIn = false;
				resetLoginButton();
			}
		});
	}

	private void resetLoginButton() {
		loginButton.setText("登录");
	}

	private void showLoggingInButton() {
		loginButton.setText("登录中...");
	}

	/**
	 * A KTV session shows the loading spinner; without one every empty-view state is hidden.
	 */
	private void updateLoadingState() {
		if (AccountManager.isKtvLoggedIn()) {
			emptyView.showLoading();
		} else {
			emptyView.hideAllView();
		}
	}

	private void showEmptyView() {
		emptyView.showEmpty();
	}

	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		updateLoadingState();
		loginTipLayout.setVisibility(View.GONE);
		// Resetting to page 1 before loading makes onOpusListLoaded clear the old rows and start
		// the list over.
		pageIndex = 1;
		loadOpusList();
	}

	@Override
	public void onLogout() {
		super.onLogout();
		// Clears the rows and shows the login tip; pageIndex and firstLoadPending keep their
		// values until the next login.
		if (chorusAdapter.getCount() > 0) {
			chorusAdapter.clear();
		}
		resetLoginButton();
		loginTipLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDownloadInfoUpdate(KtvDownloadInfo downloadInfo) {
		super.onDownloadInfoUpdate(downloadInfo);
	}

	/**
	 * Order matters: login views are looked up first, the adapter is attached before the empty
	 * view is found, and bindListeners runs last because it references all of them.
	 */
	private void initViews(View parent) {
		initLoginViews(parent);
		chorusListView = (KtvPullToRefreshListView) parent
				.findViewById(R.id.asn);
		chorusAdapter = new ChorusAdapter(this, mContext);
		chorusListView.setAdapter(chorusAdapter);
		emptyView = (KtvEmptyView) parent.findViewById(R.id.ad);
		emptyView.setEmptyMessage("暂时还没有与我相关的合唱作品");
		emptyView.hideAllView();
		bindListeners();
	}

	private void initLoginViews(View parent) {
		loginTipLayout = (RelativeLayout) parent.findViewById(R.id.sb);
		loginButton = (Button) parent.findViewById(R.id.agv);

		if (AccountManager.isKtvLoggedIn()) {// 已经登录，隐藏登录提示布局
			loginTipLayout.setVisibility(View.GONE);
		} else {// 未登录，显示提示布局
			loginTipLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		emptyView.setOnClickListener(this);
		chorusListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1; if a request is already running, the
						// gesture is only completed so the header springs back without a second
						// request.
						if (!isRequesting) {
							pageIndex = 1;
							loadOpusList();
						} else {// Ptr拖动回弹状态
							chorusListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests pageIndex as already advanced by the last successful
						// load; while a request runs the gesture is ignored and not completed
						// here.
						if (!isRequesting) {
							loadOpusList();
						}
					}
				});

		chorusAdapter
				.setOnChorusActionListener(new ChorusAdapter.OnChorusActionListener() {

					@Override
					public void onAdopt(ChorusOpusInfo chorusOpusInfo, int pos) {
						if (null != chorusOpusInfo) {
							KtvStatistics.onEvent(mContext,
									"ktv_mychorus_adopt");
							// 采纳作品
							collectOpus(chorusOpusInfo, pos);
						}
					}
				});

		chorusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is looked up by the click position and only a non-null work is opened.
				ChorusOpusInfo info = chorusAdapter.getItemT(position);
				if (info != null) {
					openPlayPage(info);
				}
			}
		});

		loginButton.setOnClickListener(this);
		loginTipLayout.setOnClickListener(this);

	}

	/**
	 * 请求数据
	 *
	 */
	private void loadOpusList() {
		// Nothing is sent unless AccountManager.isLoggedIn() is true, and in that case
		// isRequesting stays false.
		if (AccountManager.isLoggedIn()) {
			isRequesting = true;
			PlayerChorusPageProtocol protocol = new PlayerChorusPageProtocol(
					mContext);

			PlayerChorusPageProtocol.Callback callback = new PlayerChorusPageProtocol.Callback() {

				@Override
				public void onSuccess(ChorusOpus chorusOpusInfos) {

					onOpusListLoaded(chorusOpusInfos);

				}

				@Override
				public void onFail(int errCode, String errMsg, ProtocolError error) {

					onOpusListError(errMsg);

				}
			};
			// Only the first request reads the cached page; all later ones go to the uncached
			// load.
			if (firstLoadPending) {
				protocol.loadPlayerChorusPageCached(AccountManager.getUserId(),
						pageIndex, pageSize, callback);
			} else {
				protocol.loadPlayerChorusPage(AccountManager.getUserId(), pageIndex,
						pageSize, callback);
			}

		}
	}

	/**
	 * One-shot: clears firstLoadPending and requests page 1 uncached, but only if no request is
	 * running.
	 */
	private void loadFirstPageIfNeeded() {
		if (firstLoadPending && !isRequesting) {
			firstLoadPending = false;
			pageIndex = 1;
			loadOpusList();
		}
	}

	/**
	 * Same one-shot guard as loadFirstPageIfNeeded, but instead of requesting it puts
	 * chorusListView into its refreshing state.
	 */
	private void startRefreshing() {
		if (firstLoadPending && !isRequesting) {
			firstLoadPending = false;
			chorusListView.onRefreshing();
		}
	}

	private void onOpusListLoaded(ChorusOpus chorusOpusInfos) {
		isRequesting = false;

		// Example: pageIndex 1 and isNext 1 clear the list, append the rows and move pageIndex to
		// 2, so the next pull-up asks for page 2; with isNext 0, pageIndex stays where it is.
		if (pageIndex == 1) {
			chorusAdapter.clear();
		}
		if (chorusOpusInfos.getIsNext() == 1) {// 表示下一页还可以有数据，客户端可以进行下一次请求啦~
			pageIndex++;
		}

		chorusListView.onRefreshComplete();


		List<ChorusOpusInfo> tempInfos = chorusOpusInfos.getOpusInfo();

		// 如果数据为空
		if (CollectionUtils.isEmpty(tempInfos)) {

			tempInfos = new ArrayList<ChorusOpusInfo>();
			// 如果列表为空，显示空View
			if (chorusAdapter.isEmpty()) {
				showEmptyView();
			}
		} else {
			emptyView.hideAllView();
		}
		// Both the load-more switch and the finished flag come from isNext: only 0 ends paging,
		// and any other value keeps it open.
		chorusListView.setLoadMoreEnable(chorusOpusInfos.getIsNext() == 0 ? false
				: true);
		chorusListView.loadFinish(chorusOpusInfos.getIsNext() == 0);
		chorusAdapter.addData(tempInfos);
		// After the first, cached result this switches once into the refreshing state.
		startRefreshing();
	}

	private void onOpusListError(String errMsg) {
		// Load-more is turned back on whatever the failure, so the user can retry by pulling up.
		isRequesting = false;
		emptyView.hideAllView();
		chorusListView.setLoadMoreEnable(true);
		chorusListView.onRefreshComplete();
		if (chorusAdapter.isEmpty()) {
			// During the pending first load, an error on an empty list shows the empty message;
			// later errors show the error state, with the offline message set when there is no
			// network.
			if (firstLoadPending) {
				emptyView.showEmpty();
			} else {
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					emptyView.setErrorMessage(getString(2131822673));
				}
				emptyView.showError();
			}
		} else {
			emptyView.hideAllView();
			if (!firstLoadPending) {
				// With items shown but pageIndex still 1, move to the page after the rows shown so
				// the next pull-up does not refetch a page already listed.
				if (pageIndex == 1) {
					// Example: 250 rows listed with pageSize 100 gives 250 / 100 + 1 = 3.
					pageIndex = chorusAdapter.getItems().size() / pageSize + 1;
				}
				ToastUtils.show(getActivity(), errMsg);
			}
		}

		// An error on the first, cached request is followed by one uncached page-1 request.
		loadFirstPageIfNeeded();
	}

	/**
	 * 用来跳转到播放页
	 */
	private void openPlayPage(ChorusOpusInfo info) {
		// 听合唱我的合唱加一个统计的key post
		KtvStatistics.onEvent(mContext, "ktv_mychorus_listen");
		// The opus id, name and hash are always passed, and the owner id only when the work has a
		// player.
		Bundle data = new Bundle();
		data.putLong("PLAY_OPUS_ID_KEY", info.getOpusId());
		data.putString("PLAY_OPUS_NAME_KEY", info.getOpusName());
		data.putString("PLAY_OPUS_HASH_KEY",
				info.getOpusHash());
		if (info.getPlayer() != null) {
			data.putInt("PLAY_OWNER_ID_KEY", info.getPlayer()
					.getPlayerId());
		}
		startFragment(PlayOpusFragment.class, data);
	}

	/**
	 * 采纳作品
	 */
	private void collectOpus(final ChorusOpusInfo info, final int position) {
		// Adopting does nothing when logged out or when the work is null.
		if (!AccountManager.isLoggedIn()) {
			return;
		}

		if (info == null) {
			return;
		}

		new ChorusCollectProtocol(mContext).collect(AccountManager.getUserId(),
				info.getOpusId(),
				new ChorusCollectProtocol.Callback() {

					@Override
					public void onSuccess(ChorusCollectResult result) {
						ToastUtils.show(mContext,
								"该作品已收录到空间");
						// Removes the adopted work itself, so changes to the list before the
						// reply arrives do not affect which row is removed.
						chorusAdapter.removeItem(info);
						if (chorusAdapter.getCount() == 0) {
							showEmptyView();
						}
					}

					@Override
					public void onFail(int errCode, String errMsg,
							ProtocolError error) {
						if (!TextUtils.isEmpty(errMsg)) {
							// Codes 2200 and 2202 are handled as a deleted work and the row is
							// removed as on success; other codes show the server text. An empty
							// errMsg skips all of this, including the removal.
							if (errCode == 2200 || errCode == 2202) {
								ToastUtils.show(mContext, "该作品已被删除");
								chorusAdapter.removeItem(info);
								if (chorusAdapter.getCount() == 0) {
									showEmptyView();
								}
							}else{
								ToastUtils.show(mContext, errMsg);
							}
						}
					}
				});

	}

	/**
	 * Removes the first listed work whose opus id equals the event's playerId; a null event or a
	 * zero id is ignored. Returning right after removeItem means the iterator is never advanced
	 * once the adapter's list has changed.
	 */
	public void onEventMainThread(PlayerIdEvent translateEvent) {
		if (translateEvent == null || translateEvent.playerId == 0) {
			return;
		}
		long playerId = translateEvent.playerId;
		// 从列表中移除对应的条目
		Iterator iterator = chorusAdapter.getItems().iterator();
		while (iterator.hasNext()) {
			ChorusOpusInfo info = (ChorusOpusInfo) iterator.next();
			if (info != null) {
				if (info.getOpusId() == playerId) {
					chorusAdapter.removeItem(info);
					if (chorusAdapter.getCount() == 0) {
						showEmptyView();
					}
					return;
				}
			}
		}
	}

}
