/*
 * Supplies a fallback list of hot songs that the search page shows when a search finds nothing.
 * The constructor builds the list with a feedback header and a song adapter, then installs the
 * song-action listener. showList starts one request for up to 100 songs and fills the adapter on
 * success; on failure it hides the list and shows the empty view passed in through setEmptyView,
 * so setEmptyView must be called first for that error view to appear. Both invite actions end in
 * inviteSong, which acts only after setInviteSongInfo has supplied an InviteSongInfo; action 2
 * first resolves the song id through SongFetcher.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.event.search.SearchFeedbackEvent;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.live.helper.LiveSearchSongDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SingerTopHotSongProtocol;
import com.zaltatro.ktv.android.record.helper2.AccompanyNavigator;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.activity.ChorusHelperProvider;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.adapter.SongListAdapter3;
import com.zaltatro.ktv.android.song.helper.SongParamHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门歌曲页的代理
 */
public class HotSongListDelegate extends BaseDelegate {

    private KtvBaseFragment fragment;
    private Activity activity;
    private ListViewCompat listView;
    private SongListAdapter3 adapter;
    private KtvEmptyView emptyView;
    private String keyword;
    /**
     * Page size of the single hot-song request; loadHotSongs always asks for page 1, so the list
     * never holds more than 100 songs.
     */
    private final int pageSize = 100;
    /**
     * Forwarded to the adapter as its position offset; initViews runs in the constructor while
     * this is still 0, and setSelectedTab applies later values.
     */
    private int selectedTab = 0;
    /**
     * Null until setInviteSongInfo is called, and while null both invite actions do nothing.
     */
    private InviteSongInfo inviteSongInfo;

    /**
     * Filled once in the constructor by SongParamHelper.collectSingerIds and sent with every
     * hot-song request.
     */
    private List<Integer> songIds = new ArrayList<Integer>();

    /**
     * The fragment must be stored before initViews, which builds the adapter from it, and
     * registerItemClickListener must run after initViews because it needs that adapter.
     */
    public HotSongListDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        SongParamHelper.collectSingerIds(songIds);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViews(this.activity, view);
        registerItemClickListener();
    }

    /**
     * @param mode
     */
    public void setMode(int mode) {
        adapter.toSourceType(mode);
    }

    /**
     * 设置直播间功能代理
     *
     * @param liveDelegate
     */
    public void setLiveDelegate(LiveSearchSongDelegate liveDelegate) {
        adapter.setLiveSearchDelegate(liveDelegate);
    }

    /**
     * @param selectedTab 当前选中哪个tab
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        if (adapter != null)
            adapter.setPositionOffset(selectedTab);
    }

    public void updateDownloadInfo(KtvDownloadInfo info) {
        adapter.refreshItemDownload(listView, info);
    }

    private void registerItemClickListener() {
        adapter.setListener(new SongListAdapter3.OnSongActionListener() {

            @Override
            public void onSongAction(int actionType, int position, SongInfo songInfo) {
                // Ignores the action when no song is given; action types other than 1 and 2 are
                // also ignored.
                if (songInfo == null)
                    return;
                if (actionType == 1) {
                    //邀请点歌
                    inviteSong(songInfo.getSongId(), songInfo.getSongNameWithTag(), songInfo.getSingerName());
                } else if (actionType == 2) {
                    // Action 2 carries no usable id yet, so the id is fetched first and the invite
                    // follows in the callback.
                    inviteP2pSong(songInfo);
                }
            }
        });
    }

    public void setInviteSongInfo(InviteSongInfo inviteSongInfo) {
        this.inviteSongInfo = inviteSongInfo;
    }

    private void initViews(Activity activity, View view) {
        this.activity = activity;
        this.listView = (ListViewCompat) view.findViewById(R.id.vZ);
        // Inflated with no parent, so the layout's root parameters are not applied until the list
        // view adds it.
        View header = LayoutInflater.from(activity).inflate(R.layout.hG, null);
        header.findViewById(R.id.jw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SongSearchDelegate handles this event type in onEventMainThread by opening the
                // accompaniment feedback page with the carried keyword.
                EventBus.getDefault().post(new SearchFeedbackEvent(keyword));
            }
        });
        header.findViewById(R.id.as).setVisibility(View.VISIBLE);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);

        adapter = new SongListAdapter3(fragment);
        adapter.setPositionOffset(selectedTab);
        adapter.setFromPage(SearchSongFragment.isSpecialSearchSource ? AccompanyNavigator.FROM_PAGE_3 : AccompanyNavigator.FROM_PAGE_4);
        // The parent fragment is required to implement ChorusHelperProvider; any other parent
        // makes this cast throw ClassCastException.
        adapter.setPlayController(((ChorusHelperProvider) getFragment().getParentFragment()).getChorusHelper());
        listView.setAdapter(adapter);
    }

    /**
     * 隐藏「热门歌曲」
     */
    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    /**
     * 搜索无结果时调用，显示「热门歌曲」
     */
    public void showList() {
        // Each call starts a new request; the list becomes visible at once and its contents arrive
        // asynchronously, while setSelection(0) returns it to the top.
        loadHotSongs();
        listView.setVisibility(View.VISIBLE);
        listView.setSelection(0);
    }

    /**
     * 设置拉取热门歌曲失败时显示的空视图
     *
     * @param emptyView
     */
    public void setEmptyView(KtvEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * 拉取热门歌曲
     */
    private void loadHotSongs() {
        new SingerTopHotSongProtocol(activity).loadSingerTopHotSongs(1, pageSize, songIds, new SingerTopHotSongProtocol.SingerTopHotSongCallback() {

            @Override
            public void onSuccess(TopHotSongList topHotSongList) {
                // A null or empty response leaves the adapter's current contents in place.
                if (topHotSongList != null && CollectionUtils.isNotEmpty(topHotSongList.getSongList())) {
                    adapter.setList(topHotSongList.getSongList());
                }
            }

            @Override
            public void onHasMore(boolean hasMore) {
            }

            @Override
            public void onError(int code, String msg, ProtocolError errorData) {
                //拉取热门歌曲失败时，隐藏列表并显示空视图
                if (listView != null) {
                    // Both views are null-checked because the callback can arrive after teardown
                    // or before setEmptyView was called.
                    listView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.showEmpty();
                }
            }
        });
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

    private void inviteP2pSong(SongInfo songInfo) {
        final Song song = SongInfoConverter.fromSongInfo(songInfo);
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
}
