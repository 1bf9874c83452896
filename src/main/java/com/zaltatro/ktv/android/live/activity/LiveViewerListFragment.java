/*
 * Shows the viewers of a live room one page of 30 at a time. Room and anchor ids are read from the
 * arguments, and the first start loads page 1. Each successful response advances currentPage and
 * passes the viewers to ViewerListHelper, which updates the adapter, the list and the empty or
 * error view. The header text shows two counts from the response, and the title shows their sum.
 * isLoading stops a pull-up from starting a second request while one is in flight. Tapping a row
 * posts an EventBus event to pop up that viewer's user card, and Glide requests pause while the
 * list flings.
 */
package com.zaltatro.ktv.android.live.activity;

import android.content.Context;
import android.os.Bundle;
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
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.live.adapter.RoomViewerAdapter;
import com.zaltatro.ktv.android.live.enitity.RoomViewer;
import com.zaltatro.ktv.android.live.enitity.RoomViewerList;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.RoomViewerProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveViewerListFragment extends KtvBaseTitleFragment {

	/**
	 * Sent as the page size of each request and given to the helper.
	 */
	private final int PAGE_SIZE = 30;
	/**
	 * One-based index of the next page to request. It advances only after a non-null successful
	 * response.
	 */
	private int currentPage;
	/**
	 * Set when loadList starts and cleared on any answer, or when a pull-up finds no network.
	 */
	private boolean isLoading;
	private KtvPullToRefreshListView ktv_live_viewer_list;
	private KtvEmptyView mEmptyLayout;
	private RoomViewerAdapter mListAdapter;
	private TextView mHeadView;
	private ViewerListHelper mPullToRefreshListViewShowHelper;
	private int roomid;
	private int anchorId;
	private boolean isAnchor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hn, null);
	}

	private void setUpHeadView(View layout) {
		mHeadView = (TextView) layout.findViewById(R.id.ag8);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
		initView(view);
		registerEvent();
	}

	private void initView(View view) {
		// Delegates must exist before the title delegate is used below.
		initDelegates();
		getTitleDelegate().setTitle("在线听众");
		getTitleDelegate().initTitleBar();
		ktv_live_viewer_list = (KtvPullToRefreshListView) view.findViewById(R.id.ag9);
		ktv_live_viewer_list.setMode(PullToRefreshBase.Mode.DISABLED);
		ktv_live_viewer_list.setLoadMoreEnable(false);
		mListAdapter = new RoomViewerAdapter(mContext);
		mEmptyLayout = (KtvEmptyView) view.findViewById(R.id.ad);
		// Starts hidden; loadList shows the loading state for page 1.
		mEmptyLayout.hideAllView();
		((ListView) ktv_live_viewer_list.getRefreshableView()).setSelection(0);
		ktv_live_viewer_list.setAdapter(mListAdapter);
		// Manages the data, empty, load-failure and load-more states across the empty view,
		// adapter and list.
		mPullToRefreshListViewShowHelper = new ViewerListHelper(mContext, mEmptyLayout, mListAdapter, ktv_live_viewer_list, PAGE_SIZE);
		mPullToRefreshListViewShowHelper.setEmptyText("粉丝正在路上，快将直播间分享给大家吧");
		setUpHeadView(view);
		ktv_live_viewer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Posts the tapped viewer's player base, tagged with the room id, as a
				// popup-user-card event on the default EventBus.
				if (position >= 0) {
					EventBus.getDefault().post(
							new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_POPUP_USER_CARD, mListAdapter.getItemT(position).getPlayerBase()).setRoomId(roomid));
				}
			}
		});
	}

	private void registerEvent() {

		((ListView) ktv_live_viewer_list.getRefreshableView()).setOnScrollListener(new ViewerScrollListener());
		ktv_live_viewer_list.setOnRefreshListener(new ViewerRefreshListener());
		mEmptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error view's retry only reloads when a network is available; otherwise it
				// shows a toast.
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(mContext, getString(2131822666));
					return;
				}
				loadList();
			}
		});
	}

	private void initData() {
		// Arguments are required here: there is no null check, so a missing bundle throws.
		roomid = getArguments().getInt("ROOM_ID");
		anchorId = getArguments().getInt("ANCHOR_ID");
		isAnchor = getArguments().getBoolean("IS_ROOM_ANCHOR");
		currentPage = 1;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private class ViewerRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// With no connection, the pull-up ends at once: the loading flag is cleared, the
			// load-more failure is shown and the footer is finished without a request.
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				isLoading = false;
				mPullToRefreshListViewShowHelper.showLoadMoreFail();
				ktv_live_viewer_list.loadFinish(false);
				ktv_live_viewer_list.hiddenFootLoading();
				return;
			}
			// Ignored while a request is in flight, so the same page is never requested twice at
			// once.
			if (!isLoading) {
				loadList();
			}
		}
	}

	private class ViewerScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 2 is AbsListView.SCROLL_STATE_FLING. Image loads pause while the list flings and
			// resume when it slows or stops.
			if (2 == scrollState) {
				Glide.with(LiveViewerListFragment.this).pauseRequests();
			} else {
				Glide.with(LiveViewerListFragment.this).resumeRequests();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	public void scrollToTop() {
		((ListView) ktv_live_viewer_list.getRefreshableView()).setSelection(0);
	}

	private void loadList() {
		isLoading = true;
		// Only the first page shows the full loading view.
		if (currentPage == 1) {
			mEmptyLayout.showLoading();
		}
		RoomViewerProtocol protocol = new RoomViewerProtocol(mContext);
		protocol.request(anchorId, roomid, currentPage, PAGE_SIZE, 0,
				new RoomViewerProtocol.Callback() {
					@Override
					public void onSuccess(RoomViewerList rv) {
						showData(rv);
					}

					@Override
					public void onFail(int code, String msg, ProtocolError err) {
						// currentPage is not advanced on failure, so the next attempt asks for the
						// same page.
						isLoading = false;
						mPullToRefreshListViewShowHelper.showLoadFail(msg, code);
					}
				});
	}

	private void showData(RoomViewerList rv) {
		isLoading = false;
		// A null response hides the list and shows the error view without advancing the page.
		if (rv == null) {
			ktv_live_viewer_list.setVisibility(View.GONE);
			ktv_live_viewer_list.onRefreshComplete();
			mEmptyLayout.showError();
		} else {
			setHeadView(rv);
			// isFirst is read before the increment. On the first success, page 1 gives isFirst
			// true and currentPage becomes 2.
			boolean isFirst = (currentPage == 1);
			currentPage++;
			mPullToRefreshListViewShowHelper.showData(rv.getViewers(), isFirst);
		}
	}

	private void setHeadView(RoomViewerList rv) {
		// The header uses both counts separately, while the title shows their sum through
		// FileSizeFormat.formatCount. For example, counts of 3 and 12 give a title with 15, and a
		// sum of 0 leaves the plain title.
		final String headStr = getString(R.string.ps, String.valueOf(rv.getpNum()), String.valueOf(rv.getvNum()));
		int totalNum = rv.getpNum() + rv.getvNum();
		mHeadView.setText(headStr);
		if (totalNum > 0)
			getTitleDelegate().setTitle("在线听众(" + FileSizeFormat.formatCount(totalNum) + ")");
		else
			getTitleDelegate().setTitle("在线听众");

	}

	class ViewerListHelper extends PullToRefreshListViewShowHelper<RoomViewer> {

		public ViewerListHelper(Context context, KtvEmptyView emptyLayout, BaseListAdapter2 listAdapter, KtvPullToRefreshListView listView, int pageSize) {
			super(context, emptyLayout, listAdapter, listView, pageSize, false);
		}

		@Override
		protected void showRefreshDataList(List<RoomViewer> mListData) {
			super.showRefreshDataList(mListData);
		}
	}

}
