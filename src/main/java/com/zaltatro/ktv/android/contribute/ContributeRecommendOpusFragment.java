/*
 * Lists works for one of two list types, chosen by the "type" argument (default 2) and kept across
 * recreation through the saved state. Paging uses a cursor: lastOpusId 0 means the first page;
 * otherwise it holds the ads opus id of the last item received, and each request asks for 20
 * items. loadOpusList runs one request at a time and passes results to OpusListShowHelper for the
 * list or empty display. Pull-down and error retry reset the cursor to 0. Item taps set the
 * playlist, record a statistic for the type and open the work.
 */
package com.zaltatro.ktv.android.contribute;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.util.OpusNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.contribute.adapter.ContributeOpusAdapter;
import com.zaltatro.ktv.android.dynamic.helper.ListViewBinder;
import com.zaltatro.ktv.android.protocol.contribute.RecommendOpusProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.OpusPlaybackHelper;

import java.util.Collection;
import java.util.List;

/**
 * 推荐给KTV的作品;
 *
 */
@ModuleVersion(value = 114183824)
public class ContributeRecommendOpusFragment extends KtvBaseTitleFragment {
	/**
	 * Type 2 picks the finished title; any other value picks the recommended title. Type 1 logs
	 * the recommended click statistic; any other value logs the finished click statistic.
	 */
	private int opusType = 2;
	
	private KtvPullToRefreshListView listView;
	private KtvEmptyView emptyView;
	/**
	 * Paging cursor. 0 requests the first page and makes the result replace the list.
	 */
	private long lastOpusId;
	private ContributeOpusAdapter adapter;
	
	private OpusListShowHelper showHelper;
	private boolean loading;
	/**
	 * Created on the first load and reused for every later request.
	 */
	private RecommendOpusProtocol opusProtocol;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_contribute_recommend_opus_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments(savedInstanceState);
		initViews(view);
		bindListeners();
	}
	
	private void readArguments(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// A saved "type" wins over the arguments. For example, arguments with type 1 and saved
		// state with type 2 give 2.
		if (savedInstanceState != null && savedInstanceState.containsKey("type")) {
			bundle = savedInstanceState;
		}
		if (bundle != null && bundle.containsKey("type")) {
			opusType = bundle.getInt("type");
		}
	}
	
	private void initViews(View view) {
		initTitleDelegate();
		String title = opusType == 2 ? getString(R.string.ktv_contribute_finished_title) : getString(R.string.ktv_contribute_recommended_title);
		getTitleDelegate().setTitle(title);
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_list_view);
		listView.setLoadMoreEnable(true);
		// Pull-down refreshes from the start, and load-more fetches further pages. Scrolling stays
		// possible during a refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setScrollingWhileRefreshingEnabled(true);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		emptyView.hideAllView();
		adapter = new ContributeOpusAdapter(mContext);
		listView.setAdapter(adapter);
		// The helper's page size of 20 matches the count sent in each request.
		showHelper = new OpusListShowHelper(mContext, emptyView, adapter, listView, 20);
		showHelper.setEmptyText(getString(R.string.ktv_contribute_empty_text));
	}
	
	@Override
	public AbsListView getScrollableListView() {
		return listView != null ? listView.getRefreshableView() : super.getScrollableListView();
	}
	
	private void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lastOpusId = 0;
				loadOpusList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadOpusList();
			}
		});
		ListViewBinder.bind(listView, null, mContext);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error retry shows loading and restarts from the first page.
				emptyView.showLoading();
				lastOpusId = 0;
				loadOpusList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				ContributeRecommendOpus opusItem = adapter.getItemT(position);
				if (opusItem == null || opusItem.getOpusBaseInfo() == null) {
					return;
				}
				// The playlist is all loaded items, starting at the tapped position.
				OpusPlaybackHelper.setPlayList(mContext, adapter.getItems(),
                        position);
				if (opusType == 1) {
					KtvStatistics.onEvent(
                            mContext, "ktv_my_contribute_recommended_click",
							"2");
				} else {
					KtvStatistics.onEvent(
                            mContext, "ktv_my_contribute_finished_click",
							"2");					
				}
				OpusNavigator.openOpus(opusItem.getOpusBaseInfo());
			}
		});
	}
	
	@Override
	public void onFragmentFirstStart() {
		// The first load starts here, not in onViewCreated, with the loading view shown first.
		super.onFragmentFirstStart();
		emptyView.showLoading();
		loadOpusList();
	}
	
	private void loadOpusList() {
		if (loading) return;
		if (opusProtocol == null) {
			opusProtocol = new RecommendOpusProtocol(mContext);
		}
		loading = true;
		int userId = KtvUserState.getUserId();
		// The cursor used for this request is captured so the response can detect a reset made
		// while the request was running.
		final long requestOpusId = lastOpusId;
		opusProtocol.request(userId, requestOpusId, 20, opusType, new RecommendOpusProtocol.Callback() {
			
			@Override
			public void onSuccess(ContributeRecommendOpusList opusListResult) {
				loading = false;
				// The cursor was reset while this page was loading: drop it and load the first page.
				if (requestOpusId != lastOpusId) {
					loadOpusList();
					return;
				}
				// For example, a request made with cursor 0 replaces the list, while one made with
				// cursor 512 appends to it.
				boolean resetData = requestOpusId == 0;
				if (opusListResult == null || CollectionUtils.isEmpty((Collection<?>) opusListResult.getOpusList())) {
					// For a first page or with nothing shown the helper shows the empty state.
					// Otherwise load-more is marked finished.
					if (resetData || adapter.isEmpty()) {
						showHelper.showData(null, true);
					} else {
						listView.loadFinish(true);
					}
				} else {
					showHelper.showData(opusListResult.getOpusList(), resetData);
					// The cursor advances only after a non-empty page.
					updateLastOpusId(opusListResult);
				}
			}
			
			@Override
			public void onFail(int serverCode, String errMsg, ProtocolError errorCode) {
				// The cursor is unchanged, so a pull-up repeats the same page.
				loading = false;
				showHelper.showLoadFail(errMsg, serverCode);
			}
		});
	}
	
	/**
	 * Only called with a non-empty list, so the index is the last item: 20 items give index 19. A
	 * null last item leaves the cursor unchanged.
	 */
	private void updateLastOpusId(ContributeRecommendOpusList opusListResult){
		List<ContributeRecommendOpus> list=opusListResult.getOpusList();
		int size=list.size()-1;
		if(size<list.size()){
			ContributeRecommendOpus contributeRecommendOpus=list.get(size);
			if(contributeRecommendOpus!=null){
				   lastOpusId=contributeRecommendOpus.getAdsOpusId();
					
			}
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean hasKtvMiniBar() {
		return true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The type is saved only if positive. Otherwise readArguments falls back to the arguments
		// or the default 2.
		if (opusType > 0) {
			outState.putInt("type", opusType);
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Binds the generic pull-to-refresh display helper to ContributeRecommendOpus items for this
	 * fragment's list, empty view and adapter.
	 */
	class OpusListShowHelper extends PullToRefreshListViewShowHelper<ContributeRecommendOpus> {

		public OpusListShowHelper(Context mContext,
				KtvEmptyView emptyView, KtvBaseAdapter adapter,
				KtvPullToRefreshListView listView, int pageSize) {
			super(mContext, emptyView, adapter, (PullToRefreshAdapterViewBase)listView, pageSize,false);
		}
		
		@Override
		protected void showRefreshDataList(List<ContributeRecommendOpus> list) {
			super.showRefreshDataList(list);
		}
		

	}
}
