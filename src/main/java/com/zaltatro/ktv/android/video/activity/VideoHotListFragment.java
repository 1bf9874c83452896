/*
 * Shows a paged grid of hot short videos, fetched 20 per page through VideoListProtocol.
 * onViewCreated builds the views, wires the listeners and starts the first load. loadVideoList
 * stamps each request with a new requestSeq. The callbacks drop stale responses and post a message
 * to the UI handler, 17 for success and 34 for failure, with the sequence in arg1. handleMessage
 * checks the sequence again, then renders with showVideoList or handleLoadFailure. currentPage is
 * shared by every path: refresh and retry reset it to 1, pull-up raises it, a failed request
 * lowers it, and page 1 replaces the adapter contents while later pages append.
 */
package com.zaltatro.ktv.android.video.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.helper.GuideManager;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.VideoListProtocol;
import com.zaltatro.ktv.android.video.adapter.VideoListAdapter;
import com.zaltatro.ktv.android.video.dialog.GuideDialog;
import com.zaltatro.ktv.android.video.event.PlayerStateEvent;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 热度列表
 */
@ModuleVersion(id = 312678698)
public class VideoHotListFragment extends KtvBaseTitleFragment {

    private KtvPTRGridListView listView;
    private VideoListAdapter adapter;
    private EmptyLayout emptyLayout;
    
    /**
     * True while a request is in flight; loadVideoList does nothing while it is set, and pull-up
     * skips loading.
     */
    private boolean isLoading;
    /**
     * One-based page number sent with each request; a value of 1 makes showVideoList replace the
     * list instead of appending.
     */
    private int currentPage = 1;
    /**
     * Incremented once per request; only callbacks and messages carrying the current value are
     * applied.
     */
    private int requestSeq;
    private View recordButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.layout.ktv_video_hot_list_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        setClickListeners(view);

        loadVideoList();
        
