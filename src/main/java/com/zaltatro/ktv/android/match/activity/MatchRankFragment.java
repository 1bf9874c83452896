/*
 * Shows a ranking tab whose list holds three entries, one per ranking type, all filled from a
 * single MatchRankProtocol request; tapping an entry opens that ranking's own fragment. Data is
 * fetched once when the tab first becomes visible, or 500 ms after the activity is created for tab
 * index 1. After that, it is fetched only by pull-down refresh or by tapping the error view. The
 * refreshing flag stops pull-down from starting a second request, needRefresh limits the
 * visibility-triggered load to one, and currentTime carries the time from the last successful load
 * into the season ranking.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.dto.sing.match.MatchRankItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.adapter.MatchRankAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchRankProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class MatchRankFragment extends KtvSwipeBaseFragment {
	/** True while the tab is hidden from the user. */
	private boolean userVisible;

	private KtvPullToRefreshListView rankList;
	private MatchRankAdapter adapter;
	private KtvEmptyView emptyView;
	/**
	 * Copied from MatchRankData on each successful load and handed to the season ranking fragment
	 * when its entry is tapped.
	 */
	private long currentTime;
	private boolean refreshing = false;
	/**
	 * Starts true so the first visibility change, once the view exists, triggers a load. It is
	 * cleared after that load, or when onActivityCreated schedules its own load.
	 */
	private boolean needRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gr, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListeners();
	}

	/** 初始化界面 **/
	private void initView(View view) {
		rankList = (KtvPullToRefreshListView) view.findViewById(R.id.a_j);
		// Only pull-down refresh is offered, which matches the empty onPullUpToRefresh below.
		rankList.setLoadMoreEnable(false);
		adapter = new MatchRankAdapter(activity);
		rankList.setAdapter(adapter);

		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.setErrorMessage(activity.getResources().getString(R.string.we));
		// The loading state stays up until loadRankData reports success or failure.
		emptyView.showLoading();
	}

	/** 设置监听 **/
	private void setListeners() {
		adapter.setOnRankTypeClickListener(new MatchRankAdapter.OnRankTypeClickListener() {

			@Override
			public void onRankTypeClick(int rankType) {
				// These type numbers are the ones assigned in showRankData: data index 0 becomes
				// type 1, index 1 becomes type 2, index 2 becomes type 3.
				switch(rankType) {
				case 1: // 赛季榜
					KtvStatistics.onEvent(activity, "ktv_pk_click_seasonal_list");
					Bundle bundle = new Bundle();
					// The season ranking receives the time from the last successful load.
					bundle.putLong("currentTime", currentTime);
					startFragment(MvpPlayerListFragment.class, bundle);
					break;
				case 2: // 连胜接力榜
					KtvStatistics.onEvent(activity, "ktv_pk_click_victoryinrow_list");
					startFragment(MvpContinueWinListFragment.class, null);
					break;
				case 3: // 天榜
					KtvStatistics.onEvent(activity, "ktv_pk_click_pksong_list");
					startFragment(MvpDayListFragment.class, null);
					break;
				}
			}
		});

		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network, the error view stays as it is and no request is sent.
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtil.showToast(activity, "似乎没有网络哦");
					return ;
				}

				emptyView.showLoading();
				loadRankData();
			}
		});

		rankList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// this load is not support
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a request is in flight is ignored, so a second pull does not start
				// another request before the first one finishes.
				if (!refreshing)
					loadRankData();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// For tab index 1 the load is scheduled here and needRefresh is cleared, so
		// onTabVisibilityChanged will not load a second time.
		if (getArguments().getInt("ktvSwipeTabCurrentIndex") == 1) {
			userVisible = false;
			needRefresh = false;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadRankData();
				}
			}, 500);
		}
	}
	
	@Override
	public void scrollToTop() {
		if (rankList != null && rankList.getChildCount() > 0) {
			rankList.setSelection(0);
		}
	}

	@Override
	public void onTabVisibilityChanged(boolean isVisibleToUser) {
		userVisible = !isVisibleToUser;
		// This path loads only once, because needRefresh is cleared right after; activity and
		// rankList must also already exist.
		if (isVisibleToUser && activity != null && rankList != null && needRefresh) {
			loadRankData();
			needRefresh = false;
		}
	}

	@Override
	public void onTabIdle() {
		
	}
	
	/** 加载数据 **/
	private void loadRankData() {
		// Cleared again by onSuccess or by onFail. Until then, pull-down
		// refreshes are ignored.
		refreshing = true;
		new MatchRankProtocol(activity).request(false, new MatchRankProtocol.MatchRankCallback() {

			@Override
			public void onSuccess(MatchRankData data) {
				// A null payload is handled like a failure: the error view shows, pull-down is
				// disabled and the list is emptied.
				if (data == null) {
					refreshing = false;
					emptyView.showError();
					rankList.onRefreshComplete();
					rankList.setMode(Mode.DISABLED);
					adapter.clear();
					return;
				}
				currentTime = data.getCurrentTime();
				refreshing = false;
				// Clearing before adding replaces the previous three entries instead of appending
				// to them.
				adapter.clear();
				showRankData(data);
				emptyView.hideAllView();
				// Re-enables pull-down, which an earlier failure may have set to DISABLED.
				rankList.setMode(Mode.PULL_FROM_START);
				rankList.onRefreshComplete();
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				// Pull-down is disabled here, so a retry goes through the error view's tap
				// handler.
				refreshing = false;
				emptyView.showError();
				rankList.setMode(Mode.DISABLED);
				adapter.clear();
			}

			@Override
			public void onFailWithType(int code, String msg, ProtocolError error, int requestType) {
				onFail(code, msg, error);
			}
		});
	}

	/** 展示排行数据 **/
	private void showRankData(MatchRankData data) {
		// This local list shadows the rankList field; the ListView itself is not touched here.
		List<MatchRankItem> rankList = new ArrayList<MatchRankItem>();

		// Builds exactly three entries with types 1 to 3, each holding data.getInfosBy(idx) for
		// idx 0 to 2. For example, idx 1 becomes type 2, the win-streak relay ranking that case 2
		// above opens.
		for(int idx=0; idx<3; idx++) {
			MatchRankItem item = new MatchRankItem();
			item.setType(idx+1);
			item.setItemRankList(data.getInfosBy(idx));
			rankList.add(item);
		}

		adapter.addData(rankList);
	}
}
