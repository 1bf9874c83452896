/*
 * Shows a song's recommended-works ranking in a pull-to-refresh list, fetched by
 * RecommendRankingProtocol for the songId passed in the arguments. onViewCreated reads the
 * arguments, builds the views and then wires the listeners. The list stays hidden until a fetch
 * returns rows, and the empty view shows the loading, empty or error state meanwhile. A fetch
 * starts on pull-down, on a tap on the empty or error view, or when the fragment becomes visible
 * with no rows, and isRequesting keeps fetches from overlapping. A TabChangeEvent of type 7 stores
 * a player id that the next successful fetch scrolls to, and tapping a row saves the play list and
 * opens PlayOpusFragment.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.dto.sing.match.FriendsRankingList;
import com.zaltatro.dto.sing.rank.SongRankDescription;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.song.ScrollToBottomEvent;
import com.zaltatro.ktv.android.event.song.TabChangeEvent;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.helper.ListScrollHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.RecommendRankingProtocol;
import com.zaltatro.ktv.android.song.adapter.RecommendRankingAdapter;
import com.zaltatro.ktv.android.song.helper.RankingListHelper;
import com.zaltatro.ktv.android.song.helper.RankingPlayPresenter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;
import com.zaltatro.ktv.framework.common.utils.OpusListUtil;

import de.greenrobot.event.EventBus;

/**
 * 推荐作品排行榜界面
 */
@ModuleVersion(id = 327126863)
public class RecommendRankingFragment extends KtvSwipeBaseFragment implements View.OnClickListener, ScrollableHelper.ScrollableContainer {

    private KtvPullToRefreshListView listView;
    private RecommendRankingAdapter adapter;
    private KtvEmptyView emptyView;
    /**
     * Set before a fetch and cleared in both callbacks; requestRankList and the callers that start
     * it check it, so only one fetch runs at a time.
     */
    private boolean isRequesting;
    /**
     * Stays 0 when the arguments have no "songId"; it is sent with each fetch and passed on by the
     * more-ranking button.
     */
    private int songId;
    private RecommendRankingProtocol rankingRequest;
    /**
     * Read from KtvUserState on view creation and again on user state reset; only the empty-state
     * checks use it.
     */
    private int accountType;
    /**
     * Zero means no target; set by a type-7 TabChangeEvent and cleared by the next fetch that
     * returns rows.
     */
    private long targetPlayerId;
    
    protected RankingListHelper pullHelper;
    private RankingPlayPresenter presenter;
    
    /**
     * Comes from the arguments and is passed to the adapter; a value of 1 also logs a statistics
     * event when a work is opened.
     */
    private int comeFrom;
    public boolean hasKtvMiniBar() {
        return true;
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }

    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout is not attached here, and the container is not used for the
        // root's layout params.
        return inflater.inflate(R.layout.ktv_fragment_song_ranking, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        accountType = KtvUserState.getAccountType();
        // Must run before initViews, which hands comeFrom to the adapter.
        parseArguments(bundle);
        initViews(view);
        initListeners();
    }
    
    @Override
    public void onFragmentResume() {
    
    	super.onFragmentResume();
    	// The presenter is created in initViews, so it is still null if a resume comes before the
    	// view is built.
    	if(presenter != null){
    		
    		presenter.refreshPlayState();
    	}
    }
    
    
    private boolean hasLoaded = false; 
    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            if(bundle.containsKey("songId")) {
				this.songId = bundle.getInt("songId");
			}
                
