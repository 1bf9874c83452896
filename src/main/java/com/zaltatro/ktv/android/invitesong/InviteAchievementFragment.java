/*
 * Shows a paged list of invite achievements for the player id passed in the arguments, fetched
 * through InviteAchievementProtocol. Loads start from three places: the first start, the
 * pull-to-refresh listener and the error view's retry. All of them go through loadInvites, which
 * uses the loading flag to drop overlapping requests. The lastId field is the shared cursor: while
 * it is zero the next page replaces the adapter's list, otherwise the page is appended, and each
 * non-empty page moves the cursor to its last item's id. Tapping an item with a non-zero opus id
 * opens PlayOpusFragment.
 */
package com.zaltatro.ktv.android.invitesong;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.InviteAchievementInfo;
import com.zaltatro.dto.sing.invite.SInviteAchievement;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.adapter.InviteAchievementAdapter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteAchievementProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class InviteAchievementFragment extends KtvBaseTitleFragment{

    private KtvPullToRefreshListView listView;
    private InviteAchievementAdapter adapter;
    private EmptyLayout emptyLayout;
    
    /**
     * Set when a request starts and cleared in both callbacks; while it is true, further
     * loadInvites calls are ignored, not queued.
     */
    private boolean loading = false;
    /**
     * Stays 0 unless the arguments carry a "playerId" int, and is sent unchanged with every page
     * request.
     */
    private int playerId = 0;
    
    /**
     * Page size sent to the server; a page with fewer items than this marks the list as finished,
     * e.g. 13 items out of 20 calls loadFinish(true).
     */
    public int pageSize = 20;
    /**
     * Paging cursor: the id of the last item shown, or 0 before the first page and after a
     * pull-down refresh.
     */
    private long lastId = 0;
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e9, container, false);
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
        
        loadInvites(0);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        
        // The cursor is kept so that a load-more after resuming continues from the last loaded
        // page.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    
    private void initViews(View view){
        initDelegates();
        // initDelegates must run first because the title is set through getTitleDelegate.
        getTitleDelegate().setTitle(getActivity().getString(R.string.j0));
        getTitleDelegate().hideMenu();
        
        if(getArguments() != null){
            playerId = getArguments().getInt("playerId", 0);
        }
        
        listView = (KtvPullToRefreshListView)view.findViewById(R.id.wh);
        listView.setLoadMoreEnable(true);
        // Pull-to-refresh is limited to the start of the list, while setLoadMoreEnable above turns
        // on the separate load-more behaviour.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new InviteAchievementAdapter(this);
        listView.setAdapter(adapter);
        
        ListViewUtil.configure((ListView)listView.getRefreshableView());
        
        emptyLayout = new EmptyLayout(mContext, (AdapterView<?>) listView.getRefreshableView());
        // The loading state stays until a response switches the layout to its empty or error
        // state.
        emptyLayout.showLoading();
        emptyLayout.setEmptyMessage("还没有约歌成就哦");
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retry from the error view continues from the current cursor, so a failed
                // load-more page is fetched again and appended.
                loadInvites(lastId);
            }
        });
    }
    
    private void bindListeners(){
        listView.setOnRefreshListener(refreshListener);
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // pause image loading while flinging
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    Glide.with(InviteAchievementFragment.this).pauseRequests();
                } else {
                    Glide.with(InviteAchievementFragment.this).resumeRequests();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        };
        listView.setOnScrollListener(listener);
        adapter.setOnOpusClickListener(adapterListener);
    }
    
    @Override
    public AbsListView getScrollableView() {
        // Null until initViews has assigned listView.
        return listView != null ? (AbsListView)listView.getRefreshableView() : null;
    }

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Resetting the field before the request makes the success callback replace the
            // adapter's list instead of appending to it.
            lastId = 0;
            loadInvites(0);
        }

        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Passes the current cursor so that the server returns the page after the last loaded
            // item.
            loadInvites(lastId);
        }
    };
    
    private InviteAchievementAdapter.OnOpusClickListener adapterListener = new InviteAchievementAdapter.OnOpusClickListener() {
        
        @Override
        public void onOpusClick(long opusId) {
            // An opus id of 0 is treated as no opus and ignored.
            if(opusId != 0){
                openOpus(opusId);
            }
        }
    };
    
    /**
     * The argument is the cursor sent to the server, while replace versus append is decided by the
     * field of the same name. Worked example: a first page of 20 items ending with id 981 calls
     * setList, moves the cursor to 981 and leaves loading enabled; the next call with 981 returns
     * 5 items, so addData runs and loadFinish(true) stops further loads.
     */
    public void loadInvites(long lastId){
        if(!loading){
            loading = true;
            
            InviteAchievementProtocol protocol = new InviteAchievementProtocol(getActivity());
            protocol.inviteAchievement(playerId, lastId, pageSize, new InviteAchievementProtocol.InviteAchievementCallback() {
                
                @Override
                public void onSuccess(SInviteAchievement data) {
                    loading = false;
                    // Ends the pull indicator so the list does not stay in its refreshing state.
                    listView.onRefreshComplete();
                    
                    List<InviteAchievementInfo> list = data.getList();
                    // An empty page stops further loads and switches the empty layout to its empty
                    // state.
                    if(CollectionUtils.isEmpty(list)){
                        listView.loadFinish(true);
                        emptyLayout.showEmpty();
                    }else{
                        listView.loadFinish(list.size() < pageSize);
                        // Reads the previous cursor, so it must come before the cursor is advanced
                        // below.
                        if(InviteAchievementFragment.this.lastId == 0){
                            adapter.setList(list);
                        }else{
                            adapter.addData(list);
                        }
                        InviteAchievementFragment.this.lastId = list.get(list.size() - 1).getId();
                    }
                }
                
                @Override
                public void onFail(int code, String msg, ProtocolError type) {
                    loading = false;
                    listView.onRefreshComplete();
                    // The cursor is unchanged on failure, so a retry requests the same page again.
                    emptyLayout.showError();
                    
                    if(DebugLog.enabled){
                        DebugLog.print("InviteAchievementFragment", msg);
                    }
                }
            });
        }
    }
    
    /**
     * Opens the playback screen, passing the opus id under "PLAY_OPUS_ID_KEY".
     */
    private void openOpus(long opusId){
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        startFragment(PlayOpusFragment.class, bundle);
    }

}
