/*
 * Shows a paged grid of teaching videos fetched through VideoListProtocol, twenty per request.
 * After the views are built the first load starts; pull-down, retry taps and new intents reset
 * currentPage to 1, pull-up increments it, and every path ends in loadData. The shared loading
 * flag blocks a second request until the callback clears it. A successful page 1 replaces the
 * adapter contents, later pages append, and a failure shows a toast over existing items or a full
 * error view when nothing is loaded. Tapping an item opens VideoContainerFragment after login,
 * passing along all loaded items.
 */
package com.zaltatro.ktv.android.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserLoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.VideoListProtocol;
import com.zaltatro.ktv.android.video.adapter.VideoTeachListAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * K歌教学的视频列表
 */
@PageInfoAnnotation(value = 913431598)
public class VideoTeachListFragment extends KtvBaseTitleFragment {
    /**
     * Holds items accumulated across pages; whether it is empty decides between the full-screen
     * empty or error view and a toast.
     */
    private VideoTeachListAdapter adapter;
    /**
     * Set when a request starts and cleared only in onSuccess or onFailure, so at most one request
     * runs at a time.
     */
    private boolean loading;

    private KtvPTRGridListView gridListView;
    /**
     * One-based page number sent with each request; page 1 means replace the list, any higher page
     * means append.
     */
    private int currentPage;
    private KtvEmptyView emptyView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    @Override
    public void onNewIntent(Intent params) {
        super.onNewIntent(params);
        // Checked before resetting the page so an in-flight request for a later page keeps its
        // number and is not treated as page 1 when its result arrives.
        if (!loading) {
            currentPage = 1;
            loadData();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle("K歌教学");

        View listHeadView = view.findViewById(R.id.ktv_list_head);
        listHeadView.setVisibility(View.VISIBLE);

        currentPage = 1;
        adapter = new VideoTeachListAdapter(this);

        gridListView = (KtvPTRGridListView) view.findViewById(R.id.ktv_video_grid_list);
        gridListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridListView.setAdapterByDisPlayMode(adapter, 1);

        KtvGridListView gridListface = gridListView.getRefreshableView();
        gridListface.setSelection(0);
        gridListView.setScrollingWhileRefreshingEnabled(true);
        gridListView.setLoadMoreEnable(true);

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        // Hidden until loadData decides between loading, empty and error states.
        emptyView.hideAllView();
        setListeners();
    }

    private void setListeners() {
        // Shared by the empty and error views; without a network it only shows a toast and leaves
        // the page unchanged.
        View.OnClickListener retryListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, getString(R.string.ktv_no_network));
                    return;
                }
                currentPage = 1;
                loadData();
            }
        };

        emptyView.setEmptyViewClickListener(retryListener);
        emptyView.setErrorViewClickListener(retryListener);

        gridListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext, getString(R.string.ktv_no_network));
                    return;
                }
                // loadData has the same guard, but returning here first keeps currentPage from
                // being reset under a running request.
                if (loading) {
                    return;
                }
                currentPage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Without this check the increment would still happen while loadData returns
                // early, so the next successful pull-up would skip a page (for example, page 2 → 3
                // with page 2 never loaded).
                if (loading) {
                    return;
                }
                currentPage += 1;
                loadData();
            }
        });

        gridListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A null item gives no navigation.
                final VideoInfo videoInfo = adapter.getItemT(position);
                if (videoInfo == null) {
                    return;
                }

                // The runnable runs only once the user is logged in.
                UserLoginHelper.runAfterLogin(mContext, "VideoTeachListFragment", new Runnable() {
                    @Override
                    public void run() {
                        KtvStatistics.onEvent(mContext, "ktv_click_video_teach", "1#" + videoInfo.getVideoId());
                        Bundle data = new Bundle();
                        data.putInt("videoIndex", position);
                        // putParcelableArrayList takes an ArrayList, so the adapter's item list is
                        // cast; the next screen gets every loaded item plus the tapped index and
                        // current page.
                        data.putParcelableArrayList("videoList", (ArrayList<VideoInfo>) adapter.getItems());
                        data.putInt("fromType", 11);
                        data.putInt("containerId", getContainerId());
                        data.putInt("currentPage", currentPage);
                        startFragment(VideoContainerFragment.class,data);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainContainer = inflater.inflate(R.layout.ktv_video_teach_list_fragment, null);
        return mainContainer;
    }

    private void loadData() {
        // Also reached from onViewCreated, which has no guard of its own.
        if (loading) {
            return;
        }
        loading = true;
        // The spinner is shown only when nothing is on screen; otherwise the pull-to-refresh
        // indicator is the only feedback.
        if (adapter.isEmpty()) {
            emptyView.showLoading();
        }

        VideoListProtocol requestProtocol = new VideoListProtocol(mContext);
        VideoListProtocol.Callback protocolcallback = new VideoListProtocol.Callback() {

            @Override
            public void onSuccess(VideoList requestVideoList) {
                loading = false;
                gridListView.onRefreshComplete();
                // Restores pull-down, which showErrorState disables after an empty-list failure.
                gridListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // 有视频数据
                if (requestVideoList != null && (!CollectionUtil.isEmpty(requestVideoList.getVideoList()))) {
                    showVideoList(requestVideoList);
                } else {
                    // 没有视频数据
                    if (currentPage == 1) {
                        // An empty first page clears stale items, so the empty view appears below.
                        adapter.clear();
                    }
                    if (adapter != null && adapter.isEmpty()) {
                        emptyView.showEmpty();
                    }
                    // An empty result ends paging with the same argument used on failure.
                    gridListView.loadFinish(true);
                }

            }

            @Override
            public void onFailure(int what, String msg, ProtocolError exception) {
                loading = false;
                onLoadFailed();
            }
        };

        // Requests currentPage with a page size of 20; the callback is the only place loading is
        // cleared.
        requestProtocol.requestVideoList(currentPage, 20, protocolcallback);
    }

    /**
     * 刷新界面
     */
    private void showVideoList(final VideoList requestVideoList) {

        // Page 1 replaces the items and scrolls to the top so a refresh starts from the first
        // video; later pages append to what is shown.
        List<VideoInfo> list = requestVideoList.getVideoList();

        if (CollectionUtil.isNotEmpty(list)) {
            if (currentPage == 1) {
                adapter.setList(list);
                scrollToTop4();
            } else {
                adapter.addData(list);
            }

            emptyView.hideAllView();
        } else {
            // 取到的是空列表
            if (currentPage == 1) {
                adapter.setList(list);
            }
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            }
        }
        // getIsNext decides paging: 1 gives loadFinish(false) with load-more on, 0 gives
        // loadFinish(true) with load-more off, and any other value gives loadFinish(false) with
        // load-more off.
        gridListView.loadFinish(requestVideoList.getIsNext() == 0);
        gridListView.setLoadMoreEnable(requestVideoList.getIsNext() == 1);
    }

    private void onLoadFailed() {
        // After a failure load-more stays off until a later successful response with getIsNext of
        // 1 turns it back on.
        gridListView.loadFinish(true);
        gridListView.setLoadMoreEnable(false);
        gridListView.onRefreshComplete();
        gridListView.hiddenFootLoading();
        // With nothing loaded a full error view replaces the grid; otherwise the loaded items stay
        // visible and only a toast reports the failure.
        if (adapter != null && adapter.isEmpty()) {
            showErrorState();
        } else {
            String errorStr = getString(R.string.ktv_load_failed);
            // The no-network text replaces the generic load-failed text when there is no
            // connection.
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                errorStr = getString(R.string.ktv_no_network);
            }
            ToastUtil.showToast(mContext, errorStr);
        }
    }

    private void showErrorState() {
        String errorStr = getString(R.string.ktv_load_error);
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            errorStr = getString(R.string.ktv_no_network);
        }
        // Pulls are disabled while the error view shows, so retrying goes through the error view
        // tap; the next onSuccess sets the mode back to PULL_FROM_START.
        gridListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.setErrorMessage(errorStr);
        emptyView.showError();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public void scrollToTop4() {
        // Does nothing if the grid or its inner list view is null.
        if (gridListView != null && gridListView.getRefreshableView() != null) {
            gridListView.getRefreshableView().scrollToTop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


	/** Puts the screen's title bar into its view. */
	private void initTitleBar() {
		initTitleDelegate();
	}
}
