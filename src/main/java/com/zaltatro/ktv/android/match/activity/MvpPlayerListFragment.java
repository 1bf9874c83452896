/*
 * Shows a paged ranking of MVP players, with a banner header for the first player and a bottom
 * card for the signed-in user's own ranking. On first start and on error retry, two independent
 * requests run: the player list, through requestPlayerMvpList, and the user's match info, through
 * requestUserInfo. If a first attempt fails, each request retries once from cache. The two paths
 * share the loading flag, userMatchInfo and the card's visibility. The card is hidden while the
 * list is loading, and onPlayerMvpListLoaded shows it again if user info arrived earlier. The
 * scroll listener slides the card down during touch scrolling and uses a delayed handler message
 * to slide it back after scrolling stops.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.adapter.PlayerRankAdapter;
import com.zaltatro.ktv.android.match.helper.MatchBadgeHelper;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.android.match.helper.MatchBannerHeadDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.PlayerMvpListProtocol;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * mvp选手列表
 */
public class MvpPlayerListFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	/**
	 * Handler message code that restores the card's position; pending copies are removed before
	 * reposting, so at most one is queued.
	 */
	private final int hideMessageWhat = 291;
	// 分页大小
	private static int pageSize = 20;
	// 分页索引
	private int pageIndex = 1;
	// 是否正在进行加载 防重复请求
	private boolean loading = false;
	// 列表容器
	private KtvPullToRefreshListView listView;
	// 适配器
	private PlayerRankAdapter adapter;
	private PlayerListShowHelper showHelper;
	private KtvEmptyView emptyView;

	// 列表头部
	private MatchBannerHeadDelegate headerHelper;
	/**
	 * First player of the most recent non-empty refreshed page, shown in the header and used for
	 * clicks on position 0.
	 */
	private RespPlayerMvp topPlayerMvp;

	// 底部用户信息卡
	private View playerCardView;
	private TextView rankText; // 排名
	private AvatarBinder playerCard; // 头像
	private TextView nicknameText; // 用户昵称
	private TextView winRateText; // 胜率
	private KtvRatingBar starRatingBar; // 星级
	private TextView starCountText; // 标识星级的文字
	private android.widget.ImageView rankImage; // 表示排名的图标
	private TextView rankMedalText; // 排名标识文字
	/**
	 * Last user info received; requestUserInfo resets it to null, so updateUserCardVisibility
	 * hides the card until a new response arrives.
	 */
	private UserMatchInfo userMatchInfo; // 用户信息

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.de, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	private void initViews(View view) {
		initTitleDelegate();
		getTitleBar().setTitle(getString(R.string.te));

		// 初始化列表信息
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
		// Pull-down refresh is off; further pages come from PlayerRefreshListener's pull-up
		// callback.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		adapter = new PlayerRankAdapter(context, this);
		listView.setAdapter(adapter);

		View headerView = LayoutInflater.from(context).inflate(R.layout.df,
				null);
		// The header is list position 0, so adapter indexes are offset by one in the click
		// handler.
		listView.addHeaderView(headerView);

		// 初始化数据缺省页
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.hideAllView();
		((ListView) listView.getRefreshableView()).setSelection(0);

		// 初始化加载显示控件
		showHelper = new PlayerListShowHelper(context, emptyView, adapter, listView, pageSize);

		initPlayerCard(view);

		headerHelper = new MatchBannerHeadDelegate(this, headerView);
		headerHelper.updateStatus(2);
		// The header remains hidden until showRefreshDataList receives a non-empty first page.
		headerHelper.setRootVisibility(View.GONE);
	}

	private void initPlayerCard(View view) {
		playerCardView = view.findViewById(R.id.as9);
		rankText = (TextView) playerCardView.findViewById(R.id.a5l);
		playerCard = new AvatarBinder(this, playerCardView);
		nicknameText = (TextView) playerCardView.findViewById(R.id.h0);
		winRateText = (TextView) playerCardView.findViewById(R.id.as8);
		starRatingBar = (KtvRatingBar) playerCardView.findViewById(R.id.as6);
		starCountText = (TextView) playerCardView.findViewById(R.id.a5s);
		rankImage = (android.widget.ImageView) playerCardView.findViewById(R.id.a5k);
		rankMedalText = (TextView) playerCardView.findViewById(R.id.nd);

		// Taps on the card go to this fragment's onClick, which matches the card's view id.
		playerCardView.setOnClickListener(this);
	}

	private void bindListeners() {
		// 列表监听事件
		listView.setOnScrollListener(new PlayerScrollListener());
		listView.setOnRefreshListener(new PlayerRefreshListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					RespPlayerMvp mvp;
					if (position == 0) {
						mvp = topPlayerMvp;
					} else {
						mvp = (RespPlayerMvp) adapter.getItem(position - 1);
					}
					if (mvp != null && mvp.getPlayerBase() != null) {
						int playerId = mvp.getPlayerBase().getPlayerId();
						// Only positive player ids open a profile; entries without player data or
						// with a non-positive id are ignored.
						if (playerId > 0) {
							KtvStatistics.onEvent(context, "ktv_pk_click_seasonal_list_jump");
							ZoneNavigator.openZone(playerId);
						}
					}
				}
			}
		});
		// 错误页点击重试
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					ToastUtils.showToast(context, "似乎没有网络哦");
				} else {
					// A retry reloads both the list and the user card, because either request may
					// have failed.
					loadPlayerMvpList();
					loadUserInfo();
				}
			}
		});
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadPlayerMvpList();
		loadUserInfo();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent refreshes only the user card; the loaded list and pageIndex are kept.
		loadUserInfo();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// The card is hidden on pause and becomes visible again only through showUserMatchInfo or
		// updateUserCardVisibility.
		playerCardView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.as9: {
			int id = AccountManager.getPlayerId();
			// A player id of 0 means there is no player profile to open, so the tap does nothing.
			if (id != 0) {
				ZoneNavigator.openZone(id);
			}
			break;
			}
		}

	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void scrollToTop() {
		listView.setSelection(0);
	}

	private void loadUserInfo() {
		requestUserInfo(false);
	}

	private void requestUserInfo(final boolean useCache) {
		userMatchInfo = null;

		// With no signed-in user, no request is sent and userMatchInfo stays null, which keeps the
		// card hidden.
		if (AccountManager.getUserId() != 0) {
			// The player info refresh is requested only on the network attempt, and only when no
			// player id is known yet.
			if (AccountManager.getPlayerId() == 0 && !useCache) {
				LoginHelper.refreshPlayerInfo(context, null);
			}
			UserMatchInfoProtocol protocol = new UserMatchInfoProtocol(context);
			UserMatchInfoProtocol.UserMatchInfoListener listener = new UserMatchInfoProtocol.UserMatchInfoListener() {
				@Override
				public void onSuccess(UserMatchInfo data) {
					if (data != null) {
						showUserMatchInfo(data);
					}
				}

				@Override
				public void onFail(int code, String msg, ProtocolError error) {
					// The first failure retries once from cache; the cache attempt has useCache
					// true, so a second failure hides the card instead of looping.
					if (!useCache) {
						requestUserInfo(true);
					} else {
						playerCardView.setVisibility(View.GONE);
					}
				}
			};
			if (useCache) {
				protocol.loadUserMatchInfoWithCache(AccountManager.getUserId(), listener);
			} else {
				protocol.loadUserMatchInfo(AccountManager.getUserId(), listener);
			}
		}
	}

	private void showUserMatchInfo(UserMatchInfo userMatchInfo) {
		this.userMatchInfo = userMatchInfo;
		nicknameText.setText(userMatchInfo.getPlayerBase() == null ? "" : userMatchInfo.getPlayerBase().getNickname());

		// 设置星级
		int starCount = userMatchInfo.getStarNum();
		// The star total is split by TripleGridHelper: the label shows getPageCount and the rating
		// bar shows getIndexInPage.
		int starRemain = TripleGridHelper.getPageCount(starCount);
		starCountText.setText(context.getString(R.string.mu, starRemain));
		starRatingBar.setStarTotalCount(TripleGridHelper.getIndexInPage(starCount));
		// 设置胜率
		winRateText.setText(userMatchInfo.getWinRate() + "");
		// 设置头像
		if (playerCard != null) {
			playerCard.setAvatarSize(NetworkUtils2.dipToPx(context, 50f));
			playerCard.setDefaultAvatar(R.drawable.ctq, true);
			playerCard.bindPlayer(userMatchInfo.getPlayerBase(), true);
		}
		int rank = userMatchInfo.getRank();

		rankText.setVisibility(View.VISIBLE);
		String rankString = rank + "";
		// The rank label maps 0 to the no-rank text and anything above 1000 to the outside-1000
		// text; for example, 57 shows "57" and 1001 shows the outside label.
		if (rank == 0) {
			rankString = "无排名";
		} else if (rank > 1000) {
			rankString = "1000名以外";
		}
		rankText.setText(rankString);
		// Ranks 1 to 3 replace the number with a medal image and a badge; the badge channel is
		// rank minus one, so rank 2 uses channel 1.
		if (rank > 0 && rank <= 3) {
			rankImage.setVisibility(View.VISIBLE);
			rankMedalText.setVisibility(View.VISIBLE);
			rankText.setVisibility(View.GONE);
			int channel = 0;
			switch (rank) {
			case 1:
				channel = 0;
				rankImage.setImageResource(R.drawable.hi);
				break;
			case 2:
				channel = 1;
				rankImage.setImageResource(R.drawable.hk);
				break;
			case 3:
				channel = 2;
				rankImage.setImageResource(R.drawable.hl);
				break;
			}
			MatchBadgeHelper.bindBadge(getActivity(), rankMedalText, channel);
		} else {
			rankImage.setVisibility(View.GONE);
			rankMedalText.setVisibility(View.GONE);
		}
		// The card stays hidden with no rank or while the list is loading; onPlayerMvpListLoaded
		// calls this method again once loading is cleared.
		if (rank == 0 || loading) {
			playerCardView.setVisibility(View.GONE);
		} else {
			playerCardView.setVisibility(View.VISIBLE);
		}
	}

	private void loadPlayerMvpList() {
		requestPlayerMvpList(false);
	}

	private void requestPlayerMvpList(final boolean useCache) {
		loading = true;
		// The full loading view appears only for the first page, including the cache retry of that
		// page.
		if (pageIndex == 1) {
			emptyView.showLoading();
		}

		PlayerMvpListProtocol protocol = new PlayerMvpListProtocol(context);
		PlayerMvpListProtocol.PlayerMvpListListener callback = new PlayerMvpListProtocol.PlayerMvpListListener() {
			@Override
			public void onSuccess(RespPlayerMvpList data) {
				onPlayerMvpListLoaded(data);
			}

			@Override
			public void onFail(int code, String msg, ProtocolError error) {
				// Only the network attempt for the first page falls back to cache; loading stays
				// true during that retry, and any other failure reports the error and clears the
				// flag.
				if (pageIndex == 1 && !useCache) {
					requestPlayerMvpList(true);
				} else {
					loading = false;
					showHelper.showLoadFail(msg, code);
				}
			}
		};
		if (useCache) {
			protocol.loadPlayerMvpListWithCache("", pageSize, pageIndex, callback);
		} else {
			protocol.loadPlayerMvpList("", pageSize, pageIndex, callback);
		}
	}

	private void onPlayerMvpListLoaded(RespPlayerMvpList data) {
		loading = false;
		// Info that arrived during loading left the card hidden, so it is shown again now that
		// loading is false; isShown also returns false when an ancestor view is hidden.
		if (!playerCardView.isShown() && userMatchInfo != null) {
			showUserMatchInfo(userMatchInfo);
		}
		if (data == null) {
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			emptyView.showError();
		} else {
			// pageIndex advances only on a non-null response; for example, page 1 sets isClearData
			// and moves the index to 2.
			boolean isClearData = pageIndex == 1;
			pageIndex++;
			showHelper.showData(data.getPlayerMonthMvpList(), isClearData);

			// After a first page, card visibility is checked again against the account, the stored
			// info and the rank.
			if (data.getPlayerMonthMvpList() != null && isClearData) {
				updateUserCardVisibility();
			}
		}
	}

	private class PlayerScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (SCROLL_STATE_FLING == scrollState) {
				Glide.with(MvpPlayerListFragment.this).pauseRequests();
			} else {
				Glide.with(MvpPlayerListFragment.this).resumeRequests();
			}
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				// During a touch scroll, the card slides down by its own height, moving it out of
				// the way.
				playerCardView.animate().translationY(playerCardView.getHeight()).setDuration(400);
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				// Each idle state restarts the 800 ms delay, so the card returns only after
				// scrolling has stopped for that long.
				MvpPlayerListFragment.this.getHandler().removeMessages(hideMessageWhat);
				MvpPlayerListFragment.this.getHandler().sendEmptyMessageDelayed(hideMessageWhat, 800);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	}

	private class PlayerRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// When offline, no request is sent; the load-more attempt is marked failed and the
			// footer is hidden.
			if (!NetworkUtils.isNetworkConnected(context)) {
				loading = false;
				showHelper.showLoadMoreFail();
				listView.loadFinish(false);
				listView.hiddenFootLoading();
			} else {
				if (!loading) {
					loadPlayerMvpList();
				}
			}
		}
	}

	class PlayerListShowHelper extends PullToRefreshListViewShowHelper<RespPlayerMvp> {
		public PlayerListShowHelper(Context context, KtvEmptyView emptyView, BaseListAdapter2 adapter, KtvPullToRefreshListView listView, int pageSize) {
			super(context, emptyView, adapter, listView, pageSize, true);
		}

		@Override
		protected void showRefreshDataList(List<RespPlayerMvp> list) {
			// An empty refreshed page leaves the header and topPlayerMvp unchanged.
			if (!CollectionUtils.isEmpty(list)) {
				topPlayerMvp = list.get(0);
				headerHelper.setRootVisibility(View.VISIBLE);
				headerHelper.bindPlayerMvp(topPlayerMvp);
			}
			super.showRefreshDataList(list);
		}
	}

	public void updateUserCardVisibility() {
		// The card is hidden without a signed-in user, without loaded info, or with rank 0, and is
		// shown otherwise.
		if (AccountManager.getUserId() == 0 ||
				userMatchInfo == null ||
				userMatchInfo.getRank() == 0) {
			playerCardView.setVisibility(View.GONE);
		} else {
			playerCardView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case hideMessageWhat:
				// Returns the card to its resting position over 500 ms, reversing the slide from
				// the touch-scroll state.
				playerCardView.animate().translationY(0).setDuration(500);
				break;
		}
	}
}
