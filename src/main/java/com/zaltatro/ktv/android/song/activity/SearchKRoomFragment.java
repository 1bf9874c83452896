/*
 * Searches rooms by keyword and shows them, 20 per page, in a pull-to-refresh list. search decides
 * whether to restart from page 1. requestRooms sends one RoomRequest at a time with a zero-based
 * page number and a sequence number. onRoomsLoaded or onLoadError then update the adapter, the
 * page counter, the load-more switch and the visible state view, and pass a state code directly to
 * getHandler(). lastKeyword holds the keyword most recently handed in, while searchKeyword holds
 * the one whose rooms are loaded.
 */
package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.base.BaseAnnotations.ModuleVersion;
import com.zaltatro.common.environment.Environment;
import com.zaltatro.common.utils.ListViewUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.kroom.protocol.RoomRequest;
import com.zaltatro.ktv.android.kroom.entity.RoomList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.song.LocalEntryBase;
import com.zaltatro.ktv.android.song.source.RoomListAdapter;
import com.zaltatro.ktv.android.song.view.RoomStateView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.List;

/**
 * 搜房间
 */
@ModuleVersion(value = 959109298)
public class SearchKRoomFragment extends KtvSwipeBaseFragment implements View.OnClickListener, LocalEntryBase {

    /**
     * Single-element array reused for every request; requestRooms writes the current keyword into
     * slot 0 before passing the array to RoomRequest.load.
     */
    private String[] keywordArray;
    private KtvPullToRefreshListView roomListView;
    private KtvEmptyView emptyView;
    private RoomListAdapter roomAdapter;
    private int pageSize = 20;
    /**
     * One-based next page. A value of 1 when a reply arrives makes it replace the list, and the
     * value is converted to zero-based when sent.
     */
    private int pageIndex = 1;
    /**
     * Keyword most recently given to search or reportSearch, stored even before the views exist;
     * onViewCreated and onVisibilityChanged replay it.
     */
    private String lastKeyword;
    /**
     * Keyword whose rooms are loaded. search restarts only when a new one differs or a refresh is
     * forced, and pull-up and retry reuse it.
     */
    private String searchKeyword;
    private boolean forceRefresh;
    /**
     * While true, requestRooms drops further calls; it is cleared by either result handler or by a
     * reset in search.
     */
    private boolean loading = false;
    /**
     * Increased for every request sent. Replies whose number is not the latest are ignored.
     */
    private int requestSeq;
    private RoomStateView loadingHelper;

    public SearchKRoomFragment() {
        keywordArray = new String[1];
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_kroom_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views come first because search returns early while the list or adapter is null; the
        // force flag is cleared after the initial forced search.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        searchKeyword(lastKeyword, true);
        forceRefresh = false;
    }


    public void initViews(View v) {
        setupRoomList(v);
        bindRefresh();
    }

    /**
     * Turns off pull modes, enables load-more and attaches the adapter; clicks on the error view
     * go to this fragment's onClick.
     */
    private void setupRoomList(View v) {
        roomListView = (KtvPullToRefreshListView) v.findViewById(R.id.ktv_search_list);
        roomListView.setMode(PullToRefreshBase.Mode.DISABLED);
        roomListView.setLoadMoreEnable(true);
        v.findViewById(R.id.ktv_search_extra_view).setVisibility(View.GONE);

        this.roomAdapter = new RoomListAdapter(this);
        roomListView.setAdapter(roomAdapter);
        loadingHelper = new RoomStateView(this, v);
        this.emptyView = (KtvEmptyView) v.findViewById(R.id.ktv_empty_view);
        emptyView.setLoadingTimeSpec(LoadingManager.timeSearch);
        this.emptyView.setErrorViewClickListener(this);
        this.emptyView.hideAllView();
        ListViewUtils.setupListView(roomListView.getRefreshableView());
    }

    /**
     * Hides everything first so that at most one view shows: 0 the list, 1 the no-result view, 2
     * the error view, 3 the spinner; other codes leave all hidden. Nothing happens before
     * emptyView is set.
     */
    public void showState(int state) {
        if (emptyView != null) {
            emptyView.hideAllView();
            roomListView.setVisibility(View.GONE);
            loadingHelper.reset();
            switch (state) {
                case 0:
                    this.roomListView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    loadingHelper.showNoResult();
                    break;
                case 2:
                    emptyView.showError();
                    break;
                case 3:
                    emptyView.showLoading();
                    break;
            }
        }
    }

    /**
     * The sort type 1 passed here is not used by search in this class.
     */
    public void searchKeyword(String keyword, boolean forceRefresh) {
        search(keyword, "", 0, 0, 1, forceRefresh);
    }

