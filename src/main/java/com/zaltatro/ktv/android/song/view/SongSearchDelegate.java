/*
 * Drives the song-search result page. search checks the keyword and the network, stores the query,
 * bumps a serial number, resets paging, shows loading and requests page 1; a pull-up asks for the
 * next page through the same requestSearch. Responses whose serial no longer matches are dropped.
 * A first page with no songs hands the screen to HotSongListDelegate through showState(1). Click
 * and selection listeners write into one SearchStatsProtocol, which refreshSearchStats reports and
 * resets at the start of each later search and on destroy.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.search.SearchFeedbackEvent;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.SearchSongProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.song2.SearchStatsProtocol;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.activity.AccompanyFeedBackFragment;
import com.zaltatro.ktv.android.song.activity.ChorusHelperProvider;
import com.zaltatro.ktv.android.song.adapter.SearchSongAdapter;
import com.zaltatro.ktv.android.song.helper.SearchKeywordStats;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲搜索结果页代理
 */
public class SongSearchDelegate extends BaseDelegate implements View.OnClickListener {

    private KtvBaseFragment fragment;
    private Activity activity;
    private KtvPullToRefreshListView listView;
    private SearchSongAdapter resultAdapter;
    private KtvEmptyView emptyView;

    /**
     * List header that shows the keyword-correction hint when the server forces a correction, and
     * clears it otherwise.
     */
    private SearchHintView correctionHeader;
    /**
     * Collects the current search's keyword, position, action and result data until
     * refreshSearchStats submits them.
     */
    private SearchStatsProtocol statsProtocol;
    private HotSongListDelegate hotSongDelegate;
    private InviteSongInfo inviteSongInfo;
    private View feedbackView;//挑人反馈

    /**
     * The last accepted query fields are kept so that a retry or a forced re-search can repeat the
     * query unchanged.
     */
    private String keyword;
    private String keywordTag;
    private int categoryId;
    private int sourceType;
    private int pageSize = 20;
    /**
     * Next page to request; search resets it to 1, and it is incremented only after a response
     * that contains songs.
     */
    private int pageIndex = 1;
    /**
     * Blocks a second request while one is in flight, for example repeated pull-ups.
     */
    private boolean loading = false;
    /**
     * One-shot flags set by each search and cleared by the first qualifying click, so each search
     * produces at most one valid-search event of each kind.
     */
    private boolean firstValidSearch = false;
    private boolean totalValidSearch = false;
    /**
     * Read with hasClickedSong by reportEmptySearch; neither flag is reset by a new search.
     */
    private boolean hasResults = false;//是否有歌曲搜索结果
    private boolean hasClickedSong = false;//是否点过有效歌曲
    private int selectedTab = 0;
    private int filterType;
    private int searchSource;
    /**
     * Makes the first refreshSearchStats call only mark the delegate, because no earlier search
     * exists to report.
     */
    private boolean initialized = false;
    /**
     * Incremented by each accepted search; requestSearch captures it so that callbacks from older
     * searches can be recognised and ignored.
     */
    private int searchSerial = 0;

    /**
     * The activity and fragment are stored before initViews because the hint view, the strings and
     * the adapter are built from them; listeners are set up afterwards because they attach to the
     * adapter and list that initViews creates.
     */
    public SongSearchDelegate(KtvBaseFragment fragment, HotSongListDelegate hotSongDelegate, View view) {
        super(fragment);
        this.activity = fragment.getActivity();
        statsProtocol = new SearchStatsProtocol();
        this.fragment = fragment;
        this.hotSongDelegate = hotSongDelegate;
        initViews(view);
        setupListeners(view);
    }

    /**
     * @param mode
     */
    public void setSourceType(int mode) {
        this.sourceType = mode;
        hotSongDelegate.setMode(mode);
        resultAdapter.setMode(mode);

        // Each mode change sets the page size back to 20.
        this.pageSize = 20;
    }

    /**
     * 设置直播间功能代理
     *
     * @param liveDelegate
     */
    public void setLiveDelegate(LiveSearchSongDelegate liveDelegate) {
        hotSongDelegate.setLiveDelegate(liveDelegate);
        resultAdapter.setLiveDelegate(liveDelegate);
    }

