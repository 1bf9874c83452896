/*
 * Shows a paged list of hot karaoke songs below three header rows: a panel of the user's ordered
 * songs, a top-hot-songs panel and a bold recommend title. onActivityCreated registers a broadcast
 * receiver and starts loading through the base class's tryLoad. requestData reads page currentPage
 * from KtvHotSongProtocol on an io thread, and may serve page one from FlutterBridgeCache. On the
 * main thread it fills or appends the adapter and advances currentPage. Each successful page also
 * starts a background album lookup that fills empty covers in the adapter's songs. topView and the
 * title are visible only after showNothing; every other state helper hides them.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.filemanager.entity.FileEntity;
import com.zaltatro.common.flutter.bridge.FlutterBridgeCache;
import com.zaltatro.common.flutter.helper.AlbumDetailProtocolV2;
import com.zaltatro.common.flutter.helper.NewAlbumInfoResponse;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.flutter.helper.KtvHotSongProtocol;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.easytrace.trace.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.trace.EasyTraceKey;
import com.zaltatro.common.utils.KtvRecordJumpUtil;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.netmusic.bills.entity.NewAlbumInfo;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.elder.ktv.adapter.ItemActionListener;
import com.zaltatro.ktv.android.elder.ktv.panel.OrderedKtvPanel;
import com.zaltatro.ktv.android.elder.ktv.panel.TopHotSongPanel;
import com.zaltatro.ktv.android.song.delegate.PlaySongDelegate;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ElderKtvHotMusicFragment extends ElderKtvChildBaseFragment {
    private HotMusicReceiver receiver;
    /**
     * Holds the in-flight page request; requestData cancels it before starting a new one and
     * onDestroyView cancels it, so an older response cannot land after a newer one.
     */
    private Subscription loadSubscription;
    /**
     * Holds the thread that runs the cover lookup; each new successful page cancels the previous
     * one before starting its own.
     */
    private Subscription albumSubscription;
    private OrderedKtvPanel topHeader;
    private TopHotSongPanel secondHeader;
    private TextView recommendTitle;
    private int pageSize = 54;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.elder_ktv_hot_music_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created only after the base class's onViewCreated has run, and
        // songClickListener is attached before the list is bound to it.
        this.adapter = new ItemActionListener(this, 1);
        this.adapter.setOnSongClickListener(this.songClickListener);
        this.listView.setAdapter(this.adapter);
        // Starting in the content state hides topView and the title until the first successful
        // page calls showNothing.
        showContentState();
        FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.ELDER_KTV_HOT_MUSIC_SHOW));
        // Tapping topView scrolls to the first adapter row whose song is the one playing; nothing
        // happens when no music is playing, the song list is null or no row matches.
        this.topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackServiceUtil.isPlayingMusic() && ElderKtvHotMusicFragment.this.adapter.getSongs() != null) {
                    for (int i = 0; i < ElderKtvHotMusicFragment.this.adapter.getSongs().size(); i++) {
                        if (PlaybackServiceUtil.isCurrentSong(ElderKtvHotMusicFragment.this.adapter.getSongs().get(i))) {
                            ElderKtvHotMusicFragment.this.listView.setSelection(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initHeaderViews() {
        // Headers appear top to bottom in the order they are added: the ordered-songs panel, the
        // hot-song panel, any headers the base class adds, then the recommend title.
        this.topHeader = new OrderedKtvPanel(this, this.listView);
        this.listView.addHeaderView(this.topHeader.getView());
        this.topHeader.loadUser(UserInfoHelper.getKugouId());
        this.secondHeader = new TopHotSongPanel(this, this.listView);
        this.listView.addHeaderView(this.secondHeader.getView());
        super.initHeaderViews();

        // The recommend title is styled in code: 18dp bold text in the skin's primary text color,
        // with 15dp left and top padding and none on the right or bottom.
        this.recommendTitle = new TextView(getContext());
        this.recommendTitle.setText("推荐");
        this.recommendTitle.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
        this.recommendTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.recommendTitle.setTypeface(Typeface.DEFAULT_BOLD);
        this.recommendTitle.setPadding(DensityUtils.dip2px(15.0f), DensityUtils.dip2px(15.0f), 0, 0);
        this.listView.addHeaderView(this.recommendTitle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver holds this fragment only weakly, and onDestroyView unregisters it.
        this.receiver = new HotMusicReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Login and logout reload the list; play-state and metadata changes only redraw the rows.
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        filter.addAction("com.zaltatro.android.music.playstatechanged");
        filter.addAction("com.zaltatro.android.music.metachanged");
        BroadcastRegistry.registerReceiver(this.receiver, filter);
        tryLoad();
    }

    @Override
    public void requestData(final boolean isLoadMore) {
        if (!isLoadMore) {
            this.currentPage = 1;
            this.secondHeader.loadUser(UserInfoHelper.getKugouId());
        }
        if (this.loadSubscription != null && !this.loadSubscription.isUnsubscribed()) {
            this.loadSubscription.unsubscribe();
        }
        // Observable.just(null) only triggers the map, so the cache read, parsing and network
        // request all run on the io scheduler, and the result is delivered on the main thread.
        this.loadSubscription = Observable.just(null).map(new Func1<Object, KtvHotSongProtocol.Response>() {
            @Override
            public KtvHotSongProtocol.Response call(Object o) {
                KtvHotSongProtocol.Response response = null;
                // First page: use the cached list if it is large enough and refresh it in the background
                if (ElderKtvHotMusicFragment.this.currentPage == 1) {
                    String json = FlutterBridgeCache.getCache(1845);
                    if (!TextUtils.isEmpty(json)) {
                        response = KtvHotSongProtocol.parse(json, "K歌点歌页");
                        // Example: a cached list of exactly 50 songs fails the size test and falls
                        // through to a network request; 51 songs are returned at once, and page 1
                        // is requested again on a background task.
                        if (!(response == null || response.getSongs() == null || response.getSongs().size() <= 50)) {
                            BackgroundTaskUtils.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    KtvHotSongProtocol.request(1845, 1, "K歌点歌页", true);
                                }
                            });
                            return response;
                        }
                    }
                }
                // Reached for every page after the first, and for page 1 when the cache is empty,
                // unparsable or holds 50 songs or fewer.
                return KtvHotSongProtocol.request(1845, ElderKtvHotMusicFragment.this.currentPage, "K歌点歌页", true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KtvHotSongProtocol.Response>() {
            @Override
            public void call(KtvHotSongProtocol.Response response) {
                // A page of 30 or more songs means more may follow. Fewer sets isRefreshing and
                // switches the pull mode to PullToRefreshBase.Mode.a. Example: 29 songs end
                // paging, 30 keep it open.
                boolean noMoreData = true;
                if (KtvHotSongProtocol.isValid(response)) {
                    ElderKtvHotMusicFragment.this.refreshListView.onRefreshComplete();
                    ElderKtvHotMusicFragment.this.hasData = true;
                    ElderKtvHotMusicFragment.this.isEmpty = false;
                    ElderKtvHotMusicFragment.this.isPullRefreshing = false;
                    ElderKtvHotMusicFragment.this.hideLoadMoreFooter(false);
                    int size = response.getSongs().size();
                    if (size >= 30) {
                        noMoreData = false;
                    }
                    ElderKtvHotMusicFragment.this.isRefreshing = noMoreData;
                    if (ElderKtvHotMusicFragment.this.isRefreshing) {
                        ElderKtvHotMusicFragment.this.refreshListView.setMode(PullToRefreshBase.Mode.a);
                    }
                    // currentPage still names the page just fetched: page 1 replaces the adapter's
                    // list, later pages append to it.
                    if (ElderKtvHotMusicFragment.this.currentPage > 1) {
                        ElderKtvHotMusicFragment.this.adapter.addSongs(response.getSongs());
                    } else {
                        ElderKtvHotMusicFragment.this.adapter.setSongs(response.getSongs());
                    }
                    // Only the songs of this page are sent for cover lookup, but the covers are
                    // matched against the whole adapter list.
                    ElderKtvHotMusicFragment.this.loadAlbumCovers(response.getSongs());
                    ElderKtvHotMusicFragment.this.adapter.notifyDataSetChanged();
                    // currentPage advances only on success, so a failed load-more asks for the
                    // same page again.
                    ElderKtvHotMusicFragment.this.currentPage = ElderKtvHotMusicFragment.this.currentPage + 1;
                    ElderKtvHotMusicFragment.this.isLoadingMore = false;
                    ElderKtvHotMusicFragment.this.showNothing();
                    return;
                }
                boolean noMore = true;
                ElderKtvHotMusicFragment elderKtvHotMusicFragment = ElderKtvHotMusicFragment.this;
                // noMore stays true only when a response arrived with code 1. handleLoadFailure
                // then shows the no-more-data toast instead of the failure toast when rows are
                // already listed.
                if (response == null || response.getCode() != 1) {
                    noMore = false;
                }
                elderKtvHotMusicFragment.handleLoadFailure(noMore);
                // An invalid response that still carries songs stops after handleLoadFailure. Only
                // a missing or empty song list goes on to hide the footer on load-more, or to show
                // the empty state on a fresh load.
                if (response != null && response.getSongs() != null && response.getSongs().size() != 0) {
                    return;
                }
                if (isLoadMore) {
                    ElderKtvHotMusicFragment.this.hideLoadMoreFooter(true);
                } else {
                    ElderKtvHotMusicFragment.this.showEmptyState();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A thrown error is handled as a plain failure, without the footer or empty-state
                // handling of the invalid-response path.
                ElderKtvHotMusicFragment.this.handleLoadFailure(false);
            }
        });
    }

    private void loadAlbumCovers(final List<KGSong> songs) {
        // Does nothing for a null or empty list; otherwise cancels any earlier lookup and runs
        // fetchAlbumCovers on a new thread, emitting null once it returns.
        if (songs != null && songs.size() != 0) {
            if (this.albumSubscription != null && !this.albumSubscription.isUnsubscribed()) {
                this.albumSubscription.unsubscribe();
            }
            this.albumSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    ElderKtvHotMusicFragment.this.fetchAlbumCovers(songs);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).subscribe();
        }
    }

    private void fetchAlbumCovers(List<KGSong> songs) {
        // Songs with an album id of 0 or below are skipped. Repeated ids are kept, so one album
        // can appear several times in the request.
        List<Integer> albumIds = new ArrayList();
        for (KGSong song : songs) {
            if (song.getAlbumId() > 0) {
                albumIds.add(Integer.valueOf(song.getAlbumId()));
            }
        }
        AlbumDetailProtocolV2.request(albumIds).subscribe(new Action1<NewAlbumInfoResponse>() {
            @Override
            public void call(final NewAlbumInfoResponse response) {
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    // Covers are written on the UI thread because they change songs the adapter is
                    // showing, and the adapter is then notified.
                    ElderKtvHotMusicFragment.this.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            for (NewAlbumInfo info : response.getData()) {
                                // Every album in the response is checked against every song in the
                                // adapter. Only songs with an empty cover are filled, so existing
                                // covers stay. Each new cover is also saved to FlutterBridgeCache
                                // under the song's hash.
                                for (KGSong song : ElderKtvHotMusicFragment.this.adapter.getSongs()) {
                                    if (info.getAlbum_id() == song.getAlbumId() && TextUtils.isEmpty(song.getAlbumCover())) {
                                        song.setAlbumCover(info.getSizable_cover());
                                        FlutterBridgeCache.saveAlbumCover(song.getHashValue(), song.getAlbumCover());
                                    }
                                }
                            }
                            ElderKtvHotMusicFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void handleLoadFailure(boolean showNomore) {
        // Clears the refresh state and the pull and load-more flags so another request can start.
        // Rows already in the adapter stay, and a short toast reports either no more data or a
        // failure. With an empty adapter the retry state replaces the list, and topView and the
        // title are hidden.
        this.refreshListView.onRefreshComplete();
        this.hasData = false;
        this.isEmpty = true;
        this.isPullRefreshing = false;
        if (this.adapter == null || this.adapter.getCount() != 0) {
            ToastUtils.showShort(getContext(), showNomore ? "无更多数据" : "加载失败");
        } else {
            showRetryState();
            this.topView.setVisibility(View.GONE);
            this.recommendTitle.setVisibility(View.GONE);
        }
        this.isLoadingMore = false;
    }

    @Override
    protected void showNothing() {
        super.showNothing();
        this.topView.setVisibility(View.VISIBLE);
        this.recommendTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showContentState() {
        // The content, retry, empty and loading states below all hide topView and the title along
        // with the base class's state change.
        super.showContentState();
        this.topView.setVisibility(View.GONE);
        this.recommendTitle.setVisibility(View.GONE);
    }

    @Override
    protected void showRetryState() {
        super.showRetryState();
        this.topView.setVisibility(View.GONE);
        this.recommendTitle.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        this.topView.setVisibility(View.GONE);
        this.recommendTitle.setVisibility(View.GONE);
    }

    @Override
    protected void showLoadingState() {
        super.showLoadingState();
        this.topView.setVisibility(View.GONE);
        this.recommendTitle.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the page and cover subscriptions, releases the adapter and the hot-song panel,
        // and unregisters the receiver registered in onActivityCreated.
        if (this.loadSubscription != null && !this.loadSubscription.isUnsubscribed()) {
            this.loadSubscription.unsubscribe();
        }
        if (this.albumSubscription != null && !this.albumSubscription.isUnsubscribed()) {
            this.albumSubscription.unsubscribe();
        }
        // The cancelled request never answers, so its in-flight flags are cleared here.
        this.isPullRefreshing = false;
        this.isLoadingMore = false;
        if (this.adapter != null) {
            this.adapter.release();
        }
        if (this.secondHeader != null) {
            this.secondHeader.release();
        }
        BroadcastRegistry.unregisterReceiver(this.receiver);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the rows and reloads the ordered-songs panel with the current user id each time
        // the tab becomes visible.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.topHeader != null) {
            this.topHeader.loadUser(UserInfoHelper.getKugouId());
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Calls stopPlayAsync when the tab is paused.
        PlaySongDelegate.getInstance(getActivity()).stopPlayAsync();
    }

    /**
     * Static, with a weak reference, so the registry does not keep the fragment alive. Broadcasts
     * are ignored once the fragment is collected or isAlive reports false.
     */
    static class HotMusicReceiver extends BroadcastReceiver {
        private WeakReference<ElderKtvHotMusicFragment> fragmentRef;

        public HotMusicReceiver(ElderKtvHotMusicFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ElderKtvHotMusicFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                String action = intent.getAction();
                if ("com.zaltatro.android.music.playstatechanged".equals(action) || "com.zaltatro.android.music.metachanged".equals(action)) {
                    fragment.adapter.notifyDataSetChanged();
                } else if ("com.zaltatro.android.user_login_success".equals(action) || "com.zaltatro.android.user_logout".equals(action)) {
                    fragment.reloadData();
                }
            }
        }
    }

    View.OnClickListener songClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views whose plain tag is a SongInfo react; the tap opens recording for that
            // song by singer, song name and mix id.
            if (v.getTag() instanceof SongInfo) {
                SongInfo songInfo = (SongInfo) v.getTag();
                SongInfo pointedSongInfo = (SongInfo) v.getTag(ResourceIds.ViewIds.tag_song_info);
                FileEntity tag = (FileEntity) v.getTag(ResourceIds.ViewIds.tag_file_entity);
                KtvRecordJumpUtil.startRecord(songInfo.getSingerName(), songInfo.getSongName(), ElderKtvHotMusicFragment.this.getActivity(), "ktv_ting_playpage_gorecord", "/唱歌/点歌", songInfo.getMixId(), "");
            }
        }
    };
}