        // 显示引导
        showGuideIfNeeded();
    }

    /**
     * 设置监听器
     */
    private void setClickListeners(View view) {
        // 空布局点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, tapping the empty or error view only shows a toast and leaves the
                // page and the views as they are.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.show(mContext,
                            getString(AppResources.string.ktv_no_network));
                    return;
                }
                // Resetting to page 1 makes the response replace the adapter contents rather than
                // append to them.
                currentPage = 1;
                loadVideoList();
            }
        };

        emptyLayout.setEmptyViewClickListener(clickListener);
        emptyLayout.setErrorViewClickListener(clickListener);

        // 下拉刷新上拉加载
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // isLoading is cleared first so a refresh is never blocked by an in-flight page
                // load. Bumping requestSeq makes the older request's response be ignored.
                isLoading = false;
                currentPage = 1;
                loadVideoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!isLoading) {
                    // currentPage is bumped before the request is made and is rolled back when
                    // the request fails. After a failed load, the next pull-up asks for the same
                    // page again.
                    currentPage++;
                    loadVideoList();
                }
            }
            
        });

        adapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoInfo videoInfo = adapter.getItemT(position);
                // A null item at the clicked position is ignored.
                if (videoInfo ==null) return;

                // Returns without opening anything when the current fragment is already a
                // VideoContainerFragment.
                if (getCurrentFragment() instanceof VideoContainerFragment) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("videoIndex", adapter.getRealPosition(position));
                // The raw cast requires the adapter's list to be an ArrayList at runtime, or a
                // ClassCastException is thrown.
                bundle.putParcelableArrayList("videoList", (ArrayList) adapter.getList());
                bundle.putInt("fromType", 5);
                bundle.putInt("containerId", getContainerId());
                bundle.putInt("currentPage", currentPage);
                startFragment(VideoContainerFragment.class, bundle);
            }

            @Override
            public void onTopicClick(VideoTopicInfo topicInfo) {
                KtvStatistics.trackEvent(mContext, "ktv_click_find_topic_video");
                Bundle bundle = new Bundle();
                // The topic list is opened with an empty bundle.
                startFragment(VideoTopicListFragment.class, bundle);
            }
        });
        
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which ClickThrottle.isFastClick(500) reports true are dropped before
                // both tracking and recording.
                if (ClickThrottle.isFastClick(500))
                    return;

                KtvStatistics.trackEventWithValue(mContext, "ktv_click_video_recording", "6");
                VideoRecordHelper.startRecord(mContext);
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            // Both result messages carry their request sequence in arg1. If a newer request has
            // started since, the message is discarded.
            if ((msg.what == 17 || msg.what == 34) && msg.arg1 != requestSeq) {
                return;
            }
            if (msg.what == 17) {
                isLoading = false;
                // The list starts in DISABLED mode, so pull-down refresh is switched on only once
                // a success message arrives.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                if (msg.obj != null) {
                    VideoList videoList = (VideoList) msg.obj;
                    showVideoList(videoList);
                } else {
                    // A null payload shows the empty view only when nothing is displayed yet;
                    // existing items are kept.
                    if (adapter == null || adapter.isEmpty()) {
                        emptyLayout.showEmpty();
                    }
                }
            } else if (msg.what == 34) {
                isLoading = false;
                handleLoadFailure();
            }
        }
    }

    private void showVideoList(VideoList videoList) {
        List<VideoInfo> list = videoList.getVideoList();
        listView.onRefreshComplete();
        if (CollectionUtils.isNotEmpty(list)) {
            // Page 1 replaces the adapter contents and later pages append.
            if (currentPage == 1) {
                if (videoList.getVideoTalk() != null && CollectionUtils.isNotEmpty(videoList.getVideoTalk().getVideoList())) {
                    // 添加话题数据
                    VideoInfo topicVideoInfo = new VideoInfo();
                    topicVideoInfo.videoLocType = 2;
                    // The empty placeholder goes at index 1, after the first video, and the topic
                    // data is passed to the adapter separately. The list is known to be non-empty
                    // here, so index 1 is valid: for example [a, b, c] becomes [a, placeholder, b,
                    // c].
                    list.add(1, topicVideoInfo);
                    adapter.setVideoTalk(videoList.getVideoTalk());
                }
                adapter.setList(list);
            } else {
                adapter.addData(list);
            }
            // loadFinish receives true when getIsNext() returns 0.
            listView.loadFinish(videoList.getIsNext() == 0);
            emptyLayout.hideAllView();
        } else {
            // An empty page beyond the first keeps the items already shown; only page 1 clears
            // them.
            if (currentPage == 1) {
                adapter.setList(list);
            }
            listView.loadFinish(videoList.getIsNext() == 0);
            if (adapter != null && adapter.isEmpty()) {
                emptyLayout.showEmpty();
            }
        }
    }

    /**
     * 处理加载失败
     */
    private void handleLoadFailure() {
        // The refresh header and the footer loading are reset before the error is shown.
        listView.loadFinish(false);
        listView.onRefreshComplete();
        listView.hiddenFootLoading();
        // An empty list gets the full error view; if items are already shown, they stay and only a
        // toast is shown.
        if (adapter != null && adapter.isEmpty()) {
            showNetworkError();
        } else {
            String failMsg = this.getString(AppResources.string.ktv_load_failed);
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                failMsg = this.getString(AppResources.string.ktv_no_network);
            }
            ToastUtils.show(mContext, failMsg);
        }
    }

    private void showNetworkError() {
        String errorMsg = getString(AppResources.string.ktv_load_error);
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            errorMsg = "似乎没有网络哦，请刷新重试！";
        }
        // Pull modes are disabled while the error view is up, so recovery goes through the error
        // view's click listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout.setErrorMessage(errorMsg);
        emptyLayout.showError();
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        initTitleDelegate();
        getTitleDelegate().setTitle("热门短视频");
        view.findViewById(AppResources.id.ktv_title_bar).setVisibility(View.VISIBLE);

        adapter = new VideoListAdapter(this);

        listView = (KtvPTRGridListView) view.findViewById(AppResources.id.ktv_video_grid_list);
        listView.setLoadMoreEnable(false);
        // Pull modes stay off until the first successful response; handleMessage then enables
        // pull-down.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapterByDisPlayMode(adapter, 1);
        listView.getRefreshableView().setSelection(0);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setLoadMoreEnable(true);
        emptyLayout = new EmptyLayout(mContext, (AdapterView) listView.getRefreshableView(), 17);
        // The loading state stays until a response updates emptyLayout.
        emptyLayout.showLoading();

        recordButton = view.findViewById(AppResources.id.ktv_video_record_button);
        int mode = VideoRecordHelper.getRecordSwitch();
        // The record button is visible only when the record switch returns 1.
        if (mode == 1) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.GONE);
        }
    }

    /**
     * 请求热门视频列表数据
     */
    private void loadVideoList() {
        // isLoading guards against overlapping requests, and responses from a superseded request
        // are dropped by sequence number. It is set here, and both
        // callbacks clear it before they post to the UI handler. Message handling clears it again.
        if (!isLoading) {
            isLoading = true;
            // The new sequence is captured in a final local so each callback can tell whether it
            // still belongs to the latest request.
            final int seq = ++requestSeq;

            VideoListProtocol listProtocol = new VideoListProtocol(mContext);
            VideoListProtocol.VideoListCallback callback = new VideoListProtocol.VideoListCallback() {
                @Override
                public void onSuccess(VideoList videoList) {
                    // A response from a superseded request is dropped without touching any state.
                    if (seq != requestSeq) {
                        return;
                    }
                    isLoading = false;

                    // A null or empty result is handled directly in the callback without posting a
                    // message. Page 1 clears the adapter, and loadFinish(true) is called.
                    if (videoList == null
                            || CollectionUtils.isEmpty(videoList.getVideoList())) {
                        if (currentPage == 1) {
                            adapter.clear();
                        }
                        if (adapter != null && adapter.isEmpty()) {
                            emptyLayout.showEmpty();
                        }
                        listView.onRefreshComplete();
                        listView.loadFinish(true);
                        return;
                    }

                    Message msg = new Message();
                    msg.what = 17;
                    msg.arg1 = seq;
                    msg.obj = videoList;
                    // Only a non-empty result is posted to the UI handler, tagged with its
                    // sequence.
                    sendMessageExcuteAfterFirstStart(getUIHandler(), msg);
                }

                @Override
                public void onError(int errCode, String msg, ProtocolError protocolError) {
                    if (seq != requestSeq) {
                        return;
                    }
                    isLoading = false;
                    // The page rolls back but never below 1. For example, a pull-up from page 2
                    // requests page 3; on error currentPage returns to 2, so the next pull-up asks
                    // for page 3 again.
                    if (currentPage > 1) {
                        currentPage--;
                    }

                    Message failMsg = new Message();
                    failMsg.what = 34;
                    failMsg.arg1 = seq;
                    sendMessageExcuteAfterFirstStart(getUIHandler(), failMsg);
                }
            };

            // The page size is fixed at 20.
            listProtocol.request(currentPage, 20, callback);
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void scrollToTop() {
        // Besides the base behaviour, the grid is moved back to its first item when the list
        // exists.
        super.scrollToTop();
        if (listView != null) {
            listView.getRefreshableView().setSelection(0);
        }
    }
    
    public void onEventMainThread(PlayerStateEvent event) {
        // Only event 18 for this fragment's own container is handled, and only while the fragment
        // is alive.
        if (event!=null && this.isAlive()) {
            if (event.event == 18
                    && event.containerId == this.getContainerId()) {
                if (adapter != null) {
                    removeVideoById(event.videoId);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    private void removeVideoById(int videoId) {
        List<VideoInfo> list = adapter.getItems();
        
        // Only the first item with a matching id is removed. Returning right after remove means
        // the loop never continues over the modified list.
        for (VideoInfo info : list) {
            if (info!=null && info.getVideoId() == videoId) {
                list.remove(info);
                return;
            }
        }
    }
    
    private void showGuideIfNeeded(){
        // A GuideDialog is constructed only when GuideManager reports the guide as not shown for
        // this context.
        if(!GuideManager.getInstance().isShown(mContext)){
            new GuideDialog(mContext, false, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView != null && listView.getRefreshableView() != null) {
            // On a configuration change the grid is flagged with setConfigChange(true), and the
            // adapter is refreshed so items are laid out again.
            listView.getRefreshableView().setConfigChange(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