    /**
     * @param selectedTab 当前选中哪个tab
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;

        hotSongDelegate.setSelectedTab(selectedTab);

        // Only tab 2 gives the adapter its own source string; every tab is still passed to
        // toSourceType.
        if (selectedTab == 2) {
            resultAdapter.setSource("ktv_click_homepage_search_sing");
        }
        resultAdapter.toSourceType(selectedTab);
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.scrollTo(0,0);
        }
    }

    public void setInviteSongInfo(InviteSongInfo inviteSongInfo) {
        this.inviteSongInfo = inviteSongInfo;
        // Forwards the same instance, so invites from either list fill the same InviteSongInfo
        // object.
        hotSongDelegate.setInviteSongInfo(inviteSongInfo);
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.by);
        feedbackView = view.findViewById(R.id.vY);
        // This delegate is the click listener, and onClick tells the sources apart by view id.
        feedbackView.setOnClickListener(this);
        feedbackView.setVisibility(View.VISIBLE);
        correctionHeader = new SearchHintView(activity);
        correctionHeader.setOnDenyClickListener(this);
        listView.addHeaderView(correctionHeader.getView());

        // Pull-down is disabled, so the only refresh gesture is the pull-up that loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(true);

        resultAdapter = new SearchSongAdapter(fragment);
        resultAdapter.setListView((ListView) listView.getRefreshableView());
        listView.setAdapter(resultAdapter);

        // The same empty view is handed to the hot-song delegate, which shows it as empty when the
        // hot-song request fails.
        emptyView = (KtvEmptyView) view.findViewById(R.id.as);
        emptyView.setLoadingTimeSpec(LoadingManager.timeSearch);
        emptyView.setErrorViewClickListener(this);
        emptyView.setEmptyMessage(activity.getString(R.string.kb));
        Button emptyBtn = emptyView.getEmptyButton();
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setText(activity.getString(R.string.ay));
        emptyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SearchFeedbackEvent(keyword));
            }
        });
        // The page starts in the loading state with the hot-song list hidden, until the first
        // search resolves.
        emptyView.showLoading();

        hotSongDelegate.hideList();
        hotSongDelegate.setEmptyView(emptyView);

        ListViewUtils.setup((ListView) listView.getRefreshableView());

        // The chorus helper is only attached when the parent fragment provides one.
        if (getFragment() != null && getFragment().getParentFragment() instanceof ChorusHelperProvider) {
            resultAdapter.setChorusHelper(((ChorusHelperProvider) getFragment().getParentFragment()).getChorusHelper());
        }
    }

    public void notifyResultChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the list, the hot songs, the feedback entry and every empty-view state first, so each
     * state code shows exactly its own views; an unknown code leaves everything hidden.
     */
    private void showState(int state) {
        if (emptyView == null) {
            return;
        }

        emptyView.hideAllView();
        listView.setVisibility(View.GONE);
        hotSongDelegate.hideList();

        feedbackView.setVisibility(View.GONE);

        //0：显示结果列表
        //1：无结果（无歌曲信息）
        //2：失败
        //3：加载中
        switch (state) {
            case 0:
                listView.setVisibility(View.VISIBLE);

                feedbackView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The event value joins "1" and the keyword, for example "1#love" for the keyword
                // "love".
                KtvStatistics.onEventWithValue(activity, "ktv_enter_search_accompaniment_nothing", "1" + "#" + keyword);
                // For no results, the hot-song list is loaded and shown in place of the results.
                hotSongDelegate.showList();
                break;
            case 2:
                emptyView.showError();
                break;
            case 3:
                emptyView.showLoading();
                break;
        }
    }

    public void search(String keyword, String keywordTag, int categoryId, int filterType, int source, boolean forceSearch) {
        // The previous search's stats are submitted before any check, so they are reported even
        // when this call is rejected.
        refreshSearchStats();

        //关键词为null或者为空字符串的话就不进行搜索
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        //关键词没变化且非强制搜索
        if (!forceSearch && keyword.equals(this.keyword)) {
            return;
        }
        // When the network check fails, a toast is shown and the current screen state is left
        // untouched.
        if (!DimenUtils.hasNetwork(activity)) {
            ToastUtils.show(activity, R.string.ad);
            return;
        }
        if (!EnvironmentHelper.isOnline()) {
            DimenUtils.showOfflineTip(activity);
            return;
        }
        this.keyword = keyword;
        this.keywordTag = keywordTag;
        this.categoryId = categoryId;
        this.filterType = filterType;
        this.searchSource = source;

        // Clearing loading lets the new page-1 request start even if an older request is still in
        // flight; the bumped serial makes that older reply be ignored.
        loading = false;
        searchSerial++;
        pageIndex = 1;
        firstValidSearch = true;
        totalValidSearch = true;
        showState(3);//加载中
        resultAdapter.clearItems();
        resultAdapter.setKeyword(keyword);
        // The page-1 request uses the keyword, source and page state stored just above.
        requestSearch(keyword, 1);
        statsProtocol.setKeyword(keyword);
        statsProtocol.setCategoryId(categoryId);
        statsProtocol.setFilterType(filterType);
        statsProtocol.setKeywordTag(keywordTag);
    }

