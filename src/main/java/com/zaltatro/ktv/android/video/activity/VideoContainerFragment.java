/*
 * Hosts a vertically paged video player built from a VideoInfo list passed in the arguments, which
 * can end in a placeholder page that pulls the next server page when it is reached. loadArguments
 * copies the list and paging state, bindViews hooks it to VideoPagerAdapter through
 * getPageFragment and getPageCount, and onPageSelected keeps currentIndex in step with the pager.
 * Main-thread EventBus handlers remove videos, open the gift panel, gift entry and comment box,
 * and append loaded pages; handlers that change videoList then refresh the adapter. Lifecycle
 * callbacks register a network receiver and pause or resume the gift entry, and onDestroyView
 * releases what onViewCreated set up.
 */
package com.zaltatro.ktv.android.video.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.PageInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.fanxing.core.common.network.NetworkUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.FanLevelEvent;
import com.zaltatro.ktv.android.event.GiftEntryInfoEvent;
import com.zaltatro.ktv.android.event.ShowGiftEntryEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.widget.VerticalViewPager;
import com.zaltatro.ktv.android.playopus.event.ShowGiftPanelEvent;
import com.zaltatro.ktv.android.playopus.helper.SendGiftHelper;
import com.zaltatro.ktv.android.sendgift.help.GiftEntryHelper;
import com.zaltatro.ktv.android.sendgift.help.GiftPanelDelegate;
import com.zaltatro.ktv.android.video.callback.VideoPageProvider;
import com.zaltatro.ktv.android.video.adapter.VideoPagerAdapter;
import com.zaltatro.ktv.android.video.menu.VideoMoreMenu;
import com.zaltatro.ktv.android.video.event.VideoContainerLifecycleEvent;
import com.zaltatro.ktv.android.video.event.VideoOperationEvent;
import com.zaltatro.ktv.android.video.event.VideoCommentEvent;
import com.zaltatro.ktv.android.video.event.LoadMoreVideoEvent;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频播放容器Fragment
 */
@PageInfo(id = 113839388)
public class VideoContainerFragment extends KtvBaseTitleFragment implements View.OnClickListener, VideoPageProvider {

    /**
     * Static count shared by every instance: raised in onCreate, lowered in onDestroyView, and
     * logged in debug builds.
     */
    public static int openCount = 0; //打开数量

    private final String TAG = "VideoContainerFragment";

    private RelativeLayout containerLayout;
    private VerticalViewPager viewPager;
    private ImageView moreButton;
    private VideoMoreMenu moreMenu;
    private SendGiftHelper playbackHelper;
    private VideoPagerAdapter pagerAdapter;

    /**
     * Copy of the list from the arguments; when more pages may load, its last element is a
     * placeholder VideoInfo added by addEmptyVideoItem.
     */
    private ArrayList<VideoInfo> videoList;
    /**
     * Index of the shown page, updated by onPageSelected; getCurrentVideo returns null when it is
     * out of range.
     */
    private int currentIndex;
    /**
     * Sent in lifecycle and removal events so listeners can tell which container posted them; -1
     * when the arguments give none.
     */
    private int containerId = -1;

    private BroadcastReceiver netReceiver;
    /**
     * Last network type seen; the receiver posts a NetworkChangeEvent only when the type it reads
     * differs from this.
     */
    private int netType;
    /**
     * Keeps the receiver from being registered twice or unregistered when not registered, since
     * resume and pause can each arrive from two callbacks.
     */
    private boolean receiverRegistered = false;

    /**
     * False until the first onFragmentResume, so the resume event is posted only on later resumes.
     */
    private boolean firstResumed = false;

    private com.zaltatro.ktv.android.video.comment.VideoCommentDelegate playController;
    private GiftEntryHelper giftEntry;//礼物消息入口

    private Dialog deleteDialog;

    /**
     * Position given on entry; the page built for it gets isEnterIndex set.
     */
    private int initialIndex;

    // 初始化参数 表明从哪里进入的
    private int fromType;
    /**
     * Only these two fromType values allow loading more pages (see canLoadMore).
     */
    public final int TYPE_FEED = 7;
    public final int TYPE_PROFILE = 5;

    // 用于加载更多
    private int pageNum = 1;
    /**
     * Set while a request is outstanding so repeated LoadMoreVideoEvents do not start parallel
     * requests; cleared in both callbacks.
     */
    private boolean loadingMore = false;
    private boolean hasNext = true;

