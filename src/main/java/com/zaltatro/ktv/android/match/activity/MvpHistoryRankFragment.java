/*
 * Fragment that shows a history rank list with a header row and uses KtvEmptyView for loading,
 * empty and error states. initViews sets up the hidden list and the empty view. The request is
 * sent on the fragment's first start, and again when the error view is tapped and the network is
 * available. On success with a result, the empty view is hidden and the list shown with its data.
 * On failure, the error is shown and the list hidden.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.HistoryRankList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshNoFooterLoadingListView;
import com.zaltatro.ktv.android.match.adapter.HistoryRankAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.HistoryRankRequest;

/**
 * 历史排行榜页面
 * 
 */
public class MvpHistoryRankFragment extends KtvBaseTitleFragment {
	private KtvPullToRefreshNoFooterLoadingListView listView;
	private KtvEmptyView emptyView;
	private HistoryRankAdapter adapter;
	private View headerView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_match_history_rank_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadHistoryRank();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().getTitleBar().setBackgroundColor(Color.TRANSPARENT);
		getTitleDelegate().setEnabled(false);
		listView = (KtvPullToRefreshNoFooterLoadingListView) view
				.findViewById(R.id.ktv_match_history_rank_list);
		// Pull-to-refresh is off, so after the first load the only way to reload is tapping the
		// error view.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		ListViewHelper.initListView((ListView) listView.getRefreshableView());
		// The header is added before the adapter is attached.
		addHeaderView();
		adapter = new HistoryRankAdapter(activity, this);
		listView.setAdapter(adapter);
		// Stays hidden until a load succeeds with a non-null result.
		listView.setVisibility(View.GONE);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_match_empty);
		emptyView.setErrorMessage(activity.getResources().getString(
				R.string.ktv_service_error_1));
		// Opaque white as ARGB.
		emptyView.getErrorTextView().setTextColor(0xffffffff);
		emptyView.hideAllView();
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network only a toast is shown, and no request is sent.
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					ToastUtil.showFailToast(activity, "似乎没有网络哦");
				} else {
					loadHistoryRank();
				}
			}
		});
	}

	private void addHeaderView() {
		// With a null parent, the layout_ attributes on the XML root are not applied.
		headerView = LayoutInflater.from(activity).inflate(
				R.layout.ktv_match_history_rank_header_layout, null);
		listView.addHeaderView(headerView);
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 加载历史排行列表
	 */
	private void loadHistoryRank() {
		// Each call creates a new request and shows the loading state first, so repeated taps can
		// send overlapping requests.
		emptyView.showLoading();
		HistoryRankRequest request = new HistoryRankRequest(activity);
		request.request(new HistoryRankRequest.Callback() {

			@Override
			public void onSuccess(HistoryRankList resultObj) {
				// A null result shows the empty state and leaves the list's visibility as it was,
				// which is GONE on the first load.
				if (resultObj == null) {
					emptyView.showEmpty();
				} else {
					emptyView.hideAllView();
					listView.setVisibility(View.VISIBLE);

					// The history list is handed to the adapter as is, even if it is empty.
					adapter.setList(resultObj.getHistoryList());
				}
			}

			@Override
			public void onFail(int errorCode, String rawError, ProtocolError pe) {
				// Also hides a list that an earlier load had shown.
				emptyView.showError();
				listView.setVisibility(View.GONE);
			}
		});
	}
}
