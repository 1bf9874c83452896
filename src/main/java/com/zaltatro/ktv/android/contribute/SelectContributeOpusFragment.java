/*
 * Lists the user's works that can be picked for contribution, paged with pull-down refresh and
 * pull-up load-more in a KtvPullToRefreshListView. loadData sends lastOpusId as the cursor, one
 * request at a time under the loading flag. Each non-empty page is shown through
 * SelectOpusListHelper, then the cursor moves to the opus id of its last item. An empty first page
 * hides the list and turns the empty view into a prompt whose button opens the song main page.
 * SongSelectHelper and ContributeActionCallback are each registered as delegates and attached to
 * the adapter as its listener and callback. Play state is refreshed after each shown page and on
 * resume.
 */
package com.zaltatro.ktv.android.contribute;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshListViewShowHelper;
import com.zaltatro.ktv.android.contribute.adapter.ContributeOpusAdapter;
import com.zaltatro.ktv.android.contribute.mine.ContributeActionCallback;
import com.zaltatro.ktv.android.dynamic.helper.ListScrollHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contribute.ContributeRecommendOpusProtocol;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.helper.SongSelectHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

@ModuleVersion(id = 141635963)
public class SelectContributeOpusFragment extends KtvBaseTitleFragment {
    
    private KtvPullToRefreshListView listView;
    private KtvEmptyView emptyView;
    private ContributeOpusAdapter opusAdapter;
    /**
     * Set while a request is outstanding; loadData ignores calls until the callback clears it.
     */
    private boolean loading;
    /**
     * Paging cursor: 0 for the first page, otherwise the opus id of the last work received.
     */
    private long lastOpusId;
    private ContributeRecommendOpusProtocol opusRequest;
    private SelectOpusListHelper listHelper;
    private Button emptyButton;
    private SongSelectHelper songSelectHelper;
    private ContributeActionCallback opusPresenter;
    private ArrayList<String> cachedTitles = new ArrayList<String>();
    private ArrayList<Integer> cachedIds = new ArrayList<Integer>();
    private ArrayList<Float> cachedWeights = new ArrayList<Float>();
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_v310_contribute_select_opus_fragment, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }
    
    @Override
    public AbsListView getListView() {
        return listView != null ? (AbsListView) this.listView.getRefreshableView() : super.getListView();
    }
    
    private void initViews(View view) {
        initTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.ktv_v305_select_song_get_reward));
        
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ktv_contribute_grid);
        listView.setLoadMoreEnable(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        emptyView.setEmptyDrawable(R.drawable.ktv_empty_music);
        
        emptyView.hideAllView();
        
        opusAdapter = new ContributeOpusAdapter(mContext);
        listView.setAdapter(opusAdapter);
        
        // May be null; both the click binding and the empty-state setup check it.
        emptyButton = emptyView.getEmptyButton();
        
        // Page size 20 matches the count requested in loadData.
        listHelper = new SelectOpusListHelper(mContext, emptyView, opusAdapter, listView, 20);
        
        // The helper is both a registered delegate and the adapter's listener, so row actions from
        // the adapter reach it.
        songSelectHelper = new SongSelectHelper(this, opusAdapter);
        addDelegate(songSelectHelper);
        
        opusAdapter.setListener(songSelectHelper);
        
        // Registered as a delegate and set as the adapter's callback for contribute actions on
        // rows.
        opusPresenter = new ContributeActionCallback(this);
        addDelegate(opusPresenter);
        
        opusAdapter.setCallback(opusPresenter);
    }
    
    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the cursor so the response is treated as a first page and replaces the
                // list.
                lastOpusId = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
            
        });
        
        // The list goes in the first argument and the second is null, the reverse of the
        // grid-based hot page.
        ListScrollHelper.attach(listView, null, mContext);
        
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows loading and restarts from the first page.
                emptyView.showLoading();
                lastOpusId = 0;
                loadData();
            }
        });
        
        if (emptyButton != null) {
            emptyButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Logs the click as both a stats event and a trace event before opening the
                    // song main page.
                    KtvStatistics.onEvent(mContext, "ktv_my_contribute_sing_click");
                    BackgroundServiceUtil.trace(new TraceTask(KGCommonApplication.getContext(), TraceEvents.KTV_MY_CONTRIBUTE_SING_CLICK));
                    FragmentNavigator.startFragment(SongMainFragment.class, null);
                }
            });
        }
        
    }
    
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        emptyView.showLoading();
        loadData();
    }
    
    private void loadData() {
        if (loading) {
            return;
        }
        if (opusRequest == null) {
            opusRequest = new ContributeRecommendOpusProtocol(mContext);
        }
        loading = true;
        int userId = KtvUserState.getUserId();
        // Captured per request. For example, a load-more sent with cursor 800 whose reply arrives
        // after a pull-down set lastOpusId to 0 is dropped, and the first page is requested
        // instead.
        final long requestOpusId = lastOpusId;
        opusRequest.request(userId, requestOpusId, 20, 4, new ContributeRecommendOpusProtocol.Callback() {

            @Override
            public void onSuccess(ContributeRecommendOpusList result) {
                // Cleared before anything else so the nested loadData call is not skipped.
                loading = false;
                if (requestOpusId != 0 && lastOpusId == 0) {
                    // The cursor was reset while a later page was loading; fetch the first page.
                    loadData();
                    return;
                }
                // Decided from the cursor this request was sent with, so a first page replaces
                // the list.
                boolean refresh = requestOpusId == 0;
                if (result == null || CollectionUtils.isEmpty(result.getOpusList())) {
                    // An empty first page, or an empty reply while nothing is listed, switches to
                    // the empty prompt. An empty later page only ends load-more and keeps the rows
                    // shown.
                    if (refresh || opusAdapter.isEmpty()) {
                        // 当加载到空的时候，不显示PTR列表了。
                        listView.setVisibility(View.GONE);
                        TextView emptyText = emptyView.getEmptyMessageView();
                        // The message view is fetched before showEmpty, and its text is set
                        // afterwards. Either the text view or the button may be absent, hence the
                        // null checks.
                        emptyView.showEmpty();
                        if (emptyText != null) {
                            emptyText.setText(getString(R.string.contribute_select_empty_no_produce));
                        }
                        if (emptyButton != null) {
                            emptyButton.setText(getString(R.string.contribute_select_produce));
                            emptyButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.loadFinish(true);
                    }
                } else {
                    listHelper.showData(result.getOpusList(), refresh);
                    // Refreshes play state so the rows just shown reflect current playback.
                    songSelectHelper.refreshPlayState();
                    updateLastOpusId(result);
                }
            }

            @Override
            public void onFail(int errorCode, String message, ProtocolError protoErr) {
                loading = false;
                // Clears the flag so retries can run. The cursor is unchanged, so the next pull-up
                // repeats the failed page.
                listHelper.showLoadFail(message, errorCode);
            }

        });
    }
    
    @Override
    public boolean hasMenu() {
        return false;
    }
    
    private void updateLastOpusId(ContributeRecommendOpusList result) {
        // Called only with a non-empty list. For a 20-item page, the work at index 19 sets the
        // cursor; if it or its base info is null, the cursor stays as it was.
        List<ContributeRecommendOpus> opusList = result.getOpusList();
        int length = opusList.size();
        int lastElement = length - 1;
        if (lastElement < opusList.size()) {
            ContributeRecommendOpus opus = opusList.get(lastElement);
            if (opus != null && opus.getOpusBaseInfo() != null) {
                lastOpusId = opus.getOpusBaseInfo().getOpusId();
            }
        }
    }
    
    public boolean hasKtvMiniBar() {
        return true;
    }
    
    @Override
    public void onFragmentResume() {
        // Playback may have changed while the page was hidden, so row play state is refreshed on
        // return.
        super.onFragmentResume();
        if (songSelectHelper != null) {
            songSelectHelper.refreshPlayState();
        }
    }
    
    class SelectOpusListHelper extends PullToRefreshListViewShowHelper<ContributeRecommendOpus> {
        
        public SelectOpusListHelper(Context context, KtvEmptyView emptyView,
        KtvBaseAdapter adapter, KtvPullToRefreshListView pullToRefreshGridView, int pageSize) {
            super(context, emptyView, adapter, (PullToRefreshAdapterViewBase) pullToRefreshGridView, pageSize, false);
        }

        @Override
        protected void showRefreshDataList(List<ContributeRecommendOpus> dataList) {
            super.showRefreshDataList(dataList);
        }
        
    }
    
}
