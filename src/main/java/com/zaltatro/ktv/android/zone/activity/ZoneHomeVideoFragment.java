/*
 * Shows a user's videos in a paged grid inside their personal space and keeps the list, the empty
 * or error view and the posted video total in step with server replies and player events. The
 * fragment loads the first page once both a userId above zero and the views exist, whichever comes
 * first (onViewCreated, setTabIndex or becoming visible). loadVideos sends a request of 20 items
 * and handleVideoList either replaces or appends the list and advances page. The page, loading,
 * hasNextPage and videoCount fields are shared by these paths, and loading keeps two requests from
 * overlapping. Delete and make-private events from the player edit the adapter's list in place.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.constant.UserRole;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.VideoListProtocol;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
import com.zaltatro.ktv.android.video.event.PlayerStateEvent;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.android.zone.event.VideoCountEvent;
import com.zaltatro.ktv.android.zone.adapter.ZoneVideoAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间视频列表界面
 */
@ModuleVersion(id = 113327742)
public class ZoneHomeVideoFragment extends KtvZoneBaseFragment implements ScrollableHelper.ScrollableContainer {
    private KtvPTRGridListView ptrGridView;
    private KtvEmptyView emptyView;
    private ZoneVideoAdapter adapter;
    /**
     * Owner of the shown space; 0 means not set yet, and the automatic loads in onViewCreated,
     * setTabIndex and onHiddenChanged only run when it is above 0.
     */
    private int userId;
    /**
     * Next page to request, starting at 1; it only advances after a non-empty reply, so a failed
     * request is retried with the same page.
     */
    private int page = 1;
    /**
     * Last total sent in a VideoCountEvent, compared with each new reply so that an event is
     * posted only when the total changes.
     */
    private int videoCount = 0;
    private boolean hasNextPage = false;
    /**
     * True from the start of loadVideos until either callback runs; the pull-up, visibility and
     * tab paths check it to avoid a second request for the same page.
     */
    private boolean loading = false;
    // 用户身份
    private UserRole userRole = UserRole.HOST;

    private void initViews(View view) {
        ptrGridView = (KtvPTRGridListView) view.findViewById(AppResources.id.zone_video_grid_list);
        // Pull-down is off, so onPullDownToRefresh stays empty and new pages arrive only through
        // the load-more footer.
        ptrGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrGridView.setLoadMoreEnable(true);
        adapter = new ZoneVideoAdapter(this);
        ptrGridView.setAdapterByDisPlayMode(adapter, 1);
        emptyView = (KtvEmptyView) view.findViewById(AppResources.id.zone_video_empty_view);
        // The listeners use ptrGridView and emptyView, so they must be set after both views are
        // found.
        setListeners();
    }