    /**
     * Source string handed only to the first page fragment created, then cleared in
     * createPageFragment.
     */
    private String extraSource;

    /**
     * Set by a GiftPanelShownEvent so the delayed gift opening does not post a second
     * ShowGiftPanelEvent.
     */
    private boolean giftOpened = false;
    private GiftPanelDelegate giftPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCount++;
        if (LogUtil.isDebug()) {
            Log.d("ktv_video", "VideoContainerFragment onCreate count:" + openCount);
        }
        // Baseline network type for the receiver to compare against.
        netType = NetworkUtil.getNetworkType(getActivity().getApplicationContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //播放背景音乐时 先停止音乐
        KtvOpusGlobalPlayDelegate.getInstance(mActivity).stopPlay();

        // Runs initDelegates first, since the title bar is taken from the title delegate.
        setupTitleBar();

        // Must run before bindViews: it creates pagerAdapter, which bindViews sets on the pager,
        // and does so before any early return.
        loadArguments();

        bindViews(view);

        // showComment may already have created the controller, so it is only created when missing.
        if (playController == null) {
            playController = new com.zaltatro.ktv.android.video.comment.VideoCommentDelegate(this);
            playController.init(view);
        }

        giftPanel = new GiftPanelDelegate(this);
        giftPanel.init(view);
        if (this.getArguments() != null) {
            String source = this.getArguments().getString(KtvIntent.KEY_FROM_SOURCE, "");
            playController.setSource(source);
        }

        // Both delegates are added only after they are initialised with the view.
        addDelegate(playController);
        addDelegate(giftPanel);

        // 不允许锁屏
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setupTitleBar() {
        initDelegates();
        getTitleDelegate().getTitleBar().setBackgroundResource(R.drawable.ktv_video_title_bg);
    }

    private void loadArguments() {
        // Created first so the adapter exists even when the arguments are rejected and the page
        // closes.
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), this);

        // Without a videoList argument there is nothing to show.
        if (this.getArguments() == null || !this.getArguments().containsKey("videoList")) {
            closePage();
            return;
        }

        if (this.getArguments() != null) {
            ArrayList<VideoInfo> coll = getArguments().getParcelableArrayList("videoList");
            // Copied so the placeholder and later pages can be added and removed without changing
            // the argument's list.
            videoList = new ArrayList<>(coll);
            currentIndex = getArguments().getInt("videoIndex", 0);
            containerId = getArguments().getInt("containerId", -1);
            fromType = getArguments().getInt("fromType");
            // Example: currentPage 2 means the caller already holds pages up to 2, so the next
            // request asks for page 3.
            int nextPage = getArguments().getInt("currentPage", 0);
            pageNum = nextPage + 1;
            extraSource = getArguments().getString(KtvIntent.KEY_FROM_SOURCE, "");
            // The placeholder is added before the range check below, so it counts toward
            // videoList.size().
            addEmptyVideoItem();
            scheduleGiftShow();
            scheduleCommentShow();
            initialIndex = currentIndex;
        }

