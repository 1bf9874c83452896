/*
 * Drives the accompaniment search results screen. search() checks and records the query, then
 * loadSearchResults pages through SearchSongRequest, fills SearchSongAdapter2 and switches between
 * list, loading, error and no-result states through showState. A generation counter drops
 * responses from superseded searches, and the loading flag blocks overlapping page requests.
 * Adapter click callbacks fire one-shot valid-search statistics, fill the SearchReporter and open
 * the song detail or invitation flows. The reporter is flushed through resetStats at the start of
 * each later search and on destroy.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.statistics.easytrace.entity.AccSearchSongEntity;
import com.zaltatro.framework.statistics.easytrace.entity.SearchSongRequest;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.search.SearchFeedbackEvent;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.delegate.AnchorSongDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SearchReporter;
import com.zaltatro.ktv.android.song.SongIdFetcher;
import com.zaltatro.ktv.android.song.activity.AccompanyFeedBackFragment;
import com.zaltatro.ktv.android.song.activity.ParentHost;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.SearchSongAdapter2;
import com.zaltatro.ktv.android.song.helper.SearchKeywordStats;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SongSearchView extends KtvBaseDelegate implements View.OnClickListener {

    private Activity activity;
    private SearchCallback callback;
    private String searchKeyword;
    private String searchTag;
    private int searchSourceType;
    private KtvEmptyView emptyView;
    private KtvPullToRefreshListView songListView;
    private SearchSongAdapter2 songAdapter;
    private View feedbackButton;
    private SearchMatchTipView matchTipView;
    private SearchReporter searchReporter;
    /**
     * Items requested per page; a page shorter than this marks the list as finished.
     */
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1. It rises only after a non-empty page arrives, so a
     * failed or empty load requests the same page again on the next pull-up.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight; further loadSearchResults calls are ignored until its
     * callback clears it.
     */
    private boolean loading = false;
    /**
     * Incremented by each accepted search; callbacks compare their captured value with it to drop
     * stale responses.
     */
    private int searchGeneration = 0;
    /**
     * Armed by each accepted search and cleared by the first qualifying click, so each
     * valid-search event fires at most once per search.
     */
    private boolean validSearchPending = false;
    private boolean totalValidPending = false;
    /**
     * hasResults and hasSongClicked are read only by reportNotSingEvent.
     */
    private boolean hasResults = false;
    private boolean hasSongClicked = false;
    private int songType;
    private int searchFilter;
    private int tabIndex = 0;
    private int selectedIndex;
    private InviteSongInfo inviteSongInfo;
    /**
     * Makes the first resetStats call, made by the first search, skip reporting.
     */
    private boolean initialized = false;
    private KtvBaseFragment fragment;

    public SongSearchView(KtvBaseFragment fragment, SearchCallback callback, View view) {
        super(fragment);
        this.activity = fragment.getActivity();
        searchReporter = new SearchReporter();
        this.fragment = fragment;
        this.callback = callback;
        initViews(view);
        initListeners(view);
    }

    public void updateSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        callback.onSelectedIndex(selectedIndex);
        // Switches the adapter's page mode and sets the page size back to 20 for later requests.
        songAdapter.setPageMode(selectedIndex);
        pageSize = 20;
    }

    public void applyLiveData(AnchorSongDelegate anchorSongHelper) {
        callback.onLiveData(anchorSongHelper);
        songAdapter.setLiveRoomHelper(anchorSongHelper);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        callback.onTabIndexChanged(this.tabIndex);
        // Only tab 2 gets a dedicated source tag; other tabs keep the adapter's default.
        if (this.tabIndex == 2) {
            songAdapter.setSourceTag("ktv_click_homepage_search_sing");
        }
        songAdapter.toStatType(this.tabIndex);
    }

    public void scrollToTop() {
        if (songListView != null) {
            songListView.scrollTo(0, 0);
        }
    }

    public void setInviteSongInfo(InviteSongInfo inviteSongInfo) {
        this.inviteSongInfo = inviteSongInfo;
        callback.onInviteSongInfo(inviteSongInfo);
    }

    private void initViews(View view) {
        songListView = (KtvPullToRefreshListView) view.findViewById(R.id.search_song_list);
        feedbackButton = view.findViewById(R.id.search_feedback);
        feedbackButton.setOnClickListener(this);
        feedbackButton.setVisibility(View.VISIBLE);
        matchTipView = new SearchMatchTipView(activity);
        matchTipView.setDenyMatchListener(this);
        // The tip container is added as a header once; later only its inner view is shown or
        // hidden.
        songListView.addHeaderView(matchTipView.getView());
        songListView.setMode(PullToRefreshBase.Mode.a);
        songListView.setLoadMoreEnable(true);
        songAdapter = new SearchSongAdapter2(fragment);
        songAdapter.setListView((ListView) songListView.getRefreshableView());
        songListView.setAdapter(songAdapter);
        emptyView = (KtvEmptyView) view.findViewById(R.id.search_empty_view);
        emptyView.setLoadingTimeSpec(LoadingManager.SEARCH_TIME_SPEC);
        emptyView.setErrorViewClickListener(this);
        emptyView.setEmptyMessage(activity.getString(R.string.search_no_result));
        Button button = emptyView.getEmptyButton();
        button.setVisibility(View.VISIBLE);
        button.setText(activity.getString(R.string.search_feedback));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's button reaches the feedback screen through EventBus, handled in
                // onEventMainThread.
                EventBus.getDefault().post(new SearchFeedbackEvent(searchKeyword));
            }
        });
        // The screen starts in the loading state until the first search result or error arrives.
        emptyView.showLoading();
        callback.onStateReset();
        callback.onEmptyViewReady(emptyView);
        ListViewUtils.setup((ListView) songListView.getRefreshableView());

        // When hosted inside a ParentHost, the adapter gets the parent's song helper for live-room
        // actions.
        if (getFragment() != null && getFragment().getParentFragment() instanceof ParentHost) {
            songAdapter.setLiveRoomHelper(((ParentHost) getFragment().getParentFragment()).getSongHelper());
        }
    }

    public void refreshList() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides every view first, so only the requested state's views remain. State 0 shows the list
     * and the feedback button, 1 is no result (logged, with display left to the callback), 2 is
     * error and 3 is loading.
     */
    private void showState(int state) {
        if (emptyView != null) {
            emptyView.hideAllView();
            songListView.setVisibility(View.GONE);
            callback.onStateReset();
            feedbackButton.setVisibility(View.GONE);
            switch (state) {
                case 0:
                    songListView.setVisibility(View.VISIBLE);
                    feedbackButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    KtvStatistics.onEvent(activity, "ktv_enter_search_accompaniment_nothing",
                            "1#" + searchKeyword);
                    callback.onNoResult();
                    break;
                case 2:
                    emptyView.showError();
                    break;
                case 3:
                    emptyView.showLoading();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The guards run in order: empty or blank keyword, same keyword unless forced, network, login.
     * Any rejection leaves the previous results and keyword untouched.
     */
    public void search(String keyword, String tag, int sourceType, int songType, int searchFilter, boolean forceRefresh) {
        // Runs before the guards, so the previous search's report is flushed even when this call
        // is rejected.
        resetStats();
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        // Repeating the current keyword is ignored unless forceRefresh is set; the retry and
        // match-tip paths pass true.
        if (!forceRefresh && keyword.equals(this.searchKeyword)) {
            return;
        }
        if (!SystemUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, R.string.network_unavailable);
            return;
        }
        if (!LoginHelper.isLogin()) {
            SystemUtils.openNetworkSettings(activity);
            return;
        }
        this.searchKeyword = keyword;
        this.searchTag = tag;
        this.searchSourceType = sourceType;
        this.songType = songType;
        this.searchFilter = searchFilter;
        // Cleared so an in-flight request from the previous search cannot block the new first
        // page; its callback is dropped by the generation check.
        loading = false;
        searchGeneration++;
        pageIndex = 1;
        validSearchPending = true;
        totalValidPending = true;
        showState(3);
        songAdapter.clearItems();
        songAdapter.setKeyword(keyword);
        // Starts page 1 with the field just reset to 1; loadSearchResults reads the filter from
        // searchFilter, so the fields must be assigned first.
        loadSearchResults(keyword, pageIndex);
        searchReporter.setKeyword(keyword);
        searchReporter.setSourceType(sourceType);
        searchReporter.setSongType(songType);
        searchReporter.setTag(tag);
    }

    public void onDownloadUpdate(KtvDownloadInfo info) {
        songAdapter.refreshDownloadItem((ListView) songListView.getRefreshableView(), info);
        if (callback != null) {
            callback.onDownloadInfo(info);
        }
    }

    private void initListeners(View view) {
        songListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                KtvStatistics.onClick(activity, "ktv_click_search_more");
                searchReporter.setPage(pageIndex);
                // Requests pageIndex, which already points past the last loaded page; it is
                // ignored while a request is in flight.
                loadSearchResults(searchKeyword, pageIndex);
            }
        });
        songAdapter.setActionListener(new SearchSongAdapter2.OnSongActionListener() {
            @Override
            public void onItemClick(AccSearchSongItem item, int position) {
                // Items with id 0 are not opened and do not count as a valid search.
                if (item != null && item.getId() != 0) {
                    if (validSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_valid_search", "1");
                        validSearchPending = false;
                    }
                    if (totalValidPending) {
                        KtvStatistics.onEvent(activity, "ktv_total_valid_search", "1");
                        totalValidPending = false;
                    }
                    // Positions are reported 1-based: the first row, at 0, is reported as 1.
                    searchReporter.setPosition(position + 1);
                    searchReporter.setClickType(1);
                    searchReporter.setClickSource(2);
                    // Song info is joined with '#' as id, hash key, hash key again, singer and
                    // name with tag.
                    searchReporter.setSongInfo(item.getId() + "#"
                            + item.getHashKey() + "#"
                            + item.getHashKey() + "#"
                            + item.getSingerName() + "#"
                            + item.getSongNameWithTag());
                    openSongDetail(item);
                }
            }

            @Override
            public void onTotalValidClick(AccSearchSongItem item, int position) {
                // Counts only toward the total-valid event, and opens the detail without updating
                // the reporter.
                if (item != null) {
                    if (totalValidPending) {
                        KtvStatistics.onEvent(activity, "ktv_total_valid_search", "1");
                        totalValidPending = false;
                    }
                    openSongDetail(item);
                }
            }

            @Override
            public void onActionClick(int action, int pos, AccSearchSongItem item) {
                // Action 1 invites with the item's own id when it is non-zero; action 2 first
                // resolves an id through SongIdFetcher.
                if (action == 1) {
                    if (item.getId() != 0) {
                        inviteSong(item.getId(), item.getSongNameWithTag(), item.getSingerName());
                    }
                } else if (action == 2) {
                    fetchInviteSong(item);
                }
            }
        });
        songAdapter.setOnSearchSongClickListener(new SearchSongAdapter2.OnSearchSongClickListener() {
            @Override
            public void onSearchSongClick(boolean isSearchItem, int pos, AccSearchSongItem item) {
                hasSongClicked = true;
                if (totalValidPending) {
                    KtvStatistics.onEvent(activity, "ktv_total_valid_search", "2");
                    totalValidPending = false;
                }
                // Non-search items also fire the valid-search event and record a position; search
                // items are reported with click type 2 and no position.
                if (!isSearchItem) {
                    if (validSearchPending) {
                        KtvStatistics.onEvent(activity, "ktv_valid_search", "2");
                        validSearchPending = false;
                    }
                    searchReporter.setPosition(pos + 1);
                    searchReporter.setClickType(1);
                } else {
                    searchReporter.setClickType(2);
                }
                searchReporter.setClickSource(1);
                searchReporter.setSongInfo(item.getId() + "#"
                        + item.getHashKey() + "#"
                        + item.getHashKey() + "#"
                        + item.getSingerName() + "#"
                        + item.getSongNameWithTag());
                saveSongPosition(pos, item);
            }
        });
    }

    private void saveSongPosition(int pos, AccSearchSongItem item) {
        // Records only the first click while keyword stats are enabled and a keyword is set,
        // because recording disables the stats.
        if (!CountFormatter.isEmpty(SearchKeywordStats.keyword) && SearchKeywordStats.enabled) {
            SearchKeywordStats.enabled = false;
            SearchKeywordStats.subCode = (pos + 1);
            SearchKeywordStats.mode = 1;
            SearchKeywordStats.subSort = item.getId();
            SearchKeywordStats.extraInfo = item.getSongName();
            SearchKeywordStats.sourceTag = item.getSingerName();
        }
    }

    private void openSongDetail(AccSearchSongItem item) {
        if (SearchKeywordStats.enabled) {
            SearchKeywordStats.subType = 0;
        }
        // Converts the item to a Song and opens its detail with source argument "5".
        Bundle bundle = SongDetailFragment.buildArgs(SongInfoConverter.toSong(item), "5");
        this.fragment.startFragment(SongDetailFragment.class, bundle);
    }

    private void inviteSong(int songId, String songName, String singerName) {
        // Does nothing unless setInviteSongInfo supplied an info object; that same object is
        // filled with the chosen song before being passed on.
        if (inviteSongInfo != null) {
            KtvStatistics.onEvent(activity, "ktv_click_invitesing_selectsong", "2");
            inviteSongInfo.setSongId(songId);
            inviteSongInfo.setSongName(songName);
            inviteSongInfo.setSinger(singerName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("inviteSongInfo", inviteSongInfo);
            this.fragment.startFragmentFromRecent(InviteSongFragment.class, bundle);
        }
    }

    private void fetchInviteSong(AccSearchSongItem item) {
        final Song selectedSong = SongInfoConverter.toSong(item);
        new SongIdFetcher(activity).fetchSongId(selectedSong, new SongIdFetcher.SongIdCallback() {
            @Override
            public void onSuccess(Song song, int songId) {
                inviteSong(songId, selectedSong.getSongNameWithTag(), selectedSong.getSingerName());
            }

            @Override
            public void onError(String message, ProtocolError error) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("invite song p2p get songId error");
                }
                // Resolution failures only show the server message; no invitation is started.
                ToastUtils.showToastText(activity, message);
            }
        });
    }

    private void loadSearchResults(final String keyword, final int pageIndexx) {
        // Calls made while a request is running are dropped silently; they are not queued.
        if (!loading) {
            if (pageIndexx == 1) {
                emptyView.showLoading();
            }
            loading = true;
            // Captured so that both callbacks can tell whether a newer search started since this
            // request.
            final int generation = searchGeneration;
            SearchSongRequest request = new SearchSongRequest(activity);
            request.query(keyword, pageIndexx, pageSize, searchFilter, new SearchSongRequest.RequestCallback() {
                @Override
                public void onSuccess(AccSearchSongEntity entity) {
                    if (generation != searchGeneration) {
                        return;
                    }
                    loading = false;
                    songListView.onRefreshComplete();
                    songListView.hiddenFootLoading();
                    // A null entity is treated as no result, whatever the page number.
                    if (entity == null) {
                        showState(1);
                        return;
                    }
                    showState(0);
                    sendHandlerMessage(2);
                    SearchKeywordStats.sortType = (entity != null ? entity.getTotal() : 0);
                    List<AccSearchSongItem> songList = entity.getLists();
                    List<AccSearchSongItem> keywordItems = new ArrayList<>();
                    List<AccSearchSongItem> p2pItems = new ArrayList<>();
                    // The match tip appears only when the server forces a correction; otherwise it
                    // is hidden with empty arguments.
                    if (entity.getCorrectionforce() == 1) {
                        matchTipView.showMatchTip(entity.getCorrectiontip(), keyword);
                    } else {
                        matchTipView.showMatchTip("", "");
                    }
                    // An empty page ends further loading. Only on page 1 is the list cleared and
                    // the no-result state shown; later pages keep the items already loaded.
                    if (CollectionUtils.isEmpty(songList)) {
                        songListView.loadFinish(true);
                        if (pageIndexx == 1) {
                            songAdapter.clear();
                            songListView.setVisibility(View.GONE);
                            sendHandlerMessage(1);
                            showState(1);
                            ApmReporter.report(ApmDataEnum.KTV_SEARCH_ACCOMPANY, "00", 5, true);
                        }
                    } else {
                        hasResults = true;
                        // With pageSize 20, a 20-item page allows another pull-up, while a 13-item
                        // page finishes the list.
                        songListView.loadFinish(songList.size() < pageSize);
                        // pageIndex equals the requested page here, because it changes only in
                        // this callback, only one request runs at a time, and stale generations
                        // return early.
                        if (pageIndex == 1) {
                            songAdapter.setList(songList);
                            ((ListView) songListView.getRefreshableView()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ListView) songListView.getRefreshableView()).setSelection(0);
                                }
                            }, 100);
                        } else {
                            songAdapter.addData(songList);
                        }
                        pageIndex++;
                        ApmManager.getInstance().start(ApmDataEnum.KTV_SEARCH_ACCOMPANY, true);
                        ApmManager.getInstance().finish(ApmDataEnum.KTV_SEARCH_ACCOMPANY, -2L);
                        // Items with source type 0 count as keyword results; every other source
                        // type counts as p2p.
                        for (AccSearchSongItem item : songList) {
                            if (item.getSourceType() == 0) {
                                keywordItems.add(item);
                            } else {
                                p2pItems.add(item);
                            }
                        }
                        // When a page has both kinds, result type 2 wins because it is set last;
                        // the keyword and p2p events are logged for page 1 only.
                        if (CollectionUtils.isEmpty(keywordItems)) {
                            if (pageIndexx == 1) {
                                KtvStatistics.onEvent(activity, "ktv_keyword_search", "0");
                            }
                        } else {
                            searchReporter.setResultType(1);
                            if (pageIndexx == 1) {
                                KtvStatistics.onEvent(activity, "ktv_keyword_search", "1");
                            }
                        }
                        if (CollectionUtils.isEmpty(p2pItems)) {
                            if (pageIndexx == 1) {
                                KtvStatistics.onEvent(activity, "ktv_p2p_keyword_search", "0");
                            }
                        } else {
                            searchReporter.setResultType(2);
                            if (pageIndexx == 1) {
                                KtvStatistics.onEvent(activity, "ktv_p2p_keyword_search", "1");
                            }
                        }
                        songListView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String message, ProtocolError error) {
                    if (generation != searchGeneration) {
                        return;
                    }
                    songListView.hiddenFootLoading();
                    KtvStatistics.onEvent(activity, "ktv_p2p_keyword_search", "0");
                    // A failed request clears the shared keyword statistics.
                    SearchKeywordStats.reset();
                    loading = false;
                    if (TextUtils.isEmpty(message)) {
                        message = "搜索失败";
                    }
                    ToastUtils.showToastText(activity, message);
                    // Only a first-page failure switches to the error state; a failed later page
                    // keeps the list, shows a toast, and can be retried by pulling up.
                    if (pageIndexx == 1) {
                        sendHandlerMessage(5);
                        showState(2);
                    }
                }
            });
        }
    }

    public void reportNotSingEvent() {
        // Reports once results were shown but no song was clicked.
        if (hasResults && !hasSongClicked) {
            KtvStatistics.onClick(activity, "ktv_enter_search_notsing");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songAdapter != null) {
            songAdapter.clearItems();
        }
        if (searchReporter != null) {
            // Flushes the last search's report, unless no search ever ran, in which case the call
            // only marks the view as initialized.
            resetStats();
        }
    }

    /**
     * Calls handleMessage directly on the current thread instead of posting, so the handler reacts
     * before this method returns.
     */
    private void sendHandlerMessage(int what) {
        if (getHandler() != null) {
            Message msg = new Message();
            msg.what = what;
            getHandler().handleMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter on every resume.
        songAdapter.forceRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_error_view) {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                ToastUtils.showToast(activity, activity.getString(R.string.no_network));
            } else {
                if (!TextUtils.isEmpty(searchKeyword)) {
                    // Retrying from the error view forces the search, because the keyword is
                    // unchanged.
                    search(searchKeyword, searchTag, searchSourceType, songType, searchFilter, true);
                }
            }
        } else if (id == R.id.search_feedback) {
            openFeedback(searchKeyword);
        } else if (id == R.id.search_match_tip) {
            // Searches the same keyword again with filter 0, forced because the keyword has not
            // changed.
            search(searchKeyword, searchTag, searchSourceType, songType, 0, true);
        }
    }

    private void openFeedback(String keyword) {
        KtvStatistics.onClick(activity, "ktv_enter_search_feedback");
        Bundle bundle = new Bundle();
        // An empty event keyword falls back to the current search keyword.
        bundle.putString("searchKey", TextUtils.isEmpty(keyword) ? searchKeyword : keyword);
        FragmentLauncher.launch(AccompanyFeedBackFragment.class, bundle);
    }

    public void onEventMainThread(SearchFeedbackEvent event) {
        if (event != null) {
            openFeedback(event.keyword);
        }
    }

    private void resetStats() {
        // The first call only marks the view as initialized; later calls reset and report the search statistics.
        if (!initialized) {
            initialized = true;
            return;
        }
        // The collected data is reported before the reset clears it for the next search.
        searchReporter.report();
        searchReporter.reset();
    }
}
