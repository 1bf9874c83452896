/*
 * Shows a video topic's page: a header with cover, blurred backdrop, title, creator, intro and
 * post count, above a pull-to-refresh grid of the topic's videos. Data arrives page by page from
 * VideoTopicProtocol. loadData sends talkId, the lastVideoId cursor and a page size of 18, and
 * each response reaches handleTopicResult through the subscription made in onFragmentFirstStart.
 * The loading flag is set before each request and cleared when a result or error arrives, which
 * keeps pull-down, pull-up and retry from overlapping. lastVideoId both selects the page and
 * decides whether a response replaces or extends the grid. Scrolling the outer layout brings the
 * title bar back, and a VideoEvent can remove a video from the grid.
 */
package com.zaltatro.ktv.android.video.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.glide.BlurTransformation;
import com.zaltatro.glide.RoundedCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.result.ApiResult;
import com.zaltatro.ktv.android.common.helper.ImageUrlHelper;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.protocol.topic.VideoTopicProtocol;
import com.zaltatro.ktv.android.share.ShareInfoBuilder;
import com.zaltatro.ktv.android.share.widget.KtvShareDialog;
import com.zaltatro.ktv.android.video.adapter.VideoGridAdapter;
import com.zaltatro.ktv.android.video.event.VideoEvent;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.statistics.StatisticsHelper;
import com.zaltatro.ktv.helper.click.FastClickChecker;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Fragment state lives in fields shared by the listeners below; the view fields are set in
 * initViews and initHeaderView, so they are non-null only after onViewCreated.
 */
@ModuleVersion(id = 421142839)
public class VideoTopicDetailFragment extends KtvBaseTitleFragment {

    private View shareButton;
    private EmptyLayout emptyLayout;

    private VideoTopicProtocol topicProtocol;

    /**
     * Topic id read from the "talkId" argument, 0 if absent; updateHeader later replaces it with
     * the id the server returns, and later requests use that value.
     */
    private int talkId;
    private VideoTopicInfo topicInfo;
    /**
     * Page size sent with every request; a response with exactly this many videos enables
     * load-more, and a shorter one marks the list finished.
     */
    private final int pageSize = 18;

    private VideoGridAdapter videoAdapter;

    /**
     * True from when a request is sent until handleTopicResult or the subscription's error action
     * runs; refresh, load-more and retry return early while it is set.
     */
    private boolean loading = false;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last video shown,
     * so the next request continues after it. isFirstPage and handleTopicInfo read it to choose
     * between replacing and appending.
     */
    private long lastVideoId;

    private KtvScrollableLayout scrollableLayout;
    private KtvPTRGridListView videoGridView;
    private View headerView;
    private TextView introText;
    private TextView videoCountText;
    private TextView creatorText;
    private ImageView coverImage;
    private TextView titleText;
    private ImageView backgroundImage;

    private int skinColor;
    private ImageView recordButton;
    private View titleBarView;

    /**
     * Created on the first call to showTopicNotExistDialog and kept, so repeated calls never stack
     * a second dialog.
     */
    private Dialog notExistDialog;

    /**
     * Holds the header layout listener so onDestroyView can unregister it.
     */
    private ViewTreeObserverRegister layoutObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinColor = SkinManager.getInstance().getColor(SkinColorType.PRIMARY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ktv_fragment_video_topic_detail, null);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Used for the statistics event only when there are no arguments; with arguments but no
        // "fromType" key the value becomes 0.
        int fromType = 1;
        if (getArguments() != null) {
            talkId = getArguments().getInt("talkId", 0);
            fromType = getArguments().getInt("fromType", 0);
        }
        // The label joins source and topic, e.g. fromType 2 and talkId 55 give "2#55".
        StatisticsHelper.onEvent(context, "ktv_click_video_topic", fromType + "#" + talkId);
        // initListeners uses the views and emptyLayout created by initViews, so this order must
        // hold.
        initViews(root);
        initListeners();

