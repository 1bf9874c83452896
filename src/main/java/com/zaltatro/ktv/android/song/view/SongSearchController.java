/*
 * Runs paged accompaniment searches for a keyword and shows the results in a load-more list with a
 * recommendation header above them. search resets paging, increments searchSeq and requests page
 * 1. loadSearchResult lets only one request run at a time and drops any response whose captured
 * sequence no longer matches. Pull-up loads the next page. Taps and checks from the adapter update
 * the SearchStatsReport, send statistics events and open song detail or the invite flow. The owner
 * is told of outcomes through handlerCallback with what 2 for every current response, 1 for no
 * first-page results and 5 for a first-page failure. songSelectReporter is used without a null
 * check, so setReporter must be called before the user can load more, tap or check a song.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.AccSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.android.protocol.song2.SearchStatsReport;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.adapter.SearchSongAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 *  搜索结果ListView控制器
 */
public class SongSearchController extends BaseDelegate {

    /** 推荐歌曲头部辅助类 **/
    private RecommendWorkView headerHelper;
    /** 推荐歌曲外部容器-方便动态添加 **/
    private FrameLayout headerContainer;
    private android.view.View headerView;
    private SearchSongAdapter searchAdapter;
    private com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView resultListView;
    private KtvEmptyView emptyView;
    private String keyword;
    private Activity activity;
    private Handler.Callback handlerCallback;
    /**
     * Also the threshold that decides whether the server has another page: a raw page shorter than
     * this ends load-more.
     */
    private int pageSize = 20;
    /**
     * 1-based number of the next page to request; it is advanced only after a page that has songs
     * to show.
     */
    private int pageIndex = 1;
    /** 是否正在搜索中 **/
    private boolean loading = false;
    /** 当前搜索请求序号 **/
    private int searchSeq = 0;
    /**
     * Set by each search and cleared after the first ktv_valid_search event, so that event fires
     * at most once per search; homepageSearchPending works the same way for
     * ktv_total_valid_search.
     */
    private boolean firstSearchPending = false;
    private boolean homepageSearchPending = false;
    /**
     * hasResult and hasSongClicked feed reportNoSingEnter; search resets neither.
     */
    private boolean hasResult = false;
    private boolean hasSongClicked = false;
    private KtvBaseFragment fragment;
    private SearchStatsReport songSelectReporter;
    /** 歌曲来源 **/
    private int sourceFrom = 0;
    /** 搜索类型 **/
    private int searchType;
    /** 邀请点歌相关信息实体 */
    private InviteSongInfo inviteSongInfo;

    public SongSearchController(KtvBaseFragment fragment, Handler.Callback handlerCallback, View view) {
        super(fragment);
        this.fragment = fragment;
        this.headerHelper = new RecommendWorkView(fragment);
        if (fragment != null) {
            this.fragment.addDelegate(this.headerHelper);
        }
        this.activity = fragment.getActivity();
        this.handlerCallback = handlerCallback;
        this.initViews(view);
        this.bindListeners(view);
    }

    /**
     * 设置上报类
     */
    public void setReporter(SearchStatsReport songSelectReporter) {
        this.songSelectReporter = songSelectReporter;
    }

    /**
     * 设置搜索类型，类型为5时每页50条并只显示有音调的歌曲
     */
    public void setSearchType(int type) {
        this.searchType = type;
        this.searchAdapter.setMode(this.searchType);
        // Type 5 needs larger pages because loadSearchResult drops songs without pitch.
        if (type == 5) {
            this.pageSize = 50;
        } else {
            this.pageSize = 20;
        }
    }

    /**
     * 设置歌曲来源
     */
    public void setSource(int source) {
        this.sourceFrom = source;
        // Source 2 selects the homepage statistics key; elsewhere in this class it also suppresses
        // most statistics events and opens song detail with an empty source tag.
        if (this.sourceFrom == 2) {
            this.searchAdapter.setStatisticsKey("ktv_click_homepage_search_sing");
        } else {
            this.searchAdapter.setStatisticsKey("ktv_search_sing_new");
        }
        searchAdapter.setSource(source);
    }

