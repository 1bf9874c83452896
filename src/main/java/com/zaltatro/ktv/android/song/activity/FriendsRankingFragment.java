/*
 * Shows a ranking of sung works for one song, fetched in a single request for up to 100 entries,
 * with pull-down refresh, a retry tap on the error view, and a tap on a row to play that work.
 * onViewCreated reads songId from saved state or the arguments and then builds the views and
 * listeners; onFragmentFirstStart fires the first request. Every request goes through
 * requestRanking, which uses the shared loading flag so only one call runs at a time. Results are
 * copied, passed to RankingListProcessor and rendered by RankingShowHelper, and tapping a row
 * saves the play queue before opening PlayOpusFragment.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.dto.sing.match.FriendsRankingList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.util.RankingListProcessor;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.dynamic.helper.ListScrollHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.FriendsRankingProtocol;
import com.zaltatro.ktv.android.song.adapter.FriendsRankingAdapter;
import com.zaltatro.ktv.android.song.helper.ListViewDelegate;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.PlayListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV-通唱排行界面
 */
public class FriendsRankingFragment  extends KtvBaseTitleFragment {
	
	private FriendsRankingAdapter adapter;
	private FriendsRankingProtocol rankingProtocol;
	private int songId;
	/**
	 * True while a ranking request is in flight. Both callbacks clear it, so if neither ever
	 * fires, later refreshes are skipped.
	 */
	private boolean loading;
	private RankingListProcessor rankingCache;
	
	private KtvEmptyView emptyView;
	private KtvPullToRefreshListView listView;
	private ListViewDelegate loadHelper;
	private RankingShowHelper showHelper;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle bundle = getArguments();
		
		// Saved state wins only when it actually holds "songId". If neither bundle has it, songId
		// stays 0.
		restoreSongId(savedInstanceState != null && savedInstanceState.containsKey("songId") ? savedInstanceState : bundle );
		
		initViews(view);
		bindListeners();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.friends_ranking_fragment,null);
	}
	
	private void restoreSongId(Bundle bundle) {
		if (bundle != null && bundle.containsKey("songId")) {
			songId = bundle.getInt("songId");
		}
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle(getString(AppResources.string.friends_ranking_title));
		
		listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.ranking_list_view);
		emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ranking_empty_view);
		
		// Only pull-from-top is enabled and load-more is off, because the whole list arrives in
		// one request of 100 items.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setLoadMoreEnable(false);
		listView.setScrollingWhileRefreshingEnabled(true);
		
		loadHelper = new ListViewDelegate(this, 5);
		loadHelper.setListView(listView);
		
		addDelegate(loadHelper);
		
		adapter = new FriendsRankingAdapter(this);
		listView.setAdapter(adapter);
		
		// The page size of 100 matches the count sent in requestRanking.
		showHelper = new RankingShowHelper(context, emptyView, adapter, listView, 100);
		rankingCache = new RankingListProcessor();
		
		showHelper.setEmptyText(getString(AppResources.string.friends_ranking_empty));
	}
	
	private void bindListeners() {
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while a request is running is ignored rather than queued.
				if (!loading) {
					requestRanking();
				}
			}

			// Left empty because the mode set in initViews never allows pulling from the end.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
		
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // When offline, a failure is shown and no request is sent.
                if(!NetworkUtils.isNetworkAvailable(context)){
                    showHelper.showLoadMoreFail(false);
                    return;
                }
                if(emptyView != null)
                    emptyView.showLoading();

				requestRanking();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list header takes the first position
				position -= 1;
				// Only the upper bound is checked before the adapter lookup.
				if (adapter != null && position < adapter.getCount()) {
					FriendsRanking ranking = adapter.getItemT(position);
					// The queue starts at the tapped row, the same index the adapter lookup uses.
					PlayListUtils.savePlayList(context, adapter.mList, position);
					if (ranking != null) {
						// The fragment's own arguments bundle is reused when present, so songId
						// and any other arguments travel to PlayOpusFragment. Writes here also
						// change this fragment's arguments.
						Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
						bundle.putLong("PLAY_OPUS_ID_KEY", ranking.getOpusId());
						bundle.putString("PLAY_OPUS_NAME_KEY", ranking.getOpusName());
						bundle.putString("PLAY_OPUS_HASH_KEY", ranking.getOpusHash());
						if (ranking.getPlayerBase() != null) {
							bundle.putInt("PLAY_OWNER_ID_KEY", ranking.getPlayerBase().getPlayerId());
						} else {
							// The owner id is removed so that a value stored by an earlier tap on
							// the same bundle is not passed along for a row without a player.
							bundle.remove("PLAY_OWNER_ID_KEY");
						}
						startFragment(PlayOpusFragment.class, bundle);
					}
				}
				
			}
		});
		ListScrollHelper.attach(listView, this, false);
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		
		// The loading state is shown before the first request so the empty view does not flash.
		if (emptyView != null) {
			emptyView.showLoading();
		}
		requestRanking();
	}
	
	private void requestRanking() {
		// The protocol is created lazily on the first request and reused afterwards.
		if (rankingProtocol == null) {
			rankingProtocol = new FriendsRankingProtocol(context);
		}
		
		if (loading) {
			return;
		}
		
		// The flag is set before sending, and each callback clears it first thing.
		loading = true;
		int userId=KtvUserState.getUserId();
		rankingProtocol.request(songId, userId, 100, new FriendsRankingProtocol.Callback(){

			@Override
			public void onSuccess(FriendsRankingList list) {
				loading = false;
				if (list != null && !CollectionUtils.isEmpty(list.getOpusRank())) {
					// The response items are copied into a new list, so the processor and the
					// adapter work on their own list.
					List<FriendsRanking> dataList = new ArrayList<FriendsRanking>();
					dataList.addAll(list.getOpusRank());
					rankingCache.process(dataList);
					
					showHelper.showData(dataList, true);
					listView.loadFinish(true);
				} else {
					// An empty response hides the list and shows the empty state only when nothing
					// is displayed yet. Otherwise the old rows stay and only the refresh indicator
					// is closed.
					if (adapter.isEmpty()) {
						listView.setVisibility(View.GONE);
						showHelper.showData(null, true);
					} else {
						listView.loadFinish(true);
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errStatus) {
				loading = false;
				// A failure only reports the message and code. Existing rows and the refresh state
				// are left to the helper.
				showHelper.showLoadFail(errMsg, errCode);
			}
			
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only a positive id is saved. A 0 is not stored, so restoring falls back to the
		// arguments.
		if (songId > 0 && outState != null) {
			outState.putInt("songId", songId);
		}
	}
	
	public boolean hasKtvMiniBar() {
		return true;
	}
	
	@Override
	public AbsListView getScrollableListView() {
		if (listView != null) {
			// Returns the inner list wrapped by the pull-to-refresh view, or null before initViews
			// has run.
			return (AbsListView) listView.getRefreshableView();
		} else {
			return null;
		}
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	// ------------------------------------ helper ---------------------------
	
	class RankingShowHelper extends PullToRefreshListViewShowHelper<FriendsRanking> {
		public RankingShowHelper(Context context, KtvEmptyView emptyView,
				                 com.zaltatro.ktv.android.common.adapter.BaseListAdapter2 adapter, KtvPullToRefreshListView listView,
	                             int pageSize) {
			// The list view is passed as its pull-to-refresh base type, with the page size given
			// by the caller.
			super(context, emptyView, adapter, (PullToRefreshAdapterViewBase) listView, pageSize, false);
		}
	}
}
