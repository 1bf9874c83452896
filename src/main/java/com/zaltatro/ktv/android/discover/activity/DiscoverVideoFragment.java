/*
 * Shows a paged grid of videos, loading 20 items per page from VideoListProtocol and switching
 * KtvEmptyView between loading, empty and error states. loadVideos is the single request path, and
 * its callers set the shared fields first. A retry or setCallback resets page to 1, and a pull-up
 * increments it. Each request captures a sequence number so only the newest response touches the
 * adapter, and a failed later page rolls page back. Scroll events go to a lazily created
 * ListScrollHelper, and item clicks open a video container or a topic list fragment.
 */
package com.zaltatro.ktv.android.discover.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.dynamic.helper.ListScrollHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.VideoListProtocol;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
import com.zaltatro.ktv.android.video.activity.VideoTopicListFragment;
import com.zaltatro.ktv.android.video.adapter.VideoListAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
@ModuleVersion(id = 278033875)
public class DiscoverVideoFragment extends KtvSwipeBaseFragment implements com.zaltatro.ktv.android.common.refresh.RefreshableTab,
        ScrollableHelper.ScrollableContainer {
    private KtvPTRGridListView listView;
    private KtvEmptyView emptyView;
    private VideoListAdapter adapter;
    /**
     * 1-based number of the page last requested. It is reset to 1 for a full reload and
     * decremented when a later page fails, so the next pull-up asks for the same page again.
     */
    private int page;
    /**
     * True from the start of a request until its matching callback runs. It keeps loadVideos and
     * pull-up from starting an overlapping request.
     */
    private boolean loading;
    /**
     * Incremented for every request; a response whose number no longer matches is ignored.
     */
    private int requestSeq;
    private ListScrollHelper scrollHelper;
    /**
     * Set through setCallback and told onRefreshFinished after every current response, whether it
     * succeeds or fails.
     */
    private com.zaltatro.ktv.android.common.refresh.RefreshCallback callback;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before loadVideos, because loadVideos reads adapter and emptyView and
        // does nothing while adapter is null.
        initViews(view);
        loadVideos();
    }


    /**
     * Creates the helper on first use, so scroll events arriving before onFragmentResume still
     * find one. The work looper is attached only when the host activity is an
     * AbsFrameworkActivity; otherwise the helper keeps its own default.
     */
    public ListScrollHelper getScrollHelper() {
        if (scrollHelper == null) {
            scrollHelper = new ListScrollHelper();
            if (getActivity() instanceof AbsFrameworkActivity) {
                scrollHelper.setWorkLooper(((AbsFrameworkActivity) getActivity()).getWorkLooper());
            }
            scrollHelper.setType(2);
        }
        return scrollHelper;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        getScrollHelper().setActive(true);
    }

    private void initViews(View view) {
        page = 1;
        adapter = new VideoListAdapter(this);
        listView = (KtvPTRGridListView) view.findViewById(AppResources.id.video_grid_list_view);
        listView.setLoadMoreEnable(false);
        // Pull-down is disabled, so new pages come only from pull-up load-more and reloads come
        // from the empty-view buttons or setCallback.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapterByDisPlayMode(adapter, 1);
        ((KtvGridListView)listView.getRefreshableView()).setSelection(0);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setLoadMoreEnable(true);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.empty_view);
        // The grid starts with every state view hidden; loadVideos switches to the loading view
        // when the adapter is empty.
        emptyView.hideAllView();
        initListeners();
    }

    private void initListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same retry handler serves both the empty and the error view. Without a
                // network it only shows a toast; otherwise it restarts from page 1.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, getString(AppResources.string.no_network));
                    return;
                }

                page = 1;
                loadVideos();
            }
        };
        emptyView.setEmptyViewClickListener(listener);
        emptyView.setErrorViewClickListener(listener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<KtvGridListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<KtvGridListView> refreshView) {
                // Skipping while a request is running keeps page from advancing twice for one
                // response.
                if (loading) {
                    return;
                }
                // page moves forward before the request; if it fails, onFail moves it back.
                page++;
                loadVideos();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                getScrollHelper().onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                getScrollHelper().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        adapter.setOnItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onVideoClick(int position) {
                VideoInfo info = adapter.getItemT(position);
                if (info == null) {
                    return;
                }
                // Opens the player only when the current fragment is not already a
                // VideoContainerFragment, so a second container is not stacked on top.
                boolean isVideoContainer = com.zaltatro.common.base.FragmentLauncher.getCurrentFragment() instanceof VideoContainerFragment;
                if (!isVideoContainer) {
                    KtvStatistics.onEvent(mContext, "ktv_click_find_video_play");
                    Bundle bundle = new Bundle();
                    // The start index comes from adapter.adjustPosition rather than the raw grid
                    // position, and it travels with the adapter's video items and the current
                    // page.
                    bundle.putInt("videoIndex", adapter.adjustPosition(position));
                    bundle.putParcelableArrayList("videoList", (ArrayList) adapter.getVideoItems());
                    bundle.putInt("fromType", 5);
                    bundle.putInt("containerId", getContainerId());
                    bundle.putInt("currentPage", page);
                    startFragment(VideoContainerFragment.class, bundle);
                }
            }

            @Override
            public void onTopicClick(VideoTopicInfo info) {
                KtvStatistics.onEvent(mContext, "ktv_click_find_topic_video");
                Bundle bundle = new Bundle();
                // Records the topic click and opens the topic list with an empty bundle.
                startFragment(VideoTopicListFragment.class, bundle);
            }
        });

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against a container.
        return inflater.inflate(AppResources.layout.ktv_fragment_discover_video_list, null);
    }

    @Override
    public View getScrollableView() {
        // Null until initViews has found the list.
        return listView != null ? listView.getRefreshableView() : null;
    }

    /**
     * Requests the current page with a page size of 20. It returns at once while a request is in
     * flight or before the adapter exists. Example: request 1 is pending when setCallback clears
     * loading and starts request 2. When request 1 answers, its seq of 1 no longer equals
     * requestSeq of 2, so it is dropped.
     */
    private void loadVideos() {
        if (!loading) {
            if (adapter != null) {
                loading = true;
                final int seq = ++requestSeq;

                // The full-screen loading view is used only when nothing is shown yet; later pages
                // rely on the list footer.
                if (adapter.isEmpty()) {
                    emptyView.showLoading();
                }
                VideoListProtocol protocol = new VideoListProtocol(mContext);
                VideoListProtocol.VideoListCallback videoListCallback = new VideoListProtocol.VideoListCallback() {
                    @Override
                    public void onSuccess(VideoList videoList) {
                        // Responses from superseded requests are ignored entirely, including the
                        // loading flag and the refresh callback.
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        if (callback != null) {
                            callback.onRefreshFinished();
                        }
                        // A null or empty response clears the adapter on page 1. It shows the
                        // empty view if nothing remains, and passes true to loadFinish, the same
                        // flag showVideoList passes when isNext is 0.
                        if (videoList == null || CollectionUtils.isEmpty(videoList.getVideoList())) {
                            if (page == 1) {
                                adapter.clear();
                            }
                            if (adapter != null && adapter.isEmpty()) {
                                emptyView.showEmpty();
                            }
                            listView.loadFinish(true);
                        } else {
                            showVideoList(videoList);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        if (callback != null) {
                            callback.onRefreshFinished();
                        }
                        // Rolls back a failed later page. For example, page 3 fails and page
                        // becomes 2, so the next pull-up increments back to 3. Page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        handleLoadError();
                    }
                };
                protocol.request(page, 20, videoListCallback);
            }
        }
    }

    /**
     * Page 1 replaces the adapter contents and scrolls to the top, while later pages are appended.
     * isNext equal to 0 marks the end of the list.
     */
    private void showVideoList(VideoList videoList) {
        List<VideoInfo> list = videoList.getVideoList();
        if (CollectionUtils.isNotEmpty(list)) {
            if (page == 1) {
                // On page 1, when the response carries topic videos, a placeholder VideoInfo with
                // videoLocType 2 is inserted at index 1, so the topic entry sits second. For
                // example, 20 videos become 21 items with the placeholder at position 1. Inserting
                // at 1 is valid because the list was checked to be non-empty.
                if (videoList.getVideoTalk() != null && CollectionUtils.isNotEmpty(videoList.getVideoTalk().getVideoList())) {//添加话题条目
                    VideoInfo info = new VideoInfo();
                    info.videoLocType = 2;
                    list.add(1, info);
                    adapter.setTopicInfo(videoList.getVideoTalk());
                }
                adapter.setList(list);
                scrollToTop3();

            } else {
                adapter.addData(list);
            }
            listView.loadFinish(videoList.getIsNext() == 0);
            emptyView.hideAllView();
        } else {
            if (page == 1) {
                adapter.setList(list);
            }
            listView.loadFinish(videoList.getIsNext() == 0);
            if (adapter != null && adapter.isEmpty()) {
                emptyView.showEmpty();
            }
        }
    }

    /**
     * With nothing on screen, the error view replaces the grid. Otherwise the loaded items stay,
     * and a toast reports either a failed load-more or a missing connection.
     */
    private void handleLoadError() {
        listView.loadFinish(false);
        listView.hiddenFootLoading();
        if (adapter != null && adapter.isEmpty()) {
            showErrorView();
        } else {
            String msg = getString(AppResources.string.load_more_failed);
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                msg = getString(AppResources.string.no_network);
            }

            ToastUtils.showToast(mContext, msg);
        }
    }

    private void showErrorView() {
        String msg = getString(AppResources.string.video_load_error);
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            msg = getString(AppResources.string.no_network);
        }
        // Pull mode is disabled while the error view is up, so only its click handler can retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView.setErrorMessage(msg);
        emptyView.showError();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void setCallback(com.zaltatro.ktv.android.common.refresh.RefreshCallback callback) {
        this.callback = callback;
        // Resets page and clears loading before reloading. A request already in flight cannot
        // block this one, and the sequence check then discards its late answer.
        page = 1;
        loading = false;
        loadVideos();
    }

    @Override
    public void scrollToTop3() {
        if (listView != null && listView.getRefreshableView() != null) {
            ((KtvGridListView)listView.getRefreshableView()).scrollToTop();
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        if (visible) {
            KtvStatistics.onEvent(mContext, "ktv_find_video_tab");
            // On becoming visible, it loads only when nothing has been shown and no request is
            // running, so switching tabs does not refetch a filled grid.
            if (!loading && adapter != null && adapter.isEmpty()) {
                loadVideos();
            }
            getScrollHelper().setActive(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is flagged as changed by configuration, then the adapter is notified so items
        // are laid out again for the new configuration.
        if(getScrollableView() != null
                && getScrollableView() instanceof KtvGridListView) {
            ((KtvGridListView)getScrollableView()).setConfigChange(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scrollHelper.release();
    }
}