    public void updateDownloadInfo(KtvDownloadInfo info) {
        // Refreshes the download state in both the result list and the hot-song list.
        resultAdapter.refreshItemDownload((ListView) listView.getRefreshableView(), info);
        //更新热门列表
        if (hotSongDelegate != null) {
            hotSongDelegate.updateDownloadInfo(info);
        }
    }

    private void setupListeners(View view) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                KtvStatistics.onEvent(activity, "ktv_click_search_more");
                statsProtocol.setPageIndex(pageIndex);
                // pageIndex already points at the next page, for example 2 after the first page
                // has loaded.
                requestSearch(keyword, pageIndex);
            }
        });

        resultAdapter.setListener(new SearchSongAdapter.OnSongOperateListener() {

            @Override
            public void onSongClick(AccSearchSongItem songItem, int position) {
                if (songItem == null) {
                    return;
                }
                // Items with id 0 are skipped and record no stats.
                if (songItem.getId() == 0) {
                    return;
                }

                if (firstValidSearch) {
                    KtvStatistics.onEventWithValue(activity, "ktv_valid_search", "1");
                    firstValidSearch = false;
                }
                if (totalValidSearch) {
                    KtvStatistics.onEventWithValue(activity, "ktv_total_valid_search", "1");
                    totalValidSearch = false;
                }
                // Stored 1-based. The song info string is "id#hash#hash#singer#name"; for example,
                // id 12, hash "ab", singer "A" and song "B" give "12#ab#ab#A#B".
                statsProtocol.setPosition(position + 1);
                statsProtocol.setSelectType(1);
                statsProtocol.setActionType(2);
                statsProtocol.setSongInfo(songItem.getId() + "#" + songItem.getHashKey() + "#"
                        + songItem.getHashKey() + "#" + songItem.getSingerName() + "#" + songItem.getSongNameWithTag()
                );
            }

            @Override
            public void onSongSecondaryClick(AccSearchSongItem songItem, int position) {
                if (songItem == null) {
                    return;
                }

                if (totalValidSearch) {
                    KtvStatistics.onEventWithValue(activity, "ktv_total_valid_search", "1");
                    totalValidSearch = false;
                }
            }

            @Override
            public void onActionSelected(int actionType, int position, AccSearchSongItem songItem) {
                // Action 1 needs a non-zero id; action 2 resolves the id through inviteP2pSong.
                if (actionType == 1 && songItem.getId() != 0) {
                    //邀请点歌
                    inviteSong(songItem.getId(), songItem.getSongNameWithTag(), songItem.getSingerName());
                } else if (actionType == 2) {
                    inviteP2pSong(songItem);
                }
            }
        });

        resultAdapter.setItemListener(new SearchSongAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(boolean isSelected, int position, AccSearchSongItem item) {
                // Marks that a song was picked, which stops reportEmptySearch from reporting this
                // page.
                hasClickedSong = true;

                if (totalValidSearch) {
                    KtvStatistics.onEventWithValue(activity, "ktv_total_valid_search", "2");
                    totalValidSearch = false;
                }

                // When the item was not already selected, the select type is 1 and the 1-based
                // position is recorded; otherwise the select type is 2 and the earlier position
                // stays.
                if (!isSelected) {
                    if (firstValidSearch) {
                        KtvStatistics.onEventWithValue(activity, "ktv_valid_search", "2");
                        firstValidSearch = false;
                    }
                    statsProtocol.setPosition(position + 1);
                    statsProtocol.setSelectType(1);
                } else {
                    statsProtocol.setSelectType(2);
                }

                statsProtocol.setActionType(1);
                statsProtocol.setSongInfo(item.getId() + "#" + item.getHashKey() + "#"
                        + item.getHashKey() + "#" + item.getSingerName() + "#" + item.getSongNameWithTag()
                );

                saveSearchPosition(position, item);
            }
        });
    }

    private void saveSearchPosition(int position, AccSearchSongItem item) {
        // Writes the pick into the static SearchKeywordStats only when a search keyword is set and
        // advancedEnabled is true; clearing the flag means only the first pick is kept until
        // something enables it again.
        if (!StringUtils.isEmpty(SearchKeywordStats.searchKeyword) && SearchKeywordStats.advancedEnabled) {
            SearchKeywordStats.advancedEnabled = false;
            // Receives the 1-based position, for example 3 for the third row.
            SearchKeywordStats.priceMax = position + 1;
            SearchKeywordStats.filterMode = 1;
            SearchKeywordStats.resultCount = item.getId();
            SearchKeywordStats.extraTag = item.getSongName();
            SearchKeywordStats.extraKeyword = item.getSingerName();

        }
    }

    private void inviteSong(final int songId, final String songName, final String singer) {
        // Mutates the shared InviteSongInfo in place and then parcels it into the bundle for the
        // invite page.
        if (inviteSongInfo != null) {
            KtvStatistics.onEventWithValue(activity, "ktv_click_invitesing_selectsong", "2");
            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSingerName(singer);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            fragment.startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    private void inviteP2pSong(AccSearchSongItem songItem) {
        final Song song = SongInfoConverter.fromSearchItem(songItem);
		SongFetcher songFetcher = new SongFetcher(activity);
		songFetcher.fetchSong(song, new SongFetcher.SongFetchCallback() {
            @Override
            public void onSongReady(Song fetchedSong, int songId) {
                // The id comes from the fetch result, while the name and singer come from the song
                // converted before the fetch.
                inviteSong(songId, song.getSongNameWithTag(), song.getSingerName());
            }

            @Override
            public void onSongError(String s, ProtocolError protocolError) {
                if(LogUtils.isDebug){
                    LogUtils.log("invite song p2p get songId error");
                }
                ToastUtils.showError(activity, s);
            }
        });
    }

    private void requestSearch(final String keyword, final int pageIndex) {
        // A call made while a request is in flight is dropped rather than queued.
        if (loading) {
            return;
        }
        if (pageIndex == 1) {
            emptyView.showLoading();//加载中
        }
        loading = true;
        // Captures the serial at send time; both callbacks compare it with the field to discard
        // replies that belong to a superseded search.
        final int serial = searchSerial;
        new SearchSongProtocol(activity).searchSongs(keyword, pageIndex, pageSize, searchSource, new SearchSongProtocol.SearchSongListener() {

            @Override
            public void onSuccess(AccSearchSongEntity entity) {
                if (serial != searchSerial) {
                    return;
                }
                loading = false;
                listView.onRefreshComplete();
                listView.hiddenFootLoading();
                // A null response is treated as no results and shows the hot-song list.
                if (entity == null) {
                    showState(1);//无结果（无歌曲信息）
                    return;
                }
                showState(0);
                sendHandlerMessage(2);

                SearchKeywordStats.searchSort = entity.getTotal();

                List<AccSearchSongItem> searchList = entity.getLists();
                List<AccSearchSongItem> searchListFromP2P = new ArrayList<AccSearchSongItem>();
                List<AccSearchSongItem> searchListFromLocal = new ArrayList<AccSearchSongItem>();

                //关键词有误提示
                if (entity.getCorrectionforce() == 1) {//强制纠错
                    correctionHeader.showHint(entity.getCorrectiontip(), keyword);
                } else {
                    correctionHeader.showHint("", "");
                }

                if (CollectionUtils.isEmpty(searchList)) {//没有歌曲结果
                    // An empty page stops further loading; only an empty first page clears the
                    // adapter and switches to the hot-song list, while a later empty page keeps
                    // the rows already shown.
                    listView.loadFinish(true);
                    if (pageIndex == 1) {
                        resultAdapter.clear();
                        listView.setVisibility(View.GONE);
                        sendHandlerMessage(1);
                        showState(1);//无结果（无歌曲信息）

                        ApmReporter.reportError(ApmDataEnum.KTV_SEARCH_SONG, "00", 5, true);
                    }
                    return;
                }
                hasResults = true;
                // A short page marks the end; for example, 15 songs with a page size of 20 means
                // no more pages.
                listView.loadFinish(searchList.size() < pageSize);

                // Reads the field, which equals the requested page because requestSearch is always
                // called with it; page 1 replaces the list and later pages append.
                if (SongSearchDelegate.this.pageIndex == 1) {
                    resultAdapter.setList(searchList);
                    ((ListView) listView.getRefreshableView()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ListView) listView.getRefreshableView()).setSelection(0);
                        }
                    }, 100l);
                } else {
                    resultAdapter.addData(searchList);
                }

                // Incremented only after a non-empty page, so a failed or empty page is requested
                // again on the next pull-up.
                SongSearchDelegate.this.pageIndex++;

                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_SEARCH_SONG, true);
                ApmReporter2.getInstance().end(ApmDataEnum.KTV_SEARCH_SONG, -2L);

                //按结果来源类型分两类
                for (AccSearchSongItem song : searchList) {
                    if (song.getSourceType() == 0) {
                        searchListFromP2P.add(song);
                    } else {
                        searchListFromLocal.add(song);
                    }
                }

                if (CollectionUtils.isEmpty(searchListFromP2P)) {
                    if (pageIndex == 1) {//第一页
                        KtvStatistics.onEventWithValue(activity, "ktv_keyword_search", "0");
                    }
                } else {
                    statsProtocol.setResultType(1);
                    if (pageIndex == 1) {//第一页
                        KtvStatistics.onEventWithValue(activity, "ktv_keyword_search", "1");
                    }
                }

                if (CollectionUtils.isEmpty(searchListFromLocal)) {
                    if (pageIndex == 1) {//第一页
                        KtvStatistics.onEventWithValue(activity, "ktv_p2p_keyword_search", "0");
                    }
                } else {
                    statsProtocol.setResultType(2);
                    if (pageIndex == 1) {//第一页
                        KtvStatistics.onEventWithValue(activity, "ktv_p2p_keyword_search", "1");
                    }
                }

                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String msg, ProtocolError errorData) {
                if (serial != searchSerial) {
                    return;
                }
                listView.hiddenFootLoading();
                // Failures record no stats and reset SearchKeywordStats; only a first-page failure
                // switches to the error state with its retry button, while later pages just show
                // the toast.
                KtvStatistics.onEventWithValue(activity, "ktv_p2p_keyword_search", "0");
                SearchKeywordStats.reset();
                loading = false;
                if (TextUtils.isEmpty(msg)) {
                    // A fallback message is used when the server sends none.
                    msg = "搜索失败";
                }
                ToastUtils.showError(activity, msg);
                if (pageIndex == 1) {
                    sendHandlerMessage(5);
                    showState(2);
                }
            }
        });
    }


    /**
     * 有结果但未点过歌曲时，打点上报
     */
    public void reportEmptySearch() {
        //有结果但未点过歌曲
        if (hasResults) {
            // Reports only when results were shown and no song was ever picked.
            if (!hasClickedSong) {
                KtvStatistics.onEvent(activity, "ktv_enter_search_notsing");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultAdapter != null) {
            resultAdapter.clearItems();
        }
        if (statsProtocol != null) {
            // Submits the pending stats when the page closes.
            refreshSearchStats();
        }
    }

    private void sendHandlerMessage(int what) {
        if (getHandler() != null) {
            Message msg = new Message();
            msg.what = what;
            // handleMessage is called directly rather than sent, so the handler runs synchronously
            // on the current thread.
            getHandler().handleMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refreshed on every resume.
        resultAdapter.refresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A retry repeats the stored query with forceSearch set, so the unchanged-keyword check
        // does not block it.
        if (viewId == R.id.au) {//重试
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.show(activity, activity.getString(R.string.K));
            } else {
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword, keywordTag, categoryId, filterType, searchSource, true);
                }
            }
        } else if (viewId == R.id.vY) {//挑人反馈
            openFeedback(keyword);
        } else if (viewId == R.id.US) {
            // Repeats the current query with source 0, forced.
            search(keyword, keywordTag, categoryId, filterType, 0, true);
        }
    }

    /**
     * 带着搜索关键词打开伴奏反馈页
     */
    private void openFeedback(String searchKey) {
        KtvStatistics.onEvent(activity, "ktv_enter_search_feedback");
        Bundle args = new Bundle();
        // An empty key falls back to the current keyword.
        args.putString("searchKey", TextUtils.isEmpty(searchKey) ? this.keyword : searchKey);
        FragmentLauncher.startFragment(AccompanyFeedBackFragment.class, args);
    }

    /**
     * 收到事件时带着其中的关键词打开反馈页
     *
     * @param event
     */
    public void onEventMainThread(SearchFeedbackEvent event) {
        if (event != null) {
            openFeedback(event.searchKey);
        }
    }

    /***
     * 提交上一次搜索的数据<p>
     * 每次新发起搜索的时候提交或者关闭搜索页面的时候提交，首次调用只做标记
     */
    private void refreshSearchStats() {
        // Each later call submits the accumulated stats and then resets them, so each search's
        // data is reported once.
        if (!initialized) {
            initialized = true;
        } else {
            statsProtocol.report();
            statsProtocol.reset();
        }
    }
}
