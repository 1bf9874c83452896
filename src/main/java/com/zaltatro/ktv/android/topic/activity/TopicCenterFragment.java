/*
 * Shows a paged list of topics with pull-down refresh and pull-up load-more. Requests go out
 * through the TopicCenterProtocol created in onViewCreated. Results come back through the handlers
 * that onFragmentFirstStart subscribes, so that method needs onViewCreated to have run first.
 * Those handlers route each response to onTopicsLoaded or showLoadError. The shared fields
 * currentPage and isLoading tie the gestures to the responses: isLoading is set before each
 * request and cleared by either outcome, and page 1 replaces the adapter contents while later
 * pages append to it.
 */
package com.zaltatro.ktv.android.topic.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.topic.TopicCenterList;
import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.result.ApiResult;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.topic.TopicCenterProtocol;
import com.zaltatro.ktv.android.topic.adapter.TopicCenterAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 热门话题列表
 */
public class TopicCenterFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView refreshListView;
    private TopicCenterAdapter talkAdapter;

    private KtvEmptyView emptyView;

    private TopicCenterProtocol topicListProtocol;
    /**
     * Number of the next page to request. It starts at 1, is reset to 1 by pull-down and by the
     * error-view retry, and advances only after a non-empty page is loaded.
     */
    private int currentPage = 1;
    /**
     * Set before each request and cleared by onTopicsLoaded or showLoadError. While it is true,
     * pull gestures send nothing.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_topic_center_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        topicListProtocol = new TopicCenterProtocol(this);
        // The first request sets isLoading, so a pull made before it returns is ignored.
        isLoading = true;
        // Page size 10 must match the size onTopicsLoaded compares against to decide whether more
        // pages may exist.
        topicListProtocol.request(1, 10);
    }

    private void initView(View view) {
        getTitleDelegate().setupTitleBar();
        getTitleBar().hideRightView();
        getTitleBar().setTitle("热门话题");

        refreshListView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.ktv_topic_center_list);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setLoadMoreEnable(true);

        talkAdapter = new TopicCenterAdapter(this);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.ktv_empty_view);

        refreshListView.setAdapter(talkAdapter);

        // The loading state stays until a result hides it through hideAllView.
        emptyView.showLoading();
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showErrorToast(context, "似乎没有网络哦");
                } else {
                    emptyView.showLoading();
                    // The retry goes back to page 1, so a success replaces whatever the adapter
                    // held.
                    currentPage = 1;
                    isLoading = true;
                    topicListProtocol.request(currentPage, 10);
                }
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showErrorToast(context, "似乎没有网络哦");
                    // Without a network no request is sent, so no result will ever end the refresh
                    // indicator; it is stopped here instead.
                    refreshListView.onRefreshComplete();
                } else {
                    // A pull made while a request is pending is dropped, and that pending
                    // request's result ends the indicator through onRefreshComplete.
                    if (!isLoading) {
                        currentPage = 1;
                        isLoading = true;
                        topicListProtocol.request(currentPage, 10);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showErrorToast(context, "似乎没有网络哦");
                    refreshListView.hiddenFootLoading();
                } else {
                    if (!isLoading) {
                        // currentPage already points past the last loaded page: after pages 1 and
                        // 2 have loaded it is 3.
                        isLoading = true;
                        topicListProtocol.request(currentPage, 10);
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The first handler receives responses, including failure codes; the second receives
        // thrown errors.
        topicListProtocol.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((ApiResult) o);
            }

            public void handleResult(ApiResult result) {
                if (result.getCode() == ApiResult.CODE_SUCCESS) {
                    if (result.getData() instanceof TopicCenterList) {
                        TopicCenterList list = (TopicCenterList) result.getData();
                        // Cached data is still shown, with a toast saying the server request
                        // failed.
                        if (list.isFromCache()) {
                            ToastUtils.showToast(context, "请求服务器失败，请重试一下吧");
                        }
                        onTopicsLoaded(list, currentPage);
                    }
                } else {
                    showLoadError();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable error) {
                // Errors are logged and then handled like a failed response, which resets
                // isLoading and the refresh indicators.
                CacheUtils.log("mDataLoadModel:" + error.getMessage());
                showLoadError();
            }
        });
    }

    /**
     * Marks the list as finished so no more load-more happens. The empty view appears only if no
     * rows exist, so an empty later page keeps the rows already loaded.
     */
    private void showEmptyState() {
        refreshListView.loadFinish(true);
        if (talkAdapter.isEmpty()) {
            emptyView.showEmpty();
        }
    }

    private void onTopicsLoaded(TopicCenterList list, int action) {
        isLoading = false;
        emptyView.hideAllView();
        refreshListView.onRefreshComplete();

        // A null list or an empty talk list counts as no data.
        if (list != null && !CollectionUtils.isEmpty(list.getTalkList())) {
            List<TopicOpusInfo> data = list.getTalkList();
            // A short page ends paging: 7 items gives 7 < 10, so loadFinish(true), while exactly
            // 10 leaves load-more enabled.
            refreshListView.loadFinish(list.getTalkList().size() < 10);
            if (currentPage == 1) {
                talkAdapter.setList(data);
            } else {
                talkAdapter.addData(data);
            }
            // Advances only on a non-empty page, so the next pull-up asks for the following page.
            currentPage++;
        } else {
            showEmptyState();
        }
    }

    /**
     * Clears isLoading and stops both the header and footer indicators. A full-screen error
     * appears only when nothing is listed; otherwise existing rows stay and a toast is shown.
     */
    private void showLoadError() {
        isLoading = false;
        emptyView.hideAllView();
        refreshListView.onRefreshComplete();
        refreshListView.hiddenFootLoading();
        refreshListView.setShowCompleteLayout(false);
        if (talkAdapter != null && talkAdapter.isEmpty()) {
            emptyView.showError();
        } else {
            ToastUtils.showToast(context, "请求服务器失败，请重试一下吧");
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public AbsListView getScrollableView() {
        // Exposes the ListView inside the pull-to-refresh wrapper as this fragment's scrollable
        // view.
        return refreshListView.getRefreshableView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
