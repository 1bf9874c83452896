/*
 * Shows a paged list of hot or new songs, chosen by the songType argument, fetched from
 * TopHotSongsProtocol in pages of 100. loadData is the single entry for every load; the loading
 * flag drops calls while a request is in flight, and pageIndex moves forward after each successful
 * page. A pull down resets to page 0 so the next response replaces the list, while a pull up
 * appends. The firstLoad flag picks the first request's call form, lets a first failure retry once
 * from page 0, and triggers one automatic refresh after the first success.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.SongAdapter;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.TopHotSongsProtocol;
import com.zaltatro.ktv.android.song.adapter.ClickableSongAdapter2;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 新歌热歌列表
 */
public class HotNewSongFragment extends KtvBaseTitleFragment {
    private KtvPullToRefreshListView refreshListView;
    private EmptyLayout emptyLayout;
    private ClickableSongAdapter2 adapter;
    /**
     * 0 selects the first title string and is also sent to the protocol; any other value selects
     * the second title.
     */
    private int songType = 0;
    /**
     * Index of the next page to request; 0 means the next response replaces the list instead of
     * extending it.
     */
    private int pageIndex = 0;
    /**
     * True until the first success or first failure; it controls the retry, the call form and the
     * automatic refresh.
     */
    private boolean firstLoad = true;
    /**
     * Set while a request is outstanding; cleared in both callbacks so the next call can proceed.
     */
    private boolean loading = false;

    /**
     * Builds the argument bundle that onViewCreated reads back under the same "songType" key,
     * defaulting to 0.
     */
    public static Bundle createArguments(int songType) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("songType", songType);
        return mBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment创建时发送apm打点
        ApmReporter2.getInstance().mark(ApmDataEnum.HOT_NEW_SONG, -2L);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e3,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        Bundle args = getArguments();
        // getArguments is used without a null check, so the fragment must be created with
        // createArguments.
        songType = args.getInt("songType", 0);
        String title = songType == 0 ? getResources().getString(
                R.string.iv) : getResources().getString(R.string.uh);

        getTitleDelegate().setTitle(title);
        initViews(view);
        setListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first load waits until the fragment starts, after onViewCreated has built the list
        // and listeners that the callbacks use.
        loadData();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws rows so download state changed while away is reflected; skipped when nothing is
        // loaded.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public AbsListView getListView() {
        return (AbsListView) refreshListView.getRefreshableView();
    }

    @Override
    protected void onDownloadInfoChanged(KtvDownloadInfo download) {
        super.onDownloadInfoChanged(download);
        adapter.updateDownloadProgress((ListView) refreshListView.getRefreshableView(), download);
    }

    private void initViews(View view) {
        getTitleDelegate().refreshBar();
        refreshListView = (KtvPullToRefreshListView) view.findViewById(R.id.vn);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Load-more stays enabled; loadFinish in the success callback turns off further pages once
        // a short page arrives.
        refreshListView.setLoadMoreEnable(true);
        adapter = new ClickableSongAdapter2(this);
        adapter.setSourceTag("ktv_sing_hot_song");
        refreshListView.setAdapter(adapter);
        emptyLayout = new EmptyLayout(context,
                (ListView) refreshListView.getRefreshableView());
        emptyLayout.showLoading();
    }

    private void setListeners() {

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resetting the page makes the response replace the list rather than append to it.
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadData();
            }
        });

        adapter.setActionListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onItemAction(View v, SongInfo song, DownloadState downloadState) {
                // 继续下载与新下载分别统计
                if(downloadState == DownloadState.PAUSED || downloadState == DownloadState.INTERRUPTED){
                    KtvStatistics.onEvent(context, "ktv_sing_download_song_continue");
                }else if(downloadState == DownloadState.NOT_STARTED || downloadState == DownloadState.STOPPED){
                    KtvStatistics.onEventWithValue(context, "ktv_sing_download_song", song.getStatistics());
                }
            }


        });

        // A second listener type for row taps, opening the detail page with the tapped Song and
        // the source value "2".
        adapter.setActionListener(new ClickableSongAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    Song song = (Song) adapter.getItem(position);
                    if (song != null) {
                        startFragment(SongDetailFragment.class, SongDetailFragment.newInstance(song, "2"));

                    }
                }
            }
        });

    }

    public void loadData() {
        // Overlapping calls are dropped rather than queued, so a refresh during a load gets no
        // request of its own.
        if (loading)
            return;
        loading = true;
        TopHotSongsProtocol protocol = new TopHotSongsProtocol(context,
                songType);

        TopHotSongsProtocol.TopHotSongsCallback callback = new TopHotSongsProtocol.TopHotSongsCallback() {

            @Override
            public void onSuccess(TopHotSongList topHotSongList) {
                loading = false;
                refreshListView.onRefreshComplete();
                finishFirstLoad();
                // A null song list shows the empty state and marks paging finished; the page index
                // is left unchanged.
                if (topHotSongList.getSongList() == null) {
                    emptyLayout.showEmpty();
                    refreshListView.loadFinish(true);

                } else {
                    int songNum = topHotSongList.getSongList().size();
                    // A page shorter than 100 ends paging: 73 songs gives true, exactly 100 keeps
                    // load-more on.
                    refreshListView.loadFinish(songNum < 100);
                    if (pageIndex > 0) {
                        adapter.addData(topHotSongList.getSongList());
                    } else {
                        adapter.setList(topHotSongList.getSongList());
                    }
                    // Incremented after each successful page, so a page 0 response leaves
                    // pageIndex at 1 for the next pull up.
                    pageIndex++;
                }
            }

            @Override
            public void onFail(int code, String message,
                                    ProtocolError error) {
                refreshListView.onRefreshComplete();
                loading = false;
                // 首次加载失败时从第一页重新请求一次
                if (!firstLoad) {
                    refreshListView.hiddenFootLoading();
                    ToastUtils.show(context, message);
                    if (adapter != null && adapter.getCount() == 0) {
                        emptyLayout.setErrorMessage(message);
                        emptyLayout.showError();
                    }
                } else {
                    // firstLoad is cleared before the retry, so the retry uses loadTopHotSongs and
                    // a second failure goes to the error branch instead of looping.
                    firstLoad = false;
                    pageIndex = 0;
                    loadData();
                }
            }
        };

        // Only the very first request uses the async form; later requests, including the retry,
        // use loadTopHotSongs.
        if (firstLoad) {
            protocol.loadTopHotSongsAsync(100, pageIndex, callback);
        } else {
            protocol.loadTopHotSongs(100, pageIndex, callback);
        }
    }

    /**
     * Does its work at most once. onSuccess calls it before putting the response in the adapter,
     * so the count checked is the one from before this page.
     */
    private void finishFirstLoad() {
        if (firstLoad) {
            firstLoad = false;
            if (adapter != null && adapter.getCount() == 0)
                emptyLayout.showEmpty();
            // 首次加载后自动刷新一次
            refreshListView.onRefreshing();
        }
    }

}