    private void bindRefresh() {
        roomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //不处理下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRooms(searchKeyword, pageIndex);
            }
        });
    }

    /**
     * The spinner appears only for page 1. The captured sequence number lets each callback drop
     * replies after the fragment died or after a newer request, and the adapter also receives the
     * keyword.
     */
    private void requestRooms(String searchKeyword, int pageIndex) {
        if (loading) {
            return;
        }
        if (pageIndex == 1) {
            emptyView.showLoading();
        }
        loading = true;
        final int seq = ++requestSeq;
        if (keywordArray == null)
            keywordArray = new String[1];
        keywordArray[0] = searchKeyword;
        if (roomAdapter != null)
            roomAdapter.setKeyword(searchKeyword);

        RoomRequest request = new RoomRequest(context);
        // the room request counts pages from 0
        request.load(new ProtocolListener<RoomList>() {
            @Override
            public void onSuccess(RoomList roomList) {
                if (!isAlive() || seq != requestSeq) {
                    return;
                }
                onRoomsLoaded(roomList);
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError error) {
                if (!isAlive() || seq != requestSeq) {
                    return;
                }
                onLoadError(msg);
            }
        }, keywordArray, pageIndex > 0 ? pageIndex - 1 : pageIndex, pageSize);
    }

    /**
     * loading is cleared before the null check. An empty first page shows the no-result view and
     * sends 1; an empty later page only ends load-more. A non-empty first page replaces the list
     * and scrolls up 100 ms later, and later pages append. hasMore sees pageIndex before the
     * increment, then the list is shown and 2 is sent.
     */
    private void onRoomsLoaded(RoomList roomList) {
        loading = false;
        if (roomListView == null || roomAdapter == null) {
            return;
        }
        roomListView.onRefreshComplete();

        if (pageIndex == 1) {
            roomAdapter.clear();
        }

        List dataList = roomList.getRoom_list();
        if (CollectionUtils.isEmpty(dataList)) {
            if (pageIndex == 1) {
                showState(1);
                sendStateMessage(1);
            } else {
                roomListView.setLoadMoreEnable(false);
                roomListView.loadFinish(true);
            }
        } else {
            if (pageIndex == 1) {
                roomAdapter.setList(dataList);
                roomListView.getRefreshableView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roomListView.getRefreshableView().setSelection(0);
                    }
                }, 100);
            } else {
                roomAdapter.addData(dataList);
            }
            boolean hasMore = hasMore(roomList.getTotal_num());
            roomListView.setLoadMoreEnable(hasMore);
            roomListView.loadFinish(!hasMore);
            pageIndex++;
            showState(0);
            sendStateMessage(2);
        }
    }

    /**
     * Any failure turns load-more off. With an empty adapter it sends 5 and shows the error state,
     * with the no-network text when offline; otherwise it keeps the rows and shows a toast with
     * the message or a default.
     */
    private void onLoadError(String msg) {
        loading = false;
        if (roomListView == null || roomAdapter == null) {
            return;
        }
        roomListView.setLoadMoreEnable(false);
        roomListView.loadFinish(true);
        roomListView.onRefreshComplete();
        if (roomAdapter.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                emptyView.setErrorMessage(getString(R.string.ktv_load_fail_no_network));
            }
            sendStateMessage(5);

            showState(2);
        } else {
            emptyView.hideAllView();
            // Moves pageIndex past 1 so the next reply does not clear the rooms already shown.
            if (pageIndex == 1) {
                pageIndex++;
            }
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShort(getActivity(), getString(R.string.ktv_load_fail));
            } else {
                ToastUtils.showShort(getActivity(), msg);
            }
        }

    }

    /**
     * Example: with 20 per page and a total of 50, after page 2 the check is 50 > 40, true; after
     * page 3 it is 50 > 60, false.
     */
    protected boolean hasMore(int total_num) {
        return total_num > pageSize * pageIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomAdapter != null) {
            roomAdapter.release();
        }
    }

    /**
     * Handled synchronously through handleMessage rather than queued; skipped when there is no
     * handler.
     */
    private void sendStateMessage(int what) {
        if (getHandler() == null) {
            return;
        }
        Message message = new Message();
        message.what = what;
        getHandler().handleMessage(message);
    }

    @Override
    public void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_error_view) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, context.getString(R.string.ktv_retry_no_network));
            } else {
                if (!TextUtils.isEmpty(searchKeyword)) {
                    searchKeyword(searchKeyword, true);
                }
            }
        } else if (id == R.id.ktv_search_correction) {
            this.search(this.searchKeyword, "", 0, 0, 0, true);
        }
    }

    @Override
    public void search(String keyword, String tag, int position, int tab, int sortType, boolean forceRefresh) {
        this.lastKeyword = keyword;
        this.forceRefresh = forceRefresh;
        if (roomListView == null || roomAdapter == null) {
            return;
        }
        if (!ViewUtils.hasConnection(context)) {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_connection));
            showState(2);
            return;
        }

        if (!Environment.isOnline()) {
            ViewUtils.showNetworkTip(context);
            return;
        }

        if (forceRefresh || !keyword.equals(searchKeyword)) {
            this.searchKeyword = keyword;
            loading = false;
            pageIndex = 1;
            showState(3);
            roomAdapter.release();
            requestRooms(keyword, 1);
        }
    }

    @Override
    public void reportSearch(String keyword, String tag, int position, int tab, boolean forceRefresh) {
        this.lastKeyword = keyword;
        this.forceRefresh = forceRefresh;
        KtvStatistics.reportClick(context, "ktv_kroom_tab_enter");
    }

    @Override
    public void scrollToTop() {
        if (roomListView != null)
            roomListView.setSelection(0);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible)
            searchKeyword(lastKeyword, forceRefresh);
    }
}