        // Starting at 0 makes the first response a first page. This first request sets the
        // loading flag, so a pull made before it returns is ignored.
        lastVideoId = 0;
        loading = true;
        loadData();
    }

    private void initViews(View parent) {
        initTitle();
        initHeaderView(parent);

        // The title bar starts transparent with its title hidden, so the header art shows through
        // until the scroll listener restores them.
        getTitleDelegate().setBackgroundVisible(false);
        titleBarView = parent.findViewById(R.id.ktv_title_bar);
        titleBarView.setBackgroundDrawable(null);

        videoGridView = (KtvPTRGridListView) parent.findViewById(R.id.ktv_main_list);
        shareButton = parent.findViewById(R.id.share);
        recordButton = (ImageView) parent.findViewById(R.id.ktv_video_record);

        scrollableLayout = (KtvScrollableLayout) parent.findViewById(R.id.ktv_video_detail_root);
        // Registers the grid's inner list as the child whose scrolling the outer scrollable layout
        // coordinates with.
        scrollableLayout.getHelper().setCurrentScrollableContainer(
                videoGridView.getRefreshableView());

        // Attached to the inner grid, it shows a loading state until the first response arrives.
        emptyLayout = new EmptyLayout(context, videoGridView.getRefreshableView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        emptyLayout.showLoading();
        videoAdapter = new VideoGridAdapter(context);
        videoGridView.getRefreshableView().setVerticalScrollBarEnabled(false);
        videoGridView.setSelection(0);
        videoGridView.setLoadMoreEnable(false);
        // Pulling stays disabled until a page with videos arrives; handleTopicInfo then switches
        // to PULL_FROM_START.
        videoGridView.setMode(Mode.DISABLED);
        videoGridView.setAdapterByDisPlayMode(videoAdapter, 1);
        videoGridView.getRefreshableView().setSelection(0);
        videoGridView.setScrollingWhileRefreshingEnabled(true);
        videoGridView.setLoadMoreEnable(true);

        layoutObserver = new ViewTreeObserverRegister();
        // Runs on every global layout of the header. The outer layout may scroll by the header
        // height minus the title bar height, e.g. 600 - 150 = 450 px, which leaves the title bar
        // over the collapsed header.
        layoutObserver.observe(headerView, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                scrollableLayout.setMaxY(headerView.getHeight()
                        - titleBarView.getHeight());
                scrollableLayout.setMeasureY(headerView.getHeight()
                        - titleBarView.getHeight());
            }
        });

        // The record button appears only when the record switch equals 1.
        if (VideoRecordHelper.getRecordSwitch() == 1) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs topicInfo, which is set only once a response arrives, and drops taps
                // within 500 ms of the previous one.
                if (topicInfo == null || FastClickChecker.isFastClick(500)) {
                    return;
                }
                StatisticsHelper.onEvent(context, "ktv_click_video_recording", "3");
                VideoRecordHelper.startRecord(context, topicInfo.getTalkId(), topicInfo.getTalkTitle());
            }
        });

        scrollableLayout.setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY, int deltaY) {
                if (titleBarView != null && headerView != null) {
                    // Example: with maxY 450 the bar stays transparent and untitled up to currentY
                    // 225; beyond that, or when the header is not shown, the title and bar
                    // background come back.
                    if (currentY <= maxY / 2 && headerView.isShown()) {
                        getTitleDelegate().setBackgroundVisible(false);
                        titleBarView.setBackgroundDrawable(null);
                        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
                    } else {
                        getTitleDelegate().getTitleView().setVisibility(View.VISIBLE);
                        getTitleDelegate().restoreBackground();
                        getTitleDelegate().setBackgroundVisible(true);
                    }
                }
            }

            @Override
            public void onAction(MotionEvent event, int currentY, int maxY,
                                 int moveHeight) {
            }
        });

        videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvGridListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                // When offline, the refresh spinner is closed at once and the cursor is left
                // unchanged.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showError(context, getString(R.string.ktv_commom_net_error_prompt));
                    videoGridView.onRefreshComplete();
                    return;
                }
                if (loading) return;
                loading = true;
                // Resetting the cursor to 0 makes the response replace the grid contents and
                // redraw the header.
                lastVideoId = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvGridListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showError(context, getString(R.string.ktv_commom_net_error_prompt));
                    return;
                }
                if (loading) return;
                loading = true;
                // Keeps lastVideoId, so the request continues after the last video shown.
                loadData();
            }

        });

        videoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide loads pause while the grid flings and resume on idle or touch scroll, so
                // images are fetched only for cells that settle on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(VideoTopicDetailFragment.this).pauseRequests();
                } else {
                    Glide.with(VideoTopicDetailFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        videoGridView.getRefreshableView()
                .setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Taps within 700 ms of the previous one are dropped.
                        if (!FastClickChecker.isFastClick(700)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("videoIndex", position);
                            // Passes the whole loaded list plus the tapped index; the cast needs
                            // getItems to return an ArrayList at runtime, otherwise it throws
                            // ClassCastException.
                            bundle.putParcelableArrayList("videoList",
                                    (ArrayList<? extends android.os.Parcelable>) videoAdapter.getItems());
                            // The container id lets a VideoEvent sent later from the opened page
                            // be matched back to this fragment in onEventMainThread.
                            bundle.putInt("containerId", getContainerId());
                            bundle.putInt("fromType", 6);
                            FragmentNavigator.startFragment(VideoContainerFragment.class, bundle);
                        }
                    }
                });

        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showError(context, getString(R.string.ktv_commom_net_error_prompt));
                    return;
                }
                // The loading view is shown before the loading check, so a tap during a pending
                // request shows loading and then waits for that request's result.
                emptyLayout.showLoading();
                if (loading)
                    return;
                loading = true;
                lastVideoId = 0;
                loadData();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareTopic();
            }
        });

    }

    private void shareTopic() {
        // Does nothing until topic info has loaded.
        if (topicInfo != null) {

            Initiator initiator = Initiator.fromPageKey(getPageKey());

            KtvShareDialog shareDialog = null;

            shareDialog = new KtvShareDialog(context, 4, 30, null);

            shareDialog.setExtraItemsVisible(false);

            shareDialog.setShareInfo(ShareInfoBuilder.buildTopicShare(context, topicInfo));

            shareDialog.show(getActivity(), initiator);

        }
    }

    private void loadData() {
        // Created lazily here and in onFragmentFirstStart, so whichever runs first makes the
        // single instance both of them use.
        if (topicProtocol == null)
            topicProtocol = new VideoTopicProtocol(this);

        topicProtocol.request(talkId, lastVideoId, pageSize);
    }

    private void initTitle() {
        initDelegates();
        getTitleDelegate().getTitleView().setVisibility(View.INVISIBLE);
    }

    private void initHeaderView(View parentActivity) {
        headerView = parentActivity.findViewById(R.id.ktv_video_detail_header);
        introText = (TextView) headerView
                .findViewById(R.id.ktv_video_top_topic_intro);
        videoCountText = (TextView) headerView
                .findViewById(R.id.ktv_video_topic_count);
        creatorText = (TextView) headerView
                .findViewById(R.id.ktv_video_topic_creator);
        coverImage = (ImageView) headerView
                .findViewById(R.id.ktv_video_topic_cover);
        titleText = (TextView) headerView.findViewById(R.id.ktv_video_topic_title);
        backgroundImage = (ImageViewCompat) headerView
                .findViewById(R.id.ktv_video_dynamic_top_bg);
        // Shows a zero count until updateHeader fills in the real number.
        videoCountText.setText(getString(R.string.ktv_video_topic_post_count, "0"));
        // Semi-transparent black backdrop until the blurred cover arrives.
        backgroundImage.setBackgroundColor(Color.parseColor("#80000000"));
    }

    @Override
    public void scrollToTop() {
        if (this.videoGridView != null) {
            if ((this.videoGridView.getRefreshableView() != null) && (!this.videoAdapter.isEmpty()))
                this.videoGridView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (topicProtocol == null) {
            topicProtocol = new VideoTopicProtocol(this);
        }
        // The success action routes each result to handleTopicResult; the error action only clears
        // loading and logs, so the views keep their current state.
        topicProtocol.subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                VideoTopicDetailFragment.this.handleTopicResult(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loading = false;
                CacheUtils.log("TopicDetailModel:" + throwable.getMessage());
            }
        });
    }

    public void showTopicNotExistDialog() {
        if (notExistDialog == null) {
            // The dialog's button closes it and finishes the page.
            notExistDialog = DialogHelper.showTipDialog(context, "该话题已不存在", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    private void handleTopicResult(ApiResult result) {
        // Cleared first, so a new pull is accepted however this result is handled.
        loading = false;
        if (result.getData() == null) {
            //第一次拉取且失败的话，弹框提示、点击退出返回
            if (isFirstPage()) {
                if (result.getStatus() == ApiResult.STATUS_SUCCESS) {
                    showTopicNotExistDialog();
                }
            }
        }
        // A non-success status or data that is not a VideoTopicInfo goes to handleLoadFailed; null
        // data fails this test too, so a first-page success with no data shows the dialog and the
        // error state.
        if (result.getStatus() != ApiResult.STATUS_SUCCESS
                || !(result.getData() instanceof VideoTopicInfo)) {
            handleLoadFailed(result.getMessage());
        } else {
            // A success carrying CODE_PROMPT still loads its data, but first shows its message as
            // a toast, or a default text when the message is empty.
            if (result.getCode() == ApiResult.CODE_PROMPT) {
                if (TextUtils.isEmpty(result.getMessage())) {
                    result.setMessage(getString(R.string.ktv_commom_get_data_failed));
                }
                ToastUtils.show(context, result.getMessage());
            }
            VideoTopicInfo topicInfo = (VideoTopicInfo) result.getData();
            handleTopicInfo(topicInfo);
        }
    }

    private void handleLoadFailed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.ktv_commom_get_data_failed);
        }
        ToastUtils.show(context, msg);
        // Closes the refresh, stops load-more and disables pulling; the error view appears only
        // when nothing is loaded, so videos already shown stay visible.
        emptyLayout.hideAllView();
        videoGridView.onRefreshComplete();
        videoGridView.setLoadMoreEnable(false);
        videoGridView.loadFinish(true);
        videoGridView.setMode(Mode.DISABLED);

        if (videoAdapter != null && videoAdapter.isEmpty()) {
            emptyLayout.showError();
        }
    }

    private void updateHeader(VideoTopicInfo topicInfo) {
        // An id of 0 with an empty title counts as a missing topic; the header below is still
        // filled in.
        if (topicInfo.getTalkId() == 0 && TextUtils.isEmpty(topicInfo.getTalkTitle())) {
            showTopicNotExistDialog();
        }

        getTitleDelegate().getTitleView().setText(topicInfo.getTalkTitle());

        titleText.setText(topicInfo.getTalkTitle());
        videoCountText.setText(getString(R.string.ktv_video_topic_post_count,
                NumberFormatUtils.formatCount(topicInfo.getVideoNum())));

        creatorText.setText(topicInfo.getTalkCreator() + "  ");
        // The cover loads at high priority with rounded corners.
        Glide.with(VideoTopicDetailFragment.this)
                .load(ImageUrlHelper.getFullUrl(topicInfo.getTalkImg()))
                .priority(com.bumptech.glide.Priority.HIGH)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornerTransformation(getActivity())})
                .into(coverImage);
        // The same image becomes the header backdrop, sized to screen width by 375 dp and blurred;
        // placeholder and error both keep the semi-transparent black.
        Glide.with(VideoTopicDetailFragment.this)
                .load(ImageUrlHelper.getFullUrl(topicInfo.getTalkImg()))
                .placeholder(new ColorDrawable(Color.parseColor("#80000000")))
                .error(new ColorDrawable(Color.parseColor("#80000000")))
                .override(DisplayUtils.getScreenWidth(context), DisplayUtils.dip2px(context, 375.0f))
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                        (com.bumptech.glide.load.resource.bitmap.BitmapTransformation) new BlurTransformation(getActivity(), 20, 0).setRecycle(false)})
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        // A 0.5 dim filter darkens the blurred image before it replaces the
                        // backdrop.
                        resource.setColorFilter(DisplayUtils.getDimColorFilter(0.5f));
                        backgroundImage.setImageDrawable(resource);
                    }
                });
        introText.setText(topicInfo.getTalkIntroduction());
        // Replaces the requested id with the server's, which later requests then send.
        talkId = topicInfo.getTalkId();
    }

    private void handleTopicInfo(VideoTopicInfo topicInfo) {
        emptyLayout.hideAllView();
        videoGridView.onRefreshComplete();
        // Stored even when null, which makes record and share do nothing until a later response
        // sets it.
        this.topicInfo = topicInfo;
        if (topicInfo != null) {
            // The header is redrawn only for a first page, not on load-more.
            if (lastVideoId == 0) {
                updateHeader(topicInfo);
            }
        }
        if (topicInfo == null
                || CollectionUtils.isEmpty(topicInfo.getVideoList())) {
            videoGridView.setLoadMoreEnable(false);
            videoGridView.loadFinish(true);

            // The empty message shows only if no earlier page is in the grid; when videos are
            // already loaded, an empty page just ends load-more.
            if (videoAdapter != null && videoAdapter.isEmpty()) {
                videoGridView.setMode(Mode.DISABLED);
                emptyLayout.setEmptyMessage("暂无话题动态");
                emptyLayout.showEmpty();
            }

            return;
        }

        List<VideoInfo> tempList = topicInfo.getVideoList();
        // Example: 18 videos enable load-more and leave the list open; 7 videos disable it and
        // mark the list finished.
        videoGridView.setLoadMoreEnable(tempList.size() == pageSize);
        videoGridView.loadFinish(tempList.size() < pageSize);
        videoGridView.setMode(Mode.PULL_FROM_START);
        if (isFirstPage()) {
            videoAdapter.setList(tempList);
        } else {
            videoAdapter.addData(tempList);
        }

        // Advances the cursor to this page's last video; it must come after the isFirstPage check
        // above, which reads the old value.
        lastVideoId = tempList.get(tempList.size() - 1).getVideoId();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private boolean isFirstPage() {
        return lastVideoId == 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request so no result reaches the torn-down views.
        if (topicProtocol != null) topicProtocol.cancel();
        if (videoGridView != null) videoGridView.setOnScrollListener(null);

        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }

        if (notExistDialog != null && notExistDialog.isShowing()) {
            notExistDialog.dismiss();
        }
    }

    public void onEventMainThread(VideoEvent event) {
        // isAlive stops events that arrive after the fragment is gone from touching its views.
        if (event == null || !isAlive()) {
            return;
        }
        // Only event code 18, and only when it carries this fragment's container id, removes a
        // video.
        if (event.event == 18 && event.containerId == getContainerId()) {
            if (videoAdapter != null) {
                removeVideo(event.videoId);
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void removeVideo(int videoId) {
        List<VideoInfo> videoList = videoAdapter.getItems();
        for (VideoInfo video : videoList) {
            // Removes only the first video with a matching id; breaking right after remove stops
            // the for-each from advancing its iterator, which would throw
            // ConcurrentModificationException.
            if (video != null && video.getVideoId() == videoId) {
                videoList.remove(video);
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoGridView != null && videoGridView.getRefreshableView() != null) {
            // Marks the grid as changed by the configuration, then asks the adapter to redraw.
            videoGridView.getRefreshableView().setConfigChange(true);
        }
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }
}
