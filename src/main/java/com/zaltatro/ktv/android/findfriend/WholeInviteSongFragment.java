/*
 * Shows a pull-to-refresh list of invite opuses fetched page by page through
 * WholeInviteListProtocol. The first start loads with start 0 and cursor 0. Pull-down resets
 * pageIndex and cursorId and loads again, while load-more passes the next pageIndex and the cursor
 * of the last item received. Responses either replace the adapter's list or are appended to it,
 * and an empty response shows the empty view. Tapping an opus opens PlayOpusFragment with its id.
 */
package com.zaltatro.ktv.android.findfriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.invite.WholeInviteList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.findfriend.adapter.InviteInfoAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.WholeInviteListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

/**
 * 全局邀麦歌曲fragment
 */
public class WholeInviteSongFragment extends KtvBaseTitleFragment {

	protected EmptyLayout emptyLayout;
	protected KtvPullToRefreshListView listView;
	private InviteInfoAdapter adapter;
	/**
	 * Set while a request is in flight; loadInvites ignores calls until a callback clears it.
	 */
	protected boolean isLoading = false;
	/**
	 * Read from the "playerId" argument; 0 when absent.
	 */
	protected int playerId = 0;
	
	/**
	 * Items requested per page; a response shorter than this marks the list as fully loaded.
	 */
	public int pageSize = 20;
	/**
	 * Next page to request; incremented after each non-empty response.
	 */
	private int pageIndex = 0;
	/**
	 * Cursor of the last item received, sent with the next load-more; 0 means a fresh list.
	 */
	private long cursorId = 0;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.p3, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
		bindListeners();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first load runs when the fragment first starts, not on every resume.
		loadInvites(0, 0);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// The page and cursor are kept, so a load-more after resuming continues from the last
		// loaded page.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initViews(View view){
		initDelegates();
		getTitleDelegate().setTitle(getActivity().getString(R.string.a2q));
		getTitleDelegate().setEnabled(false);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			playerId = bundle.getInt("playerId", 0);
		}

		listView = (KtvPullToRefreshListView) view.findViewById(R.id.bk8);
		listView.setLoadMoreEnable(true);
		// Pull-to-refresh works only from the top; further pages come through load-more.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new InviteInfoAdapter(mContext);
		
		listView.setAdapter(adapter);
		ListViewUtil.configure((ListView) listView.getRefreshableView());
		
		emptyLayout = new EmptyLayout(mContext, (AdapterView<?>) listView.getRefreshableView());
		// Loading is shown until the first response arrives.
		emptyLayout.showLoading();
		emptyLayout.setEmptyMessage("还没有约歌作品");
		// Retry from the error view requests start 0 and cursor 0 again.
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadInvites(0, 0);
			}
		});
	}
	
	private void bindListeners(){
		listView.setOnRefreshListener(refreshListener);
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests pause during a fling and resume in any other scroll state.
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    Glide.with(WholeInviteSongFragment.this).pauseRequests();
                } else {
                    Glide.with(WholeInviteSongFragment.this).resumeRequests();

                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        };
        listView.setOnScrollListener(onScrollListener);
		adapter.setListener(opusSelectListener);
	}
	
	@Override
	public AbsListView getScrollableView() {
		// Null until the list view exists.
		return listView != null ? (AbsListView) listView.getRefreshableView() : null;
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Both are reset before the request so the success handler replaces the list instead
			// of appending.
			pageIndex = 0;
			cursorId = 0;
			loadInvites(0, 0);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadInvites(pageIndex, cursorId);
		}
	};
	
	/**
	 * The cursorId parameter is the value sent; the success handler reads and updates the field of
	 * the same name through WholeInviteSongFragment.this.
	 */
	public void loadInvites(int start, final long cursorId){
		if(!isLoading){
			isLoading = true;
			
			WholeInviteListProtocol protocol = new WholeInviteListProtocol(getActivity());
			protocol.wholeInviteList(start, pageSize, cursorId,  new WholeInviteListProtocol.WholeInviteListCallback() {
				@Override
				public void onSuccess(WholeInviteList invites) {
					// isLoading is cleared in both callbacks so later loads can run.
					isLoading = false;
					listView.onRefreshComplete();

					List<WholeInviteInfo> infos = invites.getWholeInviteOpus();
					// An empty list ends load-more and shows the empty view; pageIndex and the
					// cursor stay unchanged.
					if(CollectionUtils.isEmpty(infos)){
						listView.loadFinish(true);
					    showEmptyView();
					}else{
						// E.g. with pageSize 20, a 20-item page keeps load-more on and a 7-item
						// page ends it.
						listView.loadFinish(infos.size() < pageSize);
						// The list is replaced when this is the first page or no cursor is held
						// yet; otherwise the items are appended.
						if(pageIndex == 0 || WholeInviteSongFragment.this.cursorId == 0){
							adapter.setList(infos);
						}else{
							adapter.addData(infos);
						}
						pageIndex++;
						
						// The last item's cursor becomes the starting point of the next load-more.
						WholeInviteSongFragment.this.cursorId = infos.get(infos.size() - 1).getCursorId();
					}
				}
				@Override
				public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
					isLoading = false;
					listView.onRefreshComplete();
					showLoadError();
					if (DebugLog.enabled) DebugLog.log("InviteAchievementFragment", errorMessage);
				}
			});
		}
	}
	
	private void showLoadError() {
		// The error message depends on whether the device has a network connection.
		if (NetworkUtils2.isNetworkConnected(mContext))
			emptyLayout.setErrorMessage(this.getResources().getString(R.string.zk));
		else
			emptyLayout.setErrorMessage(this.getResources().getString(R.string.wh));

		emptyLayout.showError();
	}
	
	private void showEmptyView() {
        emptyLayout.showEmpty();
	}
	
	private InviteInfoAdapter.OnOpusClickListener opusSelectListener = new InviteInfoAdapter.OnOpusClickListener() {
		
		@Override
		public void onOpusClick(long opusId) {
			// An id of 0 is ignored.
			if(opusId != 0 ){
				openOpus(opusId);
			}
		}
	};
	
	protected void openOpus(long opusId) {
		Bundle bundle = new Bundle();
		// PlayOpusFragment receives the id under the key PLAY_OPUS_ID_KEY.
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		startFragment(PlayOpusFragment.class, bundle);	
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
}