    /**
     * 获取listview
     */
    public AbsListView getListView() {
        return resultListView != null ? resultListView.getRefreshableView() : null;
    }

    /**
     * 设置InviteSong信息
     */
    public void setInviteSongInfo(InviteSongInfo inviteSongInfo) {
        this.inviteSongInfo = inviteSongInfo;
    }

    private void initViews(View view) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
        resultListView = (KtvPullToRefreshListView) view.findViewById(R.id.be4);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.n1, null);
        headerHelper.bindView(headerView);
        // The header view sits inside a FrameLayout, and that container is added as the list
        // header before the adapter is set.
        headerContainer = new FrameLayout(getContext());
        resultListView.addHeaderView(headerContainer);
        headerContainer.addView(headerView);
        // Pull-down is disabled; only load-more at the bottom is used.
        resultListView.setMode(PullToRefreshBase.Mode.DISABLED);
        resultListView.setLoadMoreEnable(true);
        searchAdapter = new SearchSongAdapter(fragment);
        searchAdapter.setListView(resultListView.getRefreshableView());
        resultListView.setAdapter(searchAdapter);
        // The list and the empty view start hidden until the first search response arrives.
        resultListView.setVisibility(View.GONE);
        emptyView.hideAllView();
        ListViewUtil.setup(resultListView.getRefreshableView());
    }

    public void refreshList() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    public void hideList() {
        resultListView.setVisibility(View.GONE);
    }

    /**
     * 传入关键字搜索
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // Clearing loading lets the new search start even while a request for the old keyword is
        // still running; that older response is then dropped by the sequence check.
        this.loading = false;
        this.searchSeq++;
        this.pageIndex = 1;
        this.firstSearchPending = true;
        this.homepageSearchPending = true;
        resultListView.setVisibility(View.GONE);
        searchAdapter.clearAll();
        searchAdapter.setKeyword(keyword);
        // The first page always uses filter type 3, and pull-up reuses the same type.
        loadSearchResult(keyword, 3, 1);
    }

    /**
     * 更新下载状态
     */
    public void updateDownloadState(KtvDownloadInfo downloadInfo) {
        searchAdapter.updateDownloadState(resultListView.getRefreshableView(), downloadInfo);
    }

    private void bindListeners(View view) {
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                KtvStatistics.onEvent(activity, "ktv_click_search_more");
                // pageIndex already points to the next page, because it was incremented after the
                // last successful page.
                songSelectReporter.setPageIndex(pageIndex);
                loadSearchResult(keyword, 3, pageIndex);
            }
        });
        searchAdapter.setActionListener(new SearchSongAdapter.SearchSongClickListener() {
            @Override
            public void onSongClick(AccSearchSongItem song, int position) {
                // Items with id 0 are not opened on a click; onSongPick has no such check.
                if(song == null || song.getId() == 0) {
                    return;
                }
                if (firstSearchPending && sourceFrom != 2) {
                    KtvStatistics.onEventWithValue(activity, "ktv_valid_search", "1");
                    firstSearchPending = false;
                }
                if (homepageSearchPending && sourceFrom != 2) {
                    KtvStatistics.onEventWithValue(activity, "ktv_total_valid_search", "1");
                    homepageSearchPending = false;
                }
                songSelectReporter.setPosition(position + 1);
                songSelectReporter.setSelectType(1);
                songSelectReporter.setActionType(2);
                songSelectReporter.setSongInfo(song.getId() + "#" + song.getHashKey() + "#" + song.getHashKey() + "#" + song.getSingerName() + "#" + song.getSongName());
                openSongDetail(song);
            }

            @Override
            public void onSongPick(AccSearchSongItem song, int position) {
                if (song == null) {
                    return;
                }
                if (homepageSearchPending && sourceFrom != 2) {
                    KtvStatistics.onEventWithValue(activity, "ktv_total_valid_search", "1");
                    homepageSearchPending = false;
                }
                openSongDetail(song);
            }

            @Override
            public void onSongAction(int actionType, int position,
                    AccSearchSongItem song) {
                // Action 1 invites with the item's own id; action 2 first fetches the song so its
                // mix id can be used instead.
                if (actionType == 1 && song.getId() != 0) {
                    // 邀请点歌
                    inviteSong(song.getId(), song.getSongName(), song.getSingerName());
                } else if (actionType == 2) {
                    // 先查询歌曲再邀请点歌
                    requestInviteSong(song);
                }
            }
        });
        searchAdapter.setCheckListener(new SearchSongAdapter.SearchSongCheckListener() {

            @Override
            public void onSongChecked(boolean checked, int position,
                    AccSearchSongItem song) {
                // Only check changes set this flag; plain song clicks leave it false.
                hasSongClicked = true;
                if (homepageSearchPending && sourceFrom != 2) {
                    KtvStatistics.onEventWithValue(activity, "ktv_total_valid_search", "2");
                    homepageSearchPending = false;
                }
                // An uncheck records select type 1 with the 1-based position, while a check
                // records select type 2 and leaves the position unchanged.
                if (!checked) {
                    if (firstSearchPending && sourceFrom != 2) {
                        KtvStatistics.onEventWithValue(activity, "ktv_valid_search", "2");
                        firstSearchPending = false;
                    }
                    songSelectReporter.setPosition(position + 1);
                    songSelectReporter.setSelectType(1);
                } else {
                    songSelectReporter.setSelectType(2);
                }
                songSelectReporter.setActionType(1);
                songSelectReporter.setSongInfo(song.getId() + "#" + song.getHashKey() + "#" + song.getHashKey() + "#" + song.getSingerName() + "#" + song.getSongName());
            }
        });
    }

    /**
     * 打开歌曲详情
     */
    private void openSongDetail(AccSearchSongItem song) {
        Bundle bundle;
        if (this.sourceFrom != 2) {
            // Non-homepage sources open the detail page with source tag "5"; source 2 passes an
            // empty tag.
            bundle = SongDetailFragment.newInstance(SongConverter.toSong(song), "5");
        } else {
            bundle = SongDetailFragment.newInstance(SongConverter.toSong(song), "");
        }
        fragment.startFragment(SongDetailFragment.class, bundle);
    }

    /**
     * 邀请点歌
     */
    private void inviteSong(int songId, String songName, String singerName) {
        // Without invite info from setInviteSongInfo, nothing happens.
        if (this.inviteSongInfo == null) return;
        KtvStatistics.onEventWithValue(activity, "ktv_click_invitesing_selectsong", "2");
        this.inviteSongInfo.setSongId(songId);
        this.inviteSongInfo.setSongName(songName);
        this.inviteSongInfo.setSingerName(singerName);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("inviteSongInfo", this.inviteSongInfo);
        fragment.startFragmentFromRecent(com.zaltatro.ktv.android.invitesong.InviteSongFragment.class, bundle);
    }

    /**
     * 查询songId，获取歌曲信息后邀请点歌
     */
    private void requestInviteSong(AccSearchSongItem song) {
        final Song inviteSong = SongConverter.toSong(song);
        new SongFetcher(activity).fetchSong(inviteSong, new SongFetcher.SongFetchCallback() {
            
            @Override
            public void onSongReady(Song song, final int mixId) {
                // The mix id returned by the fetch becomes the invited song id; the names come
                // from the converted search item.
                inviteSong(mixId, inviteSong.getSongName(), inviteSong.getSingerName());
            }
            
            @Override
            public void onSongError(String message, ProtocolError error) {
                if (DebugLog.isDebug) DebugLog.log("invite song p2p get songId error");
                ToastUtils.show(activity, message);
            }
        });
    }

    private void loadSearchResult(final String keyword, final int mosuSearchFilterType, final int pageIndex) {
        // Only one request runs at a time; a pull-up that arrives during loading is dropped, not
        // queued.
        if (loading) return;
        // The full loading view is shown only for the first page; later pages use the list footer.
        if (pageIndex == 1) {
            emptyView.showLoading();
        }
        loading = true;
        final int requestSeq = searchSeq;
        AccSearchProtocol query = new AccSearchProtocol(activity);
        query.searchAccSongsPaged(keyword, pageIndex, pageSize, mosuSearchFilterType, new AccSearchProtocol.AccSearchCallback() {
            @Override
            public void onSuccess(AccSearchSongEntity data) {
                // A stale response returns without touching loading, since the newer search
                // already reset it and may have its own request running.
                if (requestSeq != searchSeq) return;
                loading = false;
                resultListView.onRefreshComplete();
                // Message 2 is sent for every current response, before the results are handled.
                sendMessage(2);
                List<AccSearchSongItem> list = data != null ? data.getLists() : null;
                List<AccSearchSongItem> keywordLists = new ArrayList<AccSearchSongItem>();
                List<AccSearchSongItem> p2pLists = new ArrayList<AccSearchSongItem>();
                // showSongList is the raw list itself unless type 5 replaces it with a pitch-only
                // copy.
                List<AccSearchSongItem> showSongList = list;
                // 搜索类型为5时只保留有音调的歌曲
                if (searchType == 5) {
                    showSongList = new ArrayList<AccSearchSongItem>();
                    if (list != null && list.size() > 0) {
                        for (AccSearchSongItem tmp : list) {
                            if (tmp.getHasPitch() == 1) {
                                showSongList.add(tmp);
                            }
                        }
                    }
                }
                // With nothing to show after filtering, load-more ends; on page 1 the list is also
                // cleared and hidden and the owner gets message 1, while a later page just stops
                // paging.
                if (CollectionUtils.isEmpty(showSongList)) {
                    resultListView.loadFinish(true);
                    if (pageIndex == 1) {
                        // 没有搜索结果
                        searchAdapter.clear();
                        resultListView.setVisibility(View.GONE);
                        sendMessage(1);
                        KtvStatistics.onEventWithValue(activity, "ktv_enter_search_page_nothing", keyword);
                        ApmReporter.reportError(ApmDataEnum.SONG_SEARCH, "00", 5, true);
                    }
                } else {
                    hasResult = true;
                    // Uses the unfiltered size, so filtering alone does not end paging: in type 5,
                    // 50 raw items with 10 pitched shows 10 rows and keeps load-more on.
                    resultListView.loadFinish(list.size() < pageSize);
                    // The field, not the parameter, decides whether the page replaces or extends
                    // the rows.
                    if (SongSearchController.this.pageIndex == 1) {
                        // The first shown song seeds the recommendation header, but only for
                        // search type 0; any other type resets the header.
                        AccSearchSongItem adSong = showSongList.get(0);
                        searchAdapter.setList(showSongList);
                        // Scrolls back to the top 100 ms after the rows are replaced.
                        resultListView.getRefreshableView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultListView.getRefreshableView().setSelection(0);
                            }
                        }, 100);
                        // 需要获取推荐歌曲
                        if (adSong != null && searchType == 0 && headerHelper != null && headerView != null) {
                            headerHelper.requestRecommend(resultListView.getRefreshableView(),
                                    adSong.getId(),
                                    adSong.getHashKey(),
                                    adSong.getScid(),
                                    adSong.getSongName());
                        } else if(headerHelper != null) {
                            headerHelper.resetView();
                        }
                    } else {
                        searchAdapter.addData(showSongList);
                    }
                    // Advanced only here, so failures and empty pages leave it on the same page
                    // for the next attempt.
                    SongSearchController.this.pageIndex++;
                    ApmReporter2.getInstance().setSuccess(ApmDataEnum.SONG_SEARCH, true);
                    ApmReporter2.getInstance().finishRecord(ApmDataEnum.SONG_SEARCH, -2L);
                    // 区分关键字和p2p的结果
                    for (AccSearchSongItem song : list) {
                        if (song.getSourceType() == 0) {
                            keywordLists.add(song);
                        } else {
                            p2pLists.add(song);
                        }
                    }
                    // 上报搜索无果和搜索有果
                    if (CollectionUtils.isEmpty(keywordLists)) {
                         // 关键字搜索无结果
                        if (pageIndex == 1 && sourceFrom != 2) {
                            KtvStatistics.onEventWithValue(activity, "ktv_keyword_search", "0");
                        }
                    } else {
                        songSelectReporter.addResultSource(1);
                        if (pageIndex == 1 && sourceFrom != 2) {
                            KtvStatistics.onEventWithValue(activity, "ktv_keyword_search", "1");
                        }
                    }
                    if (CollectionUtils.isEmpty(p2pLists)) {
                        // p2p搜索无结果
                        if (pageIndex == 1 && sourceFrom != 2) {
                            KtvStatistics.onEventWithValue(activity, "ktv_p2p_keyword_search", "0");
                        }
                    } else {
                        songSelectReporter.addResultSource(2);
                        if (pageIndex == 1 && sourceFrom != 2) {
                            KtvStatistics.onEventWithValue(activity, "ktv_p2p_keyword_search", "1");
                        }
                    }
                    resultListView.setVisibility(View.VISIBLE);
                    
                    // 过滤后当前页不足八首，且返回数量达到了每页大小（说明服务器还有下一页数据）时
                    // 继续加载下一页数据
                    if (showSongList.size() != list.size() && list.size() == pageSize && showSongList.size() < 8 && pageIndex == 1) {
                        loadSearchResult(keyword, mosuSearchFilterType, SongSearchController.this.pageIndex);
                    }
                }
            }

            @Override
            public void onFailure(String msg, ProtocolError errorStatus) {
                // Failures from an outdated search are ignored as well.
                if (requestSeq != searchSeq) return;
                if (sourceFrom != 2) {
                    // Any current failure is counted as a p2p no-result event.
                    KtvStatistics.onEventWithValue(activity, "ktv_p2p_keyword_search", "0");
                }
                loading = false;
                // pageIndex is not advanced, so the next pull-up retries the same page.
                resultListView.hiddenFootLoading();
                msg = TextUtils.isEmpty(msg) ? "搜索失败" : msg;
                ToastUtils.show(activity, msg);
                if (pageIndex == 1) {
                    // Only a first-page failure notifies the owner with message 5; a failure on a
                    // later page only shows the toast.
                    sendMessage(5);
                }
            }
        });
    }

    public void reportNoSingEnter() {
        // Fires only if some page had results and no song was checked since this controller was
        // created.
        if (hasResult && !hasSongClicked) {
            KtvStatistics.onEvent(activity, "ktv_enter_search_notsing");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchAdapter != null) {
            // The rows are cleared on stop, and onStart does not reload them; a new search is
            // needed to fill the list again.
            searchAdapter.clearAll();
        }
        if (headerHelper != null) {
            headerHelper.onStop();
        }
    }

    /**
     * The message is handled synchronously with only what set; nothing is posted to a Handler.
     */
    private void sendMessage(int message) {
        if (handlerCallback != null) {
            Message msg = new Message();
            msg.what = message;
            handlerCallback.handleMessage(msg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Highlighting is turned on before the redraw so the rows are drawn with it.
        searchAdapter.enableHighlight();
        searchAdapter.notifyDataSetChanged();
    }
}