            // Bundle.getInt returns 0 when the key is absent, so comeFrom falls back to 0.
            comeFrom=bundle.getInt("comeFrom");
        }
    }
        
    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Only pull-down is enabled, so each fetch loads the whole ranking at once.
        listView.setLoadMoreEnable(false);
        listView.setScrollingWhileRefreshingEnabled(true);
        adapter = new RecommendRankingAdapter(this);
        // The presenter is built with the adapter and then set on it, so they refer to each other.
        presenter = new RankingPlayPresenter(this, adapter);
        addDelegate(presenter);
        adapter.setPresenter(presenter);
        listView.setAdapter(adapter);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_id);
		emptyView.hideAllView();
        // 7 is the same type value that onEventMainThread matches in TabChangeEvent.
        pullHelper = new RankingListHelper(this,7);
		pullHelper.bindListView(listView);
		addDelegate(pullHelper);
		
        rankingRequest =new RecommendRankingProtocol(context);
        // Hidden until a fetch returns rows; onFail hides it again.
        listView.setVisibility(View.GONE);
        adapter.setComeFrom(comeFrom);
    }

    private void initListeners() {
    	ListScrollHelper.bind(listView, this, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a fetch is running starts nothing; the running fetch's callback
                // ends the refresh.
                if (!isRequesting) {
                    requestRankList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Without a network the tap does nothing and the current state stays on screen.
				if (NetworkUtils.isNetworkAvailable(context)) {
					emptyView.showLoading();
					requestRankList();
				}
			}
		};
		emptyView.setErrorViewClickListener(onClickListener);		
		// The same retry listener serves both the error and the empty state.
		emptyView.setEmptyViewClickListener(onClickListener);
		
		adapter.setOnItemClickListener(new RecommendRankingAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(FriendsRanking t, int pos) {
			    
				if(t!=null){
				    // The whole adapter list is saved with the tapped position before the player
				    // opens.
				    OpusListUtil.savePlayList(context, adapter.mList,pos);
				    openOpusPlay(t);
				}

			}
		});
    }
    
    private void openOpusPlay(FriendsRanking t){
        
        if(t!=null){
            // Reuses the fragment's own arguments bundle, so the play keys written here stay in it
            // for later launches; without arguments a new bundle is used.
            Bundle data=getArguments()!=null?getArguments():new Bundle();
            data.putLong("PLAY_OPUS_ID_KEY", t.getOpusId());
            data.putString("PLAY_OPUS_NAME_KEY", t.getOpusName());
            data.putString("PLAY_OPUS_HASH_KEY", t.getOpusHash());
            // The bundle may be the reused arguments, so the owner key is removed when there is no
            // player base; this keeps an owner id from an earlier tap from being sent.
            if(t.getPlayerBase()!=null){
                data.putInt("PLAY_OWNER_ID_KEY", t.getPlayerBase().getPlayerId());
            }else{
                data.remove("PLAY_OWNER_ID_KEY");
            }
            startFragment(PlayOpusFragment.class, data);
        }

        // Runs outside the null check, so the event is logged for any call while comeFrom is 1.
        if(comeFrom==1)KtvStatistics.onEvent(context, "ktv_midpage_play_av","0","5");
    }

    
    @Override
    public void scrollToTop() {
        if(listView!=null ){
            listView.setSelection(0);
        }
    }
    
    @Override
    public void onVisibilityChanged(boolean fromKeyEvent) {
    	
        // The argument is read as "now visible": true clears hidden and false sets it.
        hidden = !fromKeyEvent;
        // Loads only when visible, the adapter has no rows and no fetch is running.
        if(!hidden && shouldShowEmptyView() && !isRequesting){
        	emptyView.showLoading();
            requestRankList();
        }
    }
    
    /**
     * 请求排行榜数据
     */
    private void requestRankList() {
    	if(!isRequesting) {
    		
    	    isRequesting = true;
    	    rankingRequest.request(songId,new RecommendRankingProtocol.Callback() {
                
                @Override
                public void onSuccess(FriendsRankingList list) {
                    isRequesting = false;
                    // The refresh indicator ends on every successful reply, with or without rows.
                    listView.onRefreshComplete();
                    
                    if(list != null && !CollectionUtil.isEmpty(list.getOpusRank())) {
                        emptyView.hideAllView();
                        listView.setVisibility(View.VISIBLE);
                        adapter.setList(list.getOpusRank());
                        listView.loadFinish(true);
                        
                        //定位到指定用户的作品
                        if(targetPlayerId!=0){
                            // Each match posts a ScrollToBottomEvent and schedules its own
                            // selection; the loop does not stop, so with several matches the last
                            // one scheduled runs last.
                            for(int i=0;i<adapter.getCount();i++){
                                final FriendsRanking t=(FriendsRanking)adapter.getItem(i);
                                if(t.getPlayerBase()!=null&&t.getPlayerBase().getPlayerId()==targetPlayerId){
                                    
                                    EventBus.getDefault().post(new ScrollToBottomEvent());
                                    
                                    // Selects the row after the match when there is one: a match
                                    // at index 3 of 10 gives 4, and a match at index 9, the last
                                    // row, gives 9.
                                    final int selection =i+1<adapter.getCount()?i+1:i;
                                    
                                    // The selection is posted 100 ms later rather than set at
                                    // once, so it is applied after the data change notified just
                                    // below.
                                    listView.postDelayed(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            listView.setSelection(selection);                                            
                                        }
                                    }, 100);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Cleared even when no row matched; an empty reply or a failure leaves it
                        // set for the next fetch.
                        targetPlayerId=0;                        
                        presenter.refreshPlayState();
                    } else {
                        // The list's visibility and rows are not changed here; only the empty
                        // view's message and state change.
                        emptyView.setEmptyMessage("还没有推荐作品，快来唱歌吧");
                        emptyView.showEmpty();
                    }
                }
                
                @Override
                public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                    isRequesting = false;
                    // Shows the no-network string when offline, otherwise the server's message.
                    emptyView.setErrorMessage(!NetworkUtils.isNetworkAvailable(context) ? getString(R.string.ktv_no_net) : errMsg);
                    emptyView.showError();
                    listView.onRefreshComplete();
                    listView.setVisibility(View.GONE);
                }
            }); 
    	    
    	}
    }

    private boolean shouldShowEmptyView() {
        // The two account checks together cover every accountType, so this is true when not
        // hidden, the adapter exists and is empty, and emptyView is set.
        return !hidden && (isKtvEmptyState() || isNonKtvEmptyState()) && emptyView != null;
    }

    private boolean isKtvEmptyState() {
        return  accountType > 0 && adapter != null && adapter.isEmpty();
    }

    private boolean isNonKtvEmptyState() {
        return accountType <= 0 && adapter != null && adapter.isEmpty();
    }
    
    @Override
    public View getScrollableView() {
        // Returns the inner ListView, or null before initViews has run.
        return listView != null ? listView.getRefreshableView() : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_more_ranking_btn) {
            Bundle bundle = new Bundle();
            bundle.putInt("songId", songId);
            // Opens the friends ranking for the same song.
            FragmentLauncher.startFragment(FriendsRankingFragment.class, bundle);        
        }else if (id == R.id.ktv_recommend_rank_tv) {
            SongRankDescription description = RankingListHelper.getRankDescription();
            // If the description has not been loaded, an empty string is passed, which shows the
            // failure toast.
            showDescription(description != null ? description.getContent_score() : "");
        } else if (id == R.id.ktv_friend_ranking_tv) {
            SongRankDescription description = RankingListHelper.getRankDescription();
            showDescription(description != null ? description.getContent_friend() : "");
        }
    }
    
    private void showDescription(String message) {
        // A null or empty message shows a toast asking to retry instead of opening a dialog.
        if(TextUtils.isEmpty(message)) {
            ToastUtils.showToast(context,"获取失败，请稍后重试");
        } else {
            // The one button dismisses the dialog; the second button has an empty label and a null
            // listener.
            DialogHelper.showDialog(context, context.getString(R.string.ktv_tips),
                    message, context.getString(R.string.know), new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();                       
                        }
                    }, "", null);
        }
    }
        
    /**
     * EventBus calls this on the main thread because of the method name; it only stores the id,
     * and a ranking fetch that returns rows uses it.
     */
    public void onEventMainThread(TabChangeEvent event) {

        // Events with a zero dataId or a type other than 7 are ignored.
        if (event != null && event.dataId != 0 && 7 == event.type) {
            this.targetPlayerId = event.dataId;
        }
    }
    
    @Override
    public void onUserStateReset() {
        super.onUserStateReset();
        // Refreshed so the empty-state checks use the new account's type.
        this.accountType = KtvUserState.getAccountType();
    }
}
