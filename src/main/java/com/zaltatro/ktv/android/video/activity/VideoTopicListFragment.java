/*
 * Shows a paged, pull-to-refresh list of every video topic, fetched ten at a time through
 * TopicListProtocol. onViewCreated builds the list and empty layout and sends the first request,
 * and onFragmentFirstStart subscribes the result and error handlers, which clear the loading flag
 * and then fill the adapter or show an error. Pull-down and the error view's retry reset page to
 * 1, pull-up asks for the current page, and showTopics advances page after each non-empty page.
 * The loading flag stops a second request from starting while one is in flight, and onDestroyView
 * cancels the request.
 */
package com.zaltatro.ktv.android.video.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.dto.sing.video.VideoTopicList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.result.ApiResult;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.video.TopicListProtocol;
import com.zaltatro.ktv.android.video.adapter.VideoTopicAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 全部话题列表页
 */
@ModuleVersion(value = 911403925)
public class VideoTopicListFragment extends KtvBaseTitleFragment {

    private KtvPullToRefreshListView listView;
    private VideoTopicAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * Sent as the page size with each request; a page shorter than this also marks the end of the
     * list.
     */
    private final int pageSize = 10;
    /**
     * True from the moment a request is sent until its result or error handler runs; every trigger
     * checks it, so only one request is in flight at a time.
     */
    private boolean loading = false;
    /**
     * Next page to request, starting at 1; a full reload sets it back to 1, and only showTopics
     * increments it.
     */
    private int page = 1;

    /**
     * Created by whichever of loadTopics or onFragmentFirstStart runs first, so the request sent
     * from onViewCreated and the subscription share one instance.
     */
    private TopicListProtocol topicRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout params are not applied here;
        // the fragment framework attaches the returned view.
        return inflater.inflate(AppResources.layout.ktv_video_topic_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initListView(view);
        setListeners();
    }

    private void initListView(View view) {
        adapter = new VideoTopicAdapter(context);
        adapter.setFragment(this);

        listView = (KtvPullToRefreshListView) view.findViewById(AppResources.id.topic_list_view);
        listView.setAdapter(adapter);
        // The empty layout wraps the inner ListView and stays in its loading state until the first
        // result arrives.
        emptyLayout = new EmptyLayout(context, (AdapterView) listView.getRefreshableView(), Gravity.CENTER);
        emptyLayout.showLoading();

        // Set before the first load so that a pull gesture made while it is pending does not start
        // a duplicate request.
        loading = true;
        loadTopics();
    }

