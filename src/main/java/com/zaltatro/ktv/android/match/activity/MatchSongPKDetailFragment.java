/*
 * Shows one song's challenge (PK) records in a paged list under a collapsing header, with an empty
 * view that covers the loading, empty and error states. onViewCreated reads the arguments and
 * builds the views. After that, onActivityCreated starts the first request and binds the header.
 * Each request sends the song id and the pkId of the last loaded record, and a loading flag shared
 * by the request callbacks and the pull-up listener blocks overlapping page requests. Scroll
 * callbacks turn the header row's offset into a collapse fraction within an 80dp range. When
 * scrolling stops, the list snaps either fully open or fully collapsed.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.MatchSongDetailInfo;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.match.adapter.MatchSongPkAdapter;
import com.zaltatro.ktv.android.match.helper.MatchSongPKDetailHeadDelegate;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MatchSongDetailRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MatchSongPKDetailFragment extends KtvBaseTitleFragment {
    private KtvPullToRefreshListView refreshListView;
    private MatchSongPKDetailHeadDelegate headerHelper;
    private View headerView, footerView;
    private MatchSongPkAdapter adapter;
    private KtvEmptyView emptyView;
    private MatchSongItem matchSongItem;
    /**
     * Paging cursor: 0 asks for the first page and makes a success replace the adapter list; after
     * a pull-up it holds the last shown record's pkId, and later successes append.
     */
    private int lastPkId = 0;
    /**
     * True while a detail request is in flight; onPullUpToRefresh drops pull-ups while it is set.
     */
    private boolean loading = false;
    /**
     * Pixels the first visible child has moved above the list top, written by onScroll and read
     * when scrolling goes idle to choose the snap target.
     */
    private int scrollY = 0;
    /**
     * Passed with matchState and remainNum only to the header's bindData; a missing argument key
     * leaves it 0.
     */
    private int immunity;
    private int matchState;
    private int remainNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApmReporter2.getInstance().record(ApmDataEnum.MATCH_SONG_PK_DETAIL, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iy, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
        bindListeners();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden behind the loading view until a response arrives; if loadMatchList
        // returns early because there is no song, the loading view stays up.
        if(refreshListView != null) refreshListView.setVisibility(View.GONE);
        if(emptyView != null) emptyView.showLoading();
        loadMatchList();
        // The header binds argument data right away, whatever the outcome of the request.
        if(headerHelper != null) headerHelper.bindData(matchSongItem, immunity, matchState, remainNum);
    }

    private void readArguments() {
        // Needs non-null arguments, because getArguments() returning null makes the next line
        // throw; a missing parcelable key gives a null matchSongItem, which loadMatchList treats
        // as "nothing to load".
        Bundle bundle = getArguments();
        matchSongItem = bundle.getParcelable("key_matchsong");
        immunity = bundle.getInt("key_immunity");
        matchState = bundle.getInt("key_match_state");
        remainNum = bundle.getInt("key_match_remain_num");
    }

    private void initViews(View rootView) {
        initTitleDelegate();
        getTitleBar().setTitle("打擂详情");
        getTitleBar().setMenuVisible(false);
        getTitleBar().getRootView().setBackgroundResource(2130841706);
        refreshListView = (KtvPullToRefreshListView) rootView.findViewById(R.id.aqs);
        // Pull-down refresh is off, so only the pull-up load-more path in MatchPkRefreshListener
        // triggers requests.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setLoadMoreEnable(true);
        refreshListView.setOnRefreshListener(new MatchPkRefreshListener());
        ListView realListView = (ListView) refreshListView.getRefreshableView();
        ListViewUtil.configure(realListView);

        // Header and footer are attached before setAdapter, which ListView on older platform
        // versions requires.
        addHeaderAndFooter(rootView);

        // A null song still builds an adapter, so the list and its helpers exist even when no
        // request is ever made.
        Song song = matchSongItem != null ? matchSongItem.getSong() : null;
        adapter = new MatchSongPkAdapter(activity, this, song);
        registerHelper(adapter.getHelper());
        refreshListView.setAdapter(adapter);
        refreshListView.setVisibility(View.GONE);

        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ar_);
        emptyView.setErrorMessage(getResources().getString(R.string.zl));
        emptyView.setEmptyMessage(getString(R.string.vh));
        emptyView.showLoading();
    }

    private void addHeaderAndFooter(View rootView) {
        // Inflated with no parent; the list supplies layout params when the view is added as a
        // header.
        View headView = LayoutInflater.from(activity).inflate(R.layout.iz, null);
        // Inner header child whose height the one-shot layout listener forces.
        headerView = headView.findViewById(R.id.ara);
        // The delegate gets the fragment root, not the inflated header layout.
        headerHelper = new MatchSongPKDetailHeadDelegate(this, rootView);
        refreshListView.addHeaderView(headView);

        View footView = LayoutInflater.from(activity).inflate(R.layout.ix, null);
        ((ListView) refreshListView.getRefreshableView()).addFooterView(footView);
        // Inner footer child used as a spacer; setFooterHeight resizes it so short lists can still
        // scroll far enough to collapse the header.
        footerView = footView.findViewById(R.id.aqr);

        registerHelper(headerHelper);
    }

    private void bindListeners() {
        EventBus.getDefault().post(new ShareEvent());

        // Runs after the first layout: forces the header to 215dp when its measured height
        // differs, then unregisters itself so it runs only once. API 16+ uses the renamed removal
        // method.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headerView.getHeight() != NetworkUtils2.dp2px(activity, 215.0F)) {
                    ViewGroup.LayoutParams lyParams = headerView.getLayoutParams();
                    lyParams.height = NetworkUtils2.dp2px(activity, 215.0F);
                    lyParams.width = headerView.getWidth();
                    headerView.setLayoutParams(lyParams);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView
                            .getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView
                            .getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only hides the list and reloads when a network is available; otherwise it
                // toasts and keeps the error view.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, "似乎没有网络哦");
                } else {
                    refreshListView.setVisibility(View.GONE);
                    emptyView.showLoading();
                    loadMatchList();
                }

            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snap logic runs only when scrolling stops, and only while the header row
                // (position 0) is the first visible row; offsets beyond 80dp are left alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int headerScrollHeightToListTop = NetworkUtils2.dp2px(activity, 80.0F);
                    int pos = view.getFirstVisiblePosition();
                    if (adapter != null) {
                        adapter.updatePlayState(view);
                    }
                    if (pos == 0) { // 第一个Item正只显示在顶部
                        // Less than half the collapse range scrolled snaps back open. For example,
                        // with 80dp = 240px, a scrollY of 100 is below 120, so the list returns to
                        // the top and the header fraction goes to 0.
                        if (scrollY < headerScrollHeightToListTop / 2) {//回到某列表最顶部
                            refreshListView.setSelection(0);
                            headerHelper.onScroll(0, 0.0f);
                        } else if (scrollY >= headerScrollHeightToListTop / 2 && scrollY < headerScrollHeightToListTop) {
                            //由于listview数据较少，回弹后应将底部的空白填满
                            ListView listView = (ListView) refreshListView.getRefreshableView();
                            // Between half and the full range, the header collapses; first the
                            // code checks whether the content is tall enough to scroll that far.
                            int result = 0;
                            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                            int count = adapter.getCount();
                            if (count > 0) {
                                int firstChildHeight = listView.getChildAt(0).getHeight();
                                int itemHeight = listView.getChildAt(1).getHeight();
                                int dividerHeight = listView.getDividerHeight();
                                // Content height minus screen height, treating every row as tall
                                // as the first data row. Example: header row 700, rows 200, count
                                // 3, divider 2, screen 1280 gives 700+600+8-1280 = 28. That is
                                // below 240, so the footer grows to 212px.
                                result = firstChildHeight
                                        + itemHeight * count
                                        + dividerHeight * (count + 1)
                                        - screenHeight;
                                if (result < headerScrollHeightToListTop) {
                                    setFooterHeight(headerScrollHeightToListTop - result);
                                }

                                // Header is set fully collapsed, and the list is placed so the
                                // header row's top sits 80dp above the list top.
                                headerHelper.onScroll(-headerScrollHeightToListTop, 1.0f);
                                listView.setSelectionFromTop(pos, -headerScrollHeightToListTop);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Uses the top of the first visible child, so scrollY is only a header offset
                // while firstVisibleItem is 0.
                View child = view.getChildAt(0);
                if (child != null) {
                    int top = child.getTop();
                    scrollY = -top;
                    int headerScrollHeightToListTop = NetworkUtils2.dp2px(activity, 80.0F);
                    // Partially collapsed. Example: top = -60 with a 240px range gives fraction
                    // 0.25.
                    if (firstVisibleItem == 0
                            && (-top <= headerScrollHeightToListTop) && (-top > 0)
                            && headerHelper != null) {
                        headerHelper.onScroll(top, (float) (-top * 1.0 / headerScrollHeightToListTop));
                    } else if (firstVisibleItem == 0 && top == 0
                            && headerHelper != null) {
                        headerHelper.onScroll(top, 0.0f);
                    } else if ((firstVisibleItem > 0 || (firstVisibleItem == 0 && -top > headerScrollHeightToListTop))
                            && headerHelper != null) {
                        headerHelper.onScroll(-headerScrollHeightToListTop, 1.0f);
                    }
                }
            }
        });
    }

    /**
     * Height stays at this value until the method is called again; width always fills the parent.
     */
    private void setFooterHeight(int result) {
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = result;
        footerView.setLayoutParams(lp);
    }

    @Override
    public void scrollToTop() {
        // Does nothing before the views exist. Otherwise it reopens the header and resumes adapter
        // playback.
        if (refreshListView == null || headerHelper == null) {
            return;
        }
        refreshListView.setSelection(0);
        headerHelper.onScroll(0, 0.0f);
        if (adapter != null) adapter.resumePlayback();
    }

    /**
     * 加载擂台最新数据
     */
    private void loadMatchList() {
        // With no song no request is sent, and the loading flag is left unchanged.
        if (matchSongItem == null || matchSongItem.getSong() == null) return;
        Song song = matchSongItem.getSong();
        loading = true;
        MatchSongDetailRequest request = new MatchSongDetailRequest(activity);
        // Asks for up to 20 records after lastPkId; that 20 is also the full-page size tested in
        // onSuccess.
        request.requestMatchSongDetail(song.getSongId(), lastPkId, 20,
                new MatchSongDetailRequest.MatchSongDetailCallback() {
                    @Override
                    public void onSuccess(MatchSongDetailInfo matchSongDetailInfo) {
                        loading = false;
                        emptyView.hideAllView();
                        refreshListView.setVisibility(View.VISIBLE);
                        ArrayList<SongMatchPKInfo> pkInfos = matchSongDetailInfo.getMatchList();

                        // An empty page shows the empty view only when nothing is loaded yet, and
                        // always ends load-more.
                        if (CollectionUtils.isEmpty(pkInfos)) {
                            if (adapter.getCount() == 0) {
                                emptyView.showEmpty();
                            }
                            refreshListView.loadFinish(true);
                            refreshListView.onRefreshComplete();
                        } else {
                            // Load-more stays enabled only after a full page of 20. For example,
                            // 20 records leave more to fetch, and 13 end it.
                            refreshListView.loadFinish(pkInfos.size() != 20);
                            //首次加载时重新设置数据
                            if (lastPkId <= 0) {
                                adapter.setList(pkInfos);
                            } else {
                                adapter.addData(pkInfos);
                            }
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        loading = false;
                        // With records already on screen a failure only toasts and keeps the list;
                        // with none, the list is swapped for the error view.
                        if (adapter.getCount() > 0) {
                            showLoadError();
                            return;
                        }
                        emptyView.showError();
                        refreshListView.setVisibility(View.GONE);
                    }
                });
    }

    private class MatchPkRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        /**
         * Left empty because pull-down mode is disabled in initViews.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Offline pull-ups clear the flag and toast instead of requesting.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                loading = false;
                showLoadError();
            } else {
                if (loading)
                    return;
                // The cursor moves to the last shown record before the request, so onSuccess
                // appends rather than replaces.
                lastPkId = getLastPkId();
                loadMatchList();
            }
        }

    }

    /**
     * Returns the pkId of the adapter's last item, or 0 when the adapter is empty or that item is
     * null. The cast assumes the adapter holds SongMatchPKInfo items.
     */
    private int getLastPkId() {
        int index = 0;
        if (adapter.getItems().isEmpty()) {
            return 0;
        } else {
            SongMatchPKInfo songMatchPKInfo = (SongMatchPKInfo) adapter.getItem(adapter.getCount() - 1);
            if (songMatchPKInfo != null) {
                index = songMatchPKInfo.getPkId();
            } else {
                index = 0;
            }
            return index;
        }
    }

    /**
     * Hides the empty view and ends the pull-up spinner so the list stays usable after a failed
     * load-more.
     */
    private void resetLoadingState() {
        emptyView.hideAllView();
        refreshListView.onRefreshComplete();
    }

    private void showLoadError() {
        resetLoadingState();
        // Offline failures use a string resource; other failures use the fixed text.
        String msg = !NetworkUtils.isNetworkConnected(activity) ? activity.getString(2131822666)
                : "数据加载失败";
        ToastUtils.show(activity, msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
