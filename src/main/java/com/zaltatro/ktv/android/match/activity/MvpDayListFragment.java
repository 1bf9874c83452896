/*
 * Shows a paged list of daily MVP entries, with a banner header that repeats the first entry of
 * the latest first page. onFragmentFirstStart and the error-page retry call loadData, which sends
 * a DayMvpListRequest. A successful response goes through onDataLoaded into DayListShowHelper,
 * which fills the adapter. When a refreshed list is not empty, the helper also sets topMvp and
 * binds it to the header. The loading flag and pageIndex are shared by the request callbacks and
 * the pull-up listener: a new page is requested only while no request is in flight, and the page
 * index advances only on success. Tapping a row sets a play queue from the adapter items and opens
 * PlayOpusFragment.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.match.adapter.DayMvpAdapter;
import com.zaltatro.ktv.android.match.helper.MatchBannerHeadDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.DayMvpListRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日mvp歌曲列表
 */
public class MvpDayListFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	// 分页大小
	private static int pageSize = 20;
	// 分页索引
	private int pageIndex = 1;
	// 是否正在进行加载 防重复请求
	private boolean loading = false;
	// 列表容器
	private KtvPullToRefreshListView listView;
	// 适配器
	private DayMvpAdapter adapter;
	/**
	 * Drives the empty, loading and error states and fills the adapter; it gets the same pageSize
	 * that is sent with each request.
	 */
	private DayListShowHelper showHelper;
	private KtvEmptyView emptyView;

	// 列表头部
	private MatchBannerHeadDelegate headerHelper;
	/**
	 * First entry of the most recent non-empty refreshed page, shown in the header and used for
	 * clicks on position 0; it stays null until such a page arrives.
	 */
	private RespDayMvp topMvp;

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
		getTitleBar().setTitle(getString(R.string.t_));

		// 初始化列表信息
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ng);
		// Pull-down refresh is off; further pages are requested only through the pull-up callback
		// in DayRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		adapter = new DayMvpAdapter(context, this);
		listView.setAdapter(adapter);

		View headerView = LayoutInflater.from(context).inflate(R.layout.df,
				null);
		// The header takes list position 0, so an adapter index is always the list position minus
		// one in the click handler.
		listView.addHeaderView(headerView);

		// 初始化数据缺省页
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		// Stays hidden until loadData shows the loading state for the first page.
		emptyView.hideAllView();
		((ListView) listView.getRefreshableView()).setSelection(0);

		// 初始化加载显示控件
		showHelper = new DayListShowHelper(context, emptyView, adapter, listView, pageSize);

		headerHelper = new MatchBannerHeadDelegate(this, headerView);
		headerHelper.updateStatus(3);
		// The header stays hidden until showRefreshDataList binds a non-empty first page.
		headerHelper.setRootVisibility(View.GONE);
		addDelegate(headerHelper);
	}

	private void bindListeners() {
		// 列表监听事件
		listView.setOnScrollListener(new DayScrollListener());
		listView.setOnRefreshListener(new DayRefreshListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					RespDayMvp mvp;
					// Position 0 is the header row; for example, position 3 maps to adapter item
					// 2.
					if (position == 0) {
						mvp = topMvp;
					} else {
						mvp = (RespDayMvp) adapter.getItem(position - 1);
					}
					if (mvp != null) {
						KtvStatistics.onEvent(context, "ktv_pk_click_pksong_list_jump");
						Bundle bundle = new Bundle();
						bundle.putLong("PLAY_OPUS_ID_KEY", mvp.getOpusId());
						bundle.putString("PLAY_OPUS_NAME_KEY", mvp.getSongName());
						bundle.putString("PLAY_OPUS_HASH_KEY", mvp.getOpusHash());
						// The owner id is put in the bundle only when the entry has player data;
						// otherwise the key is absent.
						if (mvp.getPlayerBase() != null) {
							bundle.putInt("PLAY_OWNER_ID_KEY",
									mvp.getPlayerBase().getPlayerId());
						}
						bundle.putInt("PLAY_OPUS_FROM_TYPE", 0);
						// For the header row the play queue is the whole adapter list, started at
						// index 0. topMvp is put in front only when it is not already item 0.
						if (position == 0) {
							List<RespDayMvp> mvps = new ArrayList<RespDayMvp>();
							mvps.addAll(adapter.getItems());
							// This is an identity check: after a refresh, topMvp is normally the
							// same object as item 0, so it is not queued twice; it is prepended
							// only if the list is empty or starts with a different entry.
							if (mvps.isEmpty() || mvps.get(0) != mvp) {
								mvps.add(0, mvp);
							}
							OpusPlayHelper.playFrom(context, mvps, 0);
						} else {
							OpusPlayHelper.playFrom(context, adapter.getItems(), position - 1);
						}
						// The play queue is set before the player screen opens, so that screen
						// starts with the chosen entry at the current index.
						startFragment(PlayOpusFragment.class, bundle);
					}
				}
			}
		});
		// 错误页点击重试
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry is sent only when a network is available; otherwise only a toast
				// appears.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					ToastUtils.showToast(context, "似乎没有网络哦");
				} else {
					loadData();
				}
			}
		});
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// This is the only automatic first load; later pages come from pull-up and failures from
		// the retry click.
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}



	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void scrollToTop() {
		listView.setSelection(0);
	}

	private void loadData() {
		// The flag is cleared in both callbacks, so the pull-up listener blocks a second request
		// until this one finishes.
		loading = true;
		// The full-page loading view is used only for the first page; later pages rely on the list
		// footer.
		if (pageIndex == 1) {
			emptyView.showLoading();
		}

		DayMvpListRequest request = new DayMvpListRequest(context);
		request.loadDayMvpList(pageSize, pageIndex, new DayMvpListRequest.Callback() {
			@Override
			public void onSuccess(RespDayMvpList data) {
				onDataLoaded(data);
			}

			@Override
			public void onFail(int code, String msg, ProtocolError error) {
				loading = false;
				// pageIndex is not advanced here, so the next load asks for the same page again.
				showHelper.showLoadFail(msg, code);
			}
		});
	}

	private void onDataLoaded(RespDayMvpList data) {
		// For example, a first-page success passes isClearData true and sets pageIndex to 2, so
		// the next pull-up appends page 2.
		loading = false;
		// A null response counts as an error: the list is hidden, the refresh indicator is stopped
		// and the error page is shown.
		if (data == null) {
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			emptyView.showError();
		} else {
			boolean isClearData = pageIndex == 1;
			pageIndex++;
			showHelper.showData(data.getDayMvpList(), isClearData);
		}
	}


	private class DayScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loads are paused during a fling and resumed on every other scroll state.
			if (SCROLL_STATE_FLING == scrollState) {
				Glide.with(MvpDayListFragment.this).pauseRequests();
			} else {
				Glide.with(MvpDayListFragment.this).resumeRequests();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	}

	private class DayRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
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
					loadData();
				}
			}
		}
	}

	class DayListShowHelper extends PullToRefreshListViewShowHelper<RespDayMvp> {
		public DayListShowHelper(Context context, KtvEmptyView emptyView, BaseListAdapter2 adapter, KtvPullToRefreshListView listView, int pageSize) {
			super(context, emptyView, adapter, listView, pageSize, true);
		}

		@Override
		protected void showRefreshDataList(List<RespDayMvp> list) {
			// An empty refreshed page leaves the header and topMvp as they were.
			if (!CollectionUtils.isEmpty(list)) {
				topMvp = list.get(0);
				headerHelper.setRootVisibility(View.VISIBLE);
				headerHelper.bindDayMvp(topMvp);
			}
			super.showRefreshDataList(list);
		}
	}

	public boolean hasKtvMiniBar() {
		return true;
	}

}