    private void setListeners() {
        ptrGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // Loads more only when the last reply reported a next page and no request is in
                // flight.
                if (hasNextPage && !loading) {
                    loadVideos(userId);
                }
            }
        });

        ((KtvGridListView) (ptrGridView.getRefreshableView())).setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                VideoInfo videoInfo = (VideoInfo) adapter.getItem(position);
                if (videoInfo != null) {
                    // The click statistic is recorded only for visitors; owners go straight to the
                    // player.
                    if (userRole == UserRole.GUEST) {
                        KtvStatistics.onClick(context, "ktv_userhomepage_workclick");
                    }
                    videoInfo = (VideoInfo) adapter.getItem(position);
                    if (videoInfo != null) {
                        openVideoContainer(position);
                    }
                }
            }
        });

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries with the current page, which a failed request left unchanged.
                loadVideos(userId);
            }
        });
    }

    /**
     * Requests one page of 20 videos for userId; the result goes to handleVideoList and a failure
     * goes to showLoadError.
     */
    public void loadVideos(int userId) {
        loading = true;
        // The full-screen loading view is shown only for the first page; later pages use the grid
        // footer.
        if (page == 1 && emptyView != null) {
            emptyView.showLoading();
        }
        new VideoListProtocol(context).request(userId, page, 20, new VideoListProtocol.Callback() {

            @Override
            public void success(VideoList videoList) {
                // A reply may come back after the fragment has gone, so the UI is touched only
                // while it is alive, but loading is cleared either way so that later loads are not
                // blocked.
                if (isAlive()) {
                    handleVideoList(page, videoList);
                }
                loading = false;
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError protocolError) {
                if (isAlive()) {
                    showLoadError(errMsg);
                }
                loading = false;
            }
        });
    }

    /**
     * With nothing shown yet, the empty view becomes a tap-to-retry error; with items already
     * shown, only a toast appears and the footer is hidden.
     */
    private void showLoadError(String errMsg) {
        if (adapter.getCount() == 0) {
            if (emptyView != null) {
                emptyView.hideAllView();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorMessage("获取视频列表失败, 点击重试");
                emptyView.showError();
            }
        } else {
            ToastUtils.show(context, errMsg);
            ptrGridView.hiddenFootLoading();
        }
        // Marking the adapter loaded stops onHiddenChanged and setTabIndex from loading again on
        // their own, so after a failure a reload comes only from the retry view or a pull-up.
        adapter.setLoaded(true);
        // With the stored total at 0, the next successful reply posts a VideoCountEvent unless its
        // total is also 0.
        videoCount = 0;
    }

    /**
     * Stops the refresh indicator, then either shows the empty state or applies the page and
     * advances page by one.
     */
    private void handleVideoList(int requestPage, VideoList videoList) {
        ptrGridView.onRefreshComplete();
        adapter.setLoaded(true);
        if (requestPage < page) {
            return;
        }

        // A null reply or an empty list ends paging and shows the empty state, which stays hidden
        // if earlier pages are already listed.
        if (videoList == null || CollectionUtil.isEmpty(videoList.getVideoList())) {
            ptrGridView.loadFinish(true);
            hasNextPage = false;
            updateEmptyView();
            return;
        }
        emptyView.setVisibility(View.GONE);
        int videoCount2 = videoList.getVideoCount();
        // For example, a stored 0 and a reply total of 12 posts an event with 12; a second reply
        // with 12 posts nothing.
        if (videoCount2 != videoCount) {
            VideoCountEvent event = new VideoCountEvent(userId, 3, videoCount2);
            EventBus.getDefault().post(event);
        }
        videoCount = videoCount2;
        List<VideoInfo> videoInfos = videoList.getVideoList();
        hasNextPage = videoList.getIsNext() == 1;
        ptrGridView.loadFinish(!hasNextPage);
        // Page 1 replaces whatever the adapter held, and any later page is appended after it.
        if (requestPage == 1) {
            adapter.setList(videoInfos);
        } else {
            adapter.addData(videoInfos);
        }
        page++;
    }

    /**
     * Sets up the empty view for the owner or for a visitor when the adapter has no items, and
     * hides it otherwise.
     */
    private void updateEmptyView() {
        if (adapter == null) {
            return;
        }
        if (adapter.isEmpty()) {
            emptyView.hideAllView();
            emptyView.setVisibility(View.VISIBLE);
            // The owner gets a text without an icon, and also a record button when the record
            // switch is 1; a visitor gets the icon and the guest text with no button.
            if (KtvUserState.getKtvUserId() == userId) {
                emptyView.setIconVisible(false);
                int canVideoTape = VideoRecordHelper.getRecordSwitch();
                if (canVideoTape == 1) {
                    emptyView.setEmptyMessage(getResources().getString(AppResources.string.zone_own_video_empty_record));
                    emptyView.getEmptyButton().setText(AppResources.string.zone_record_video_button);
                    emptyView.getEmptyButton().setVisibility(View.VISIBLE);
                } else {
                    emptyView.setEmptyMessage(getResources().getString(AppResources.string.zone_own_video_empty));
                    emptyView.getEmptyButton().setVisibility(View.GONE);
                }
                emptyView.getEmptyButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        KtvStatistics.onEvent(context, "ktv_click_video_recording", "5");
                        VideoRecordHelper.startRecord(context);
                    }
                });
            } else {
                emptyView.setIconVisible(true);
                emptyView.setEmptyMessage(getResources().getString(AppResources.string.zone_guest_video_empty));
                emptyView.getEmptyButton().setVisibility(View.GONE);
            }
            emptyView.showEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * HOST when the viewed userId matches the current user's id; only GUEST clicks record a
     * statistic.
     */
    private void updateUserRole() {
        if (userId == KtvUserState.getUserId()) {
            userRole = UserRole.HOST;
        } else {
            userRole = UserRole.GUEST;
        }
    }

    /**
     * 打开视频播放页
     *
     * @param currentIndex 当前视频的index
     */
    protected void openVideoContainer(int currentIndex) {
        // Skips the click when isFastClick(700) reports true; otherwise it passes the whole list
        // and the tapped index to VideoContainerFragment.
        if (!ClickThrottle.isFastClick(700)) {
            Bundle bundle = new Bundle();
            bundle.putInt("videoIndex", currentIndex);
            // The cast needs adapter.getItems() to be an ArrayList at runtime, or it throws
            // ClassCastException.
            bundle.putParcelableArrayList("videoList", (ArrayList) adapter.getItems());
            bundle.putInt("containerId", getContainerId());
            bundle.putInt("fromType", 2);
            startFragment(VideoContainerFragment.class, bundle);
        }
    }

    @Override
    public void scrollToTop() {
        if (ptrGridView != null) {
            ptrGridView.setSelection(0);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        // Visibility changes go through onHiddenChanged, so both paths can start the first load.
        this.onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && context != null) {
            // Loads only when the view exists, nothing has loaded yet, a user is set and no
            // request is running.
            if (ptrGridView != null && !adapter.isLoaded() && userId > 0 && !loading) {
                loadVideos(userId);
            }
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.zone_home_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        if (userId > 0) {
            updateUserRole();
            loadVideos(userId);
        }
    }

    @Override
    public void setTabIndex(int userId) {
        // The user id can arrive before or after onViewCreated; adapter is null until the views
        // exist, and in that case onViewCreated does the first load.
        this.userId = userId;
        if (this.userId > 0) {
            updateUserRole();
            if (adapter != null && !adapter.isLoaded() && !loading) {
                loadVideos(this.userId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View getScrollableView() {
        // Gives the scroll helper the inner grid, or null before the views are created.
        return ptrGridView != null ? ptrGridView.getRefreshableView() : null;
    }

    /**
     * 播放器相关事件
     */
    public void onEventMainThread(PlayerStateEvent event) {
        if (event == null) {
            return;
        }
        if (!isAlive()) {
            return;
        }
        if (event.event == 18) {   // 删除视频
            // Deletions apply only when they come from this fragment's container; the private-mark
            // event below is not filtered this way.
            if (event.containerId == getContainerId()) {
                removeVideo(event.videoId);
            }
        } else if (event.event == 17) {   // 标记为私密
            markVideoPrivate(event.videoId);
        }
    }

    /**
     * 删除视频，去除列表中，需要先判断该视频是否在列表中在删除
     */
    public void removeVideo(int videoId) {
        // Edits the adapter's own list; the break right after remove ends the for-each before the
        // iterator can throw ConcurrentModificationException.
        List<VideoInfo> videoInfos = adapter.getItems();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo != null && videoInfo.getVideoId() == videoId) {
                videoInfos.remove(videoInfo);
                break;
            }
        }
        adapter.setList(videoInfos);

        // The posted total is clamped so it never goes below 0, for example 0 - 1 is sent as 0.
        --videoCount;
        VideoCountEvent videoCountEvent = new VideoCountEvent(userId, 3,
                videoCount > 0 ? videoCount : 0);
        EventBus.getDefault().post(videoCountEvent);
        if (adapter.isEmpty()) {
            updateEmptyView();
        }
    }

    /**
     * 标记为私密
     */
    public void markVideoPrivate(int videoId) {
        List<VideoInfo> videoInfos = adapter.getItems();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo != null && videoInfo.getVideoId() == videoId) {
                // Changes the item in place, so notifyDataSetChanged redraws it without rebuilding
                // the list.
                videoInfo.setPrivateShow(0);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks the grid as changed by the configuration before the adapter redraws it.
        if (getScrollableView() != null && getScrollableView() instanceof KtvGridListView) {
            ((KtvGridListView) getScrollableView()).setConfigChange(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