        // Rejects an empty list or a start index past its end, such as index 4 for a list of 3.
        if (com.zaltatro.ktv.framework.common.util.CollectionUtil.isEmpty(videoList) || currentIndex >= videoList.size()) {
            ToastUtil.show(mActivity, "数据出错");
            closePage();
            return;
        }
        reportCurrentPlay();
    }

    /**
     * True only for the feed or profile entry, a non-empty list, and while the server has reported
     * another page.
     */
    protected boolean canLoadMore() {
        return (fromType == TYPE_FEED || fromType == TYPE_PROFILE)
                && com.zaltatro.ktv.framework.common.util.CollectionUtil.isNotEmpty(videoList) && hasNext;
    }

    private void addEmptyVideoItem() {
        // 末尾的空视频作为占位页，滑到该页时触发加载更多
        if (canLoadMore()) {
            VideoInfo info = new VideoInfo();
            videoList.add(info);
        }
    }

    private void reportCurrentPlay() {
        VideoInfo info = getCurrentVideo();
        if (info != null) {
            // Label joins fromType and video id with '#', e.g. "7#123" for video 123 opened from
            // the feed.
            com.zaltatro.ktv.statistics.KtvStatistics.onEvent(mActivity, "ktv_click_video_play", (fromType + "#" + info.getVideoId()));
        }
    }

    /**
     * Builds the alert once and reuses it; its button closes the screen only when at most one
     * video remains.
     */
    private void showDeletedDialog() {
        if (getCurrentVideo() != null) {
            if (deleteDialog == null) {
                deleteDialog = com.zaltatro.ktv.android.common.dialog.KtvDialogUtil
                        .createAlertDialog(mActivity, "视频被主人狠心的删除啦", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (videoList.size() <= 1) {
                                    finish();
                                }
                            }
                        });
            }

            deleteDialog.show();
        }

    }

    private void scheduleGiftShow() {
        // After a 500 ms delay and a login check, opens the gift panel unless a
        // GiftPanelShownEvent already opened it, in which case the flag is just reset.
        if (getArguments().getBoolean("showGift", false)) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    com.zaltatro.ktv.android.common.user.UserLoginUtil.runAfterLogin(mActivity, "VideoContainerFragment.showGiftFromOutside", new Runnable() {

                        @Override
                        public void run() {
                            if (giftOpened) {
                                giftOpened = false;
                            } else {
                                EventBus.getDefault().post(new ShowGiftPanelEvent());
                            }
                        }
                    });
                }

            }, 500);
        }
    }

    public void onEventMainThread(com.zaltatro.ktv.android.video.event.GiftPanelShownEvent event) {
        giftOpened = true;
    }

    private void scheduleCommentShow() {
        // The comment box opens only when the gift panel was not asked for, so showGift wins when
        // both flags are set.
        if (!getArguments().getBoolean("showGift", false) && getArguments().getBoolean("showComment", false)) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Opens the comment box with app type 0 and no parent comment.
                    showComment(0, 0);
                }

            }, 500);
        }
    }

    private void bindViews(View view) {
        containerLayout = (RelativeLayout) view.findViewById(R.id.ktv_video_gift_layout);
        moreButton = (ImageView) view.findViewById(R.id.ktv_video_more);
        moreButton.setOnClickListener(this);
        viewPager = (VerticalViewPager) view.findViewById(R.id.ktv_video_pager);
        // The adapter pulls pages and the page count from this fragment through VideoPageProvider.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex equal to the pager position, which getCurrentVideo and the
                // event handlers read.
                currentIndex = position;
                reportCurrentPlay();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Jumps to the start page without animation.
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        EventBus.getDefault().post(new com.zaltatro.ktv.android.video.event.VideoContainerStartEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied.
        return inflater.inflate(R.layout.ktv_video_container_fragment, null);
    }

    @Override
    public void onFragmentResume() {
        if (LogUtil.isDebug()) {
            Log.d("ktv_video", "parent onFragmentResume");
        }
        super.onFragmentResume();
        // Registers the network receiver and resumes the gift entry.
        resumeChildTasks();

        // Skipped on the first resume so the lifecycle event with code 291 is only posted when
        // returning to this page.
        if (firstResumed) {
            EventBus.getDefault().post(new VideoContainerLifecycleEvent(291).setContainerId(getContainerId()));
        }
        firstResumed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When following the activity lifecycle, the activity's resume also resumes child tasks;
        // receiverRegistered keeps the receiver from being registered twice.
        if (mFollowActivityLifecycle) {
            resumeChildTasks();
        }
    }

    @Override
    public void onFragmentPause() {
        if (LogUtil.isDebug()) {
            Log.d("ktv_video", "parent onFragmentPause");
        }
        super.onFragmentPause();
        // Lifecycle code 292 is posted with the container id before child tasks pause.
        EventBus.getDefault().post(new VideoContainerLifecycleEvent(292).setContainerId(getContainerId()));
        pauseChildTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFollowActivityLifecycle) {
            pauseChildTasks();
        }
    }

    private void resumeChildTasks() {
        registerNetReceiver();
        if (giftEntry != null) {
            giftEntry.resume();
        }
    }

    private void pauseChildTasks() {
        unregisterNetReceiver();
        if (giftEntry != null) {
            giftEntry.pause();
        }
    }

    private void registerNetReceiver() {
        // Created once and reused across register and unregister cycles.
        if (netReceiver == null) {
            netReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    boolean isDdcAvailbale = NetworkUtil.isNetworkAvailable(getActivity()
                            .getApplicationContext());
                    int type = NetworkUtil.getNetworkType(getActivity().getApplicationContext());
                    // Only a change of type is reported: a new type updates netType and posts
                    // availability, while repeat broadcasts of the same type post nothing.
                    if (netType == type) {
                        // 网络类型相同
                    } else {
                        // 网络类型变化，通知网络状态
                        netType = type;
                        EventBus.getDefault().post(new com.zaltatro.ktv.android.video.event.NetworkChangeEvent().setNetAvailable(isDdcAvailbale));
                    }

                    if (TextUtils.equals(action, "com.zaltatro.android.music.playstatechanged")) {

                    }
                }
            };
        }

        // One filter covers the system connectivity action and two app broadcasts.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("com.zaltatro.android.action.net_mode_changed");
            intentFilter.addAction("com.zaltatro.android.music.playstatechanged"); // 音乐播放状态广播
            com.zaltatro.common.broadcast.BroadcastUtil.registerReceiver(netReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterNetReceiver() {
        if (netReceiver != null && receiverRegistered) {
            com.zaltatro.common.broadcast.BroadcastUtil.unregisterReceiver(netReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public Fragment getPageFragment(int pos) {
        // An empty list or out-of-range position yields null instead of throwing.
        if (com.zaltatro.ktv.framework.common.util.CollectionUtil.isEmpty(videoList) || pos < 0 || pos >= videoList.size()) {
            return null;
        }
        return createPageFragment(pos);
    }

    /**
     * Builds a fresh fragment per call: videos with an id above 0 get VideoPlayerFragment,
     * anything else, including the placeholder, gets VideoEmptyPlayerFragment.
     */
    public Fragment createPageFragment(int pos) {
        VideoInfo video = videoList.get(pos);
        Bundle bundle = new Bundle();
        bundle.putInt("keyKtvVideoIndex", pos);
        bundle.putParcelable("keyKtvVideoInfo", video);
        // True only for the page the screen was opened on.
        bundle.putBoolean("isEnterIndex", pos == initialIndex);
        bundle.putString(KtvIntent.KEY_FROM_SOURCE, extraSource);
        // Only the first page created receives the source; later pages get an empty string.
        extraSource = "";
        KtvBaseFragment fragment = null;
        if (video != null && video.getVideoId() > 0) {
            fragment = new VideoPlayerFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new VideoEmptyPlayerFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getPageCount() {
        // Count includes the placeholder when present.
        return com.zaltatro.ktv.framework.common.util.CollectionUtil.isEmpty(videoList) ? 0 : videoList.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ktv_video_more) {
            onMoreClick();
        }
    }

    private void onMoreClick() {
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return;
        }

        // Status 2 gets the deleted toast instead of the menu.
        if (video.getStatus() == 2) {
            // 视频已被删除
            ToastUtil.show(mActivity, "视频已被删除");
        } else {
            // The menu is built once and retargeted at the current video on each click.
            if (moreMenu == null) {
                moreMenu = new VideoMoreMenu(mActivity);
            }
            moreMenu.setVideoInfo(video);
            moreMenu.show(moreButton);
        }
    }

    private VideoInfo getCurrentVideo() {
        return currentIndex >= 0 && currentIndex < videoList.size() ? videoList.get(currentIndex) : null;
    }

    public void onEventMainThread(VideoOperationEvent event) {
        // Ignores events after destroy or when the fragment is no longer alive.
        if (mDestroyed || !isAlive()) {
            return;
        }
        // Code 16 removes the video with the given id and answers with code 18 carrying this
        // container's id; code 19 shows the deleted-video dialog.
        if (event.event == 16) {
            VideoInfo currentVideo = getCurrentVideo();
            int videoId = event.videoId;
            if (currentVideo != null) {
                // Returns the removed position, or -1 when no video has that id.
                int index = removeVideoById(videoId);
                // Last video gone: report and close the screen.
                if (com.zaltatro.ktv.framework.common.util.CollectionUtil.isEmpty(videoList)) {
                    EventBus.getDefault().post(new VideoOperationEvent(18).setVideoId(event.videoId).setContainerId(containerId));
                    finish();
                } else {
                    // Moves to the previous page, clamped to 0. Example: removing index 3 from
                    // five videos leaves four and selects 2; removing index 0, or an id not found
                    // (-1), selects 0.
                    int nextIndex = index - 1;
                    if (nextIndex >= videoList.size()) {
                        nextIndex = 0;
                    }
                    if (nextIndex < 0) {
                        nextIndex = 0;
                    }
                    // The adapter is refreshed before the page is set so the pager sees the
                    // shorter list.
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(nextIndex);
                    EventBus.getDefault().post(new VideoOperationEvent(18).setVideoId(event.videoId).setContainerId(containerId));
                }
            }
        } else if (event.event == 19) {
            showDeletedDialog();
        }
    }

    /**
     * Removes only the first match.
     */
    private int removeVideoById(int videoId) {
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo video = videoList.get(i);
            if (video.getVideoId() == videoId) {
                videoList.remove(i);
                return i;
            }
        }
        return -1;
    }

    public void onEventMainThread(ShowGiftPanelEvent event) {
        if (mDestroyed || !isAlive()) {
            return;
        }
        VideoInfo video = getCurrentVideo();
        if (video != null) {
            if (playbackHelper == null || playbackHelper.getTargetId() != video.getPlayer().getPlayerId()) {
                // Built again when the video's creator differs; only the opus id is updated for
                // later videos of the same creator.
                playbackHelper = new SendGiftHelper(mActivity, video.getVideoId(), video.getPlayer().getPlayerId(), true);
            }
            playbackHelper.setOpusId(video.getVideoId());
            // Type 0 opens the gift panel with the helper's player and opus info; any other type
            // opens the fan ranking.
            if (event.type == 0) {
                playbackHelper.showGiftPanel(playbackHelper.getPlayerInfo(), playbackHelper.getOpusInfo());
            } else {
                playbackHelper.showFansRank();
            }
        }
    }

    public void onEventMainThread(GiftEntryInfoEvent event) {
        if (mDestroyed) {
            return;
        }
        // Repackages the entry info as a ShowGiftEntryEvent, which this class also handles below
        // to show the entry.
        EventBus.getDefault()
                .post(new ShowGiftEntryEvent(event.getFanAuthority(), event.getCacheTime(), event.getFxRoomId(), event.getPreId()));
    }

    public void onEventMainThread(FanLevelEvent event) {
        if (mDestroyed) {
            return;
        }
        // Applied only when the event carries level info and the gift panel exists.
        if (giftPanel != null && event != null && event.hasLevelInfo()) {
            giftPanel.setFanLevel(event.levelInfo.currLevel);
        }
    }

    public void onEventMainThread(ShowGiftEntryEvent event) {
        if (mDestroyed) {
            return;
        }
        showGiftEntry(event.fanAuthority, event.cacheTime, event.fxRoomId, event.preId);
    }

    public void onEventMainThread(VideoCommentEvent event) {
        if (mDestroyed) {
            return;
        }
        // Only code 291 opens the comment box, passing the app type and reply target from the
        // event.
        if (event.event == 291) {
            showComment(event.appType, event.parentCommentId);
        }
    }

    private void showGiftEntry(int fanAuthority, int cacheTime,
                               String fxRoomId, int preId) {
        // Created on first show and attached to containerLayout; pause and resume reach it only
        // once it exists.
        if (giftEntry == null) {
            giftEntry = new GiftEntryHelper(mActivity, containerLayout, getPageSource());
        }
        // The helper takes the room id before the cache time, unlike this method's parameter
        // order.
        giftEntry.showEntry(fanAuthority, fxRoomId, cacheTime, preId);
    }

    private void showComment(int appType, long parentCommentId) {
        if (mDestroyed || !isAlive()) {
            return;
        }
        VideoInfo video = getCurrentVideo();
        if (video != null) {
            // Rebuilt against the current view when onDestroyView released it or it was never
            // created.
            if (playController == null) {
                playController = new com.zaltatro.ktv.android.video.comment.VideoCommentDelegate(this);
                playController.init(getView());
            }
            // Every field is set before show so the box targets the current video.
            playController.setParentCommentId(parentCommentId);
            playController.setAppType(appType);
            playController.setVideoInfo(video);
            playController.setHint(getResources().getString(R.string.ktv_video_comment_hint));
            playController.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the increment in onCreate.
        openCount--;
        unregisterNetReceiver();
        if (playController != null) {
            playController.dismiss();
            // Dismissed before release, then dropped so showComment can build a new one.
            playController.release();
            playController = null;
        }
        if (giftEntry != null) {
            giftEntry.release();
            giftEntry = null;
        }
        // Undoes the keep-screen-on flag added in onViewCreated.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onInitSoftInputMode() {
        Activity activity = getActivity();
        if (activity != null) {
            // The keyboard neither resizes nor pans the layout and stays hidden on entry.
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Posted by the placeholder page when it becomes visible.
     */
    public void onEventMainThread(LoadMoreVideoEvent event) {
        if (mDestroyed) {
            return;
        }

        loadMoreVideos();
    }

    private void loadMoreVideos() {
        // Does nothing when paging is not allowed or a request is already running.
        if (canLoadMore() && !loadingMore) {
            loadingMore = true;
            com.zaltatro.ktv.android.protocol.video.VideoListProtocol helper = new com.zaltatro.ktv.android.protocol.video.VideoListProtocol(mActivity);
            com.zaltatro.ktv.android.protocol.video.VideoListProtocol.Callback listener = new com.zaltatro.ktv.android.protocol.video.VideoListProtocol.Callback() {
                @Override
                public void onSuccess(VideoList item) {
                    loadingMore = false;
                    // A null or empty page is treated as the end of the list.
                    if (item != null && !com.zaltatro.ktv.framework.common.util.CollectionUtil.isEmpty(item.getVideoList())) {
                        handleVideoList(item);
                    } else {
                        onNoMoreVideos();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, com.zaltatro.ktv.android.protocol.base.ProtocolError p) {
                    loadingMore = false;
                    // Failure only shows the server message; hasNext and pageNum stay as they
                    // were, so a later event can request the same page again.
                    ToastUtil.show(KGCommonApplication.getContext(),msg);
                }
            };

            // Requests page pageNum with 20 items per page.
            helper.request(pageNum, 20, listener);
        }
    }

    private void onNoMoreVideos() {
        ToastUtil.show(KGCommonApplication.getContext(), "你已经看完当前所有内容");
        // Drops the trailing placeholder, recognised by video id 0, so no loading page remains
        // once nothing more can load.
        if (videoList.get(videoList.size() - 1).getVideoId() == 0) {
            videoList.remove(videoList.size() - 1);
        }
        pagerAdapter.notifyDataSetChanged();
        // Reapplies the current page after the refresh.
        viewPager.setCurrentItem(currentIndex);

        // Stops further loads through canLoadMore; pageNum goes back to 1.
        hasNext = false;
        pageNum = 1;
    }

    private void handleVideoList(VideoList item) {
        // Set before appending, since appendVideos drops the placeholder when this is false.
        hasNext = item.getIsNext() == 1;

        List<VideoInfo> list = item.getVideoList();
        // Feed results are deduplicated first, profile results are appended as they are, and other
        // types add nothing.
        if (fromType == TYPE_FEED) {
            filterDuplicates(list);
        } else if (fromType == TYPE_PROFILE) {
            appendVideos(list);
        }

        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);

        // Advances only when another page exists; e.g. page 3 returned with isNext 1 makes the
        // next request page 4.
        if (hasNext) {
            pageNum++;
        }
    }

    private void filterDuplicates(List<VideoInfo> list) {
        // 加载第一页时，去掉列表中已有的视频
        if (pageNum == 1) {
            for (Iterator<VideoInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                VideoInfo info = iterator.next();
                for (int i = 0; i < videoList.size(); i++) {
                    VideoInfo self = videoList.get(i);
                    if (info.getVideoId() == self.getVideoId()) {
                        iterator.remove();
                    }
                }
            }
        }
        appendVideos(list);
    }

    private void appendVideos(List<VideoInfo> list) {
        // Inserts before the placeholder so it stays last. Example: [A, B, P] plus [C, D] gives
        // [A, B, C, D, P], or [A, B, C, D] when no next page exists.
        if (videoList.get(videoList.size() - 1).getVideoId() == 0) {
            videoList.addAll(videoList.size() - 1, list);
            if (!hasNext) {
                videoList.remove(videoList.size() - 1);
            }
        } else {
            videoList.addAll(list);
        }
    }

    public int getFromType() {
        return fromType;
    }

}