    private void setListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showTip(context, getString(AppResources.string.ktv_no_network));
                    // No request will complete the gesture, so the refreshing header is closed
                    // here.
                    listView.onRefreshComplete();
                } else {
                    if (!loading) {
                        loading = true;
                        page = 1;
                        loadTopics();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showTip(context, getString(AppResources.string.ktv_no_network));
                    listView.onRefreshComplete();
                } else {
                    // Pull-up keeps page as showTopics left it, so it fetches the next page; after
                    // one full page, page is 2.
                    if (!loading) {
                        loading = true;
                        loadTopics();
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image loads pause during a fling and resume for any other scroll state, so
                // rows flying past do not start loading thumbnails.
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(VideoTopicListFragment.this).pauseRequests();
                } else {
                    Glide.with(VideoTopicListFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showTip(context, getString(AppResources.string.ktv_no_network));
                } else {
                    // The loading view is shown even while a request is already in flight; that
                    // request's result replaces it.
                    emptyLayout.showLoading();
                    if (!loading) {
                        page = 1;
                        loading = true;
                        loadTopics();
                    }
                }
            }
        });
    }

    private void initTitle() {
        setupTitleBar();
        getTitleBar().setTitle("全部话题");
    }

    /**
     * 加载话题
     */
    private void loadTopics() {
        if (topicRequest == null) {
            topicRequest = new TopicListProtocol(this);
        }
        // Only sends the request; the result comes back through the handlers registered in
        // onFragmentFirstStart.
        topicRequest.request(page, pageSize, 1);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (topicRequest == null) {
            topicRequest = new TopicListProtocol(this);
        }
        // The result handler delegates to onTopicResult; the error handler clears loading and
        // passes null, so showError falls back to the generic load-failed text.
        topicRequest.subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                onResult(apiResult);
            }

            public void onResult(ApiResult apiRtn) {
                onTopicResult(apiRtn);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                loading = false;
                showError(null);
            }
        });
    }

    private void onTopicResult(ApiResult apiResult) {
        // 加载之后设置
        loading = false;
        // A success with no data counts as a load failure: the load-more state is left as it was,
        // and the empty view appears only when nothing is listed yet.
        if (apiResult.getData() == null && apiResult.getState() == ApiResult.STATE_SUCCESS) {
            ToastUtils.showTip(context, getString(AppResources.string.ktv_load_failed));
            listView.onRefreshComplete();
            if (adapter != null && adapter.isEmpty()) {
                showEmptyState();
            }
        } else {
            // Any failure state, or a success carrying data of another type, goes to showError
            // with the server's message.
            if (apiResult.getState() == ApiResult.STATE_SUCCESS && apiResult.getData() instanceof VideoTopicList) {
                // A tip-type message is toasted even on success, with a default text when it is
                // empty, and the topics are still shown.
                if (apiResult.getMessageType() == ApiResult.MESSAGE_TYPE_TIP) {
                    if (TextUtils.isEmpty(apiResult.getMessage())) {
                        apiResult.setMessage(getString(AppResources.string.ktv_load_failed));
                    }
                    ToastUtils.showMessage(context, apiResult.getMessage());
                }

                showTopics((VideoTopicList) apiResult.getData());
            } else {
                showError(apiResult.getMessage());
            }
        }
    }

    private void showTopics(VideoTopicList topicList) {
        emptyLayout.hideAllView();
        listView.onRefreshComplete();
        // A null or empty page ends paging: load-more is turned off and the list is marked
        // finished, and the "no topics" view appears only if the adapter holds nothing.
        if (topicList == null || CollectionUtils.isEmpty(topicList.getTalkList())) {
            listView.setLoadMoreEnable(false);
            listView.loadFinish(true);

            if (adapter != null && adapter.isEmpty()) {
                emptyLayout.setEmptyMessage("暂无话题");
                emptyLayout.showEmpty();
            }
            return;
        }

        List<VideoTopicInfo> list = topicList.getTalkList();
        // A full page of 10 keeps load-more on; a page of 4 turns it off and marks the list
        // finished, so no further pull-up is offered.
        listView.setLoadMoreEnable(list.size() == pageSize);
        listView.loadFinish(list.size() < pageSize);

        // Page 1 replaces the whole list, which is how a pull-down or retry drops old rows; later
        // pages are appended.
        if (page == 1) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }
        // Advanced only after a non-empty page, so a failed or empty response leaves the same page
        // to be requested again.
        page++;
    }

    private void showError(String msg) {
        // A null or empty message falls back to the generic load-failed text.
        String errorMsg = TextUtils.isEmpty(msg) ? getString(AppResources.string.ktv_load_failed) : msg;
        ToastUtils.showMessage(context, errorMsg);

        emptyLayout.hideAllView();
        listView.onRefreshComplete();
        // Paging stays off after any error until a later successful page turns load-more back on.
        listView.loadFinish(true);
        listView.setLoadMoreEnable(false);
        // The full error view only replaces an empty list; when rows are already shown, the toast
        // is the only feedback.
        if (adapter != null && adapter.isEmpty()) {
            emptyLayout.showError();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topicRequest != null) {
            // Cancels an outstanding request when the view goes away; the field is kept, so a
            // recreated view reuses the same protocol object.
            topicRequest.cancel();
        }
    }

    /** Puts the screen's title bar into its view. */
    private void setupTitleBar() {
        initTitleDelegate();
    }

    /** Nothing is listed: the empty layout says so. */
    private void showEmptyState() {
        if (emptyLayout != null) {
            emptyLayout.showEmpty();
        }
    }
}
