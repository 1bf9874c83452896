/*
 * Shows a live room's gift contribution ranking as a pull-to-refresh list. Bundle arguments read
 * in initData give the room, anchor and rank type. The fragment's first start calls loadList,
 * which requests the ranks through GiftRanksProtocol and passes the result to showData, or on
 * failure to the show helper. The isLoading flag is shared by loadList, its callbacks and the
 * pull-down listener, so a pull does not start a second request while one is pending. Tapping a
 * row posts an event that asks the room to show that viewer's user card.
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

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.live.adapter.GiftRankAdapter;
import com.zaltatro.ktv.android.live.enitity.GiftRankList;
import com.zaltatro.ktv.android.live.enitity.RoomViewer;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.GiftRanksProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveGiftRankListFragment extends KtvSwipeBaseFragment {
	private GiftRankAdapter mListAdapter;
	private KtvPullToRefreshListView ktv_live_gift_rank_list;
	private KtvEmptyView mEmptyLayout;
	private GiftRankShowHelper mPullToRefreshListViewShowHelper;
	private boolean isLoading;
	private int roomid;
	private int anchorId;
	private int type;
	private boolean isAnchor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gq, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
		// initView must run before registerEvent, because registerEvent attaches listeners to the
		// list and empty view that initView looks up.
		initView(view);
		registerEvent();
	}

	private void initView(View view) {
		ktv_live_gift_rank_list = (KtvPullToRefreshListView) view
				.findViewById(R.id.ac8);
		// Pulling starts disabled and is turned on in showData only after a non-null result
		// arrives, so a pull cannot fire before the first load.
		ktv_live_gift_rank_list.setMode(PullToRefreshBase.Mode.DISABLED);
		ktv_live_gift_rank_list.setLoadMoreEnable(false);
		mListAdapter = new GiftRankAdapter(mContext);
		mEmptyLayout = (KtvEmptyView) view.findViewById(R.id.ad);
		ktv_live_gift_rank_list.setAdapter(mListAdapter);
		mEmptyLayout.hideAllView();
		((ListView) ktv_live_gift_rank_list.getRefreshableView())
				.setSelection(0);
		// The helper takes over switching between the empty view and the list, using the adapter
		// for the rows and 100000 as its per-page count.
		mPullToRefreshListViewShowHelper = new GiftRankShowHelper(mContext,
				mEmptyLayout, mListAdapter, ktv_live_gift_rank_list, 100000);
		mPullToRefreshListViewShowHelper.setEmptyText("暂无贡献，快给主播点歌或送礼吧");

		ktv_live_gift_rank_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View arg1,
							int position, long arg3) {
						// The event carries the tapped row's player and the current roomid, so the
						// receiver knows which user card to open and in which room.
						EventBus.getDefault().post(
								new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_POPUP_USER_CARD, mListAdapter.getItemT(position).getPlayerBase()).setRoomId(roomid));
					}
				});
	}

	private void registerEvent() {
		((ListView) ktv_live_gift_rank_list.getRefreshableView())
				.setOnScrollListener(new GlideScrollListener());
		ktv_live_gift_rank_list
				.setOnRefreshListener(new PullDownRefreshListener());
		mEmptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A retry from the error view only shows a toast when there is no network;
				// otherwise it reloads.
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(mContext,
							getString(2131822666));
				} else {
					loadList();
				}
			}
		});
	}

	private void initData() {
		// getArguments() must not be null here; a missing key gives 0 or false, the Bundle
		// defaults.
		roomid = getArguments().getInt("ROOM_ID");
		anchorId = getArguments().getInt("ANCHOR_ID");
		type = getArguments().getInt("flag_live_gift_type");
		isAnchor = getArguments().getBoolean("IS_ROOM_ANCHOR");
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first load waits until the fragment first starts rather than running when the view
		// is created.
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

	@Override
	public void scrollToTop() {
		((ListView) ktv_live_gift_rank_list.getRefreshableView())
				.setSelection(0);
	}

	@Override
	public void onPlayingListStateChanged(boolean isPlayingList) {

	}

	@Override
	public void setHostFragment(KtvBaseFragment argsFragment) {
		super.setHostFragment(argsFragment);
	}

	/**
	 * 获取礼物榜数据
	 */
	private void loadList() {
		// isLoading stays true until onFail or showData clears it, which blocks overlapping
		// pull-down refreshes.
		isLoading = true;
		// The loading view appears only when there are no rows yet, so a refresh over existing
		// ranks keeps them visible.
		if (mListAdapter == null || mListAdapter.getCount() == 0) {
			mEmptyLayout.showLoading();
		}
		new GiftRanksProtocol(mContext).request(anchorId, roomid, type,
				new GiftRanksProtocol.Callback() {

					@Override
					public void onSuccess(GiftRankList arg0) {
						showData(arg0);
					}

					@Override
					public void onFail(int errorCode, String errorMessage,
							ProtocolError error) {
						isLoading = false;
						// After a failure, pulling is disabled again, as it is before the first
						// successful load.
						ktv_live_gift_rank_list.setMode(PullToRefreshBase.Mode.DISABLED);
						mPullToRefreshListViewShowHelper.showLoadFail(errorMessage,
								errorCode);
					}
				});
	}

	private void showData(GiftRankList data) {
		isLoading = false;
		// A null result hides the list, stops the refresh animation and shows the error view,
		// whose click handler retries.
		if (data == null) {
			ktv_live_gift_rank_list.setVisibility(View.GONE);
			ktv_live_gift_rank_list.onRefreshComplete();
			mEmptyLayout.showError();
		} else {
			ktv_live_gift_rank_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// The true flag is passed with the ranks to the helper along with the list data.
			mPullToRefreshListViewShowHelper.showData(data.getRanks(), true);
		}
	}

	private class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase arg0) {
			// When offline, no request is sent, and the list's refresh and footer loading states
			// are ended right away.
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				isLoading = false;
				mPullToRefreshListViewShowHelper.showLoadMoreFail();
				ktv_live_gift_rank_list.loadFinish(false);
				ktv_live_gift_rank_list.hiddenFootLoading();
			} else {
				// Returns early while a request is in flight, so a pull cannot send a duplicate.
				if (isLoading) {
					return;
				}
				loadList();
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase arg0) {

		}

	}

	/**
	 * Pauses image requests while the list is flinging and resumes them otherwise.
	 */
	private class GlideScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Glide requests tied to this fragment pause only during a fling, and any other scroll
			// state resumes them.
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				Glide.with(LiveGiftRankListFragment.this).pauseRequests();
			} else {
				Glide.with(LiveGiftRankListFragment.this).resumeRequests();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
	/**
	 * Passes false as the helper's last constructor argument; the override below only delegates to
	 * the parent.
	 */
	class GiftRankShowHelper extends	PullToRefreshListViewShowHelper<RoomViewer>
	{

		GiftRankShowHelper(Context context,
				KtvEmptyView emptyView, BaseListAdapter2 adapter,
				KtvPullToRefreshListView pullToRefreshListView, int showEveryPageCount) {
			super(context, emptyView, adapter, pullToRefreshListView,
					showEveryPageCount, false);
		}
		@Override
		protected void showRefreshDataList(List<RoomViewer> data) {
			super.showRefreshDataList(data);
		}
}
}
