/*
 * Shows one topic's header (cover image, title, opus and listen counts, intro) above two tabbed
 * lists of TopicDetailListFragment, "hot" and "newest", inside a KtvScrollableLayout that scrolls
 * the header up under the title bar. talkId and talkName start from the fragment arguments and are
 * overwritten when a TopicInfoEvent supplies the topic details. Scroll position switches the title
 * bar between a transparent mode, where the header shows through, and a normal bar with title and
 * divider. The sing button copies the topic into the static currentTalkId and currentTalkName
 * before opening either the guide dialog or the song page.
 */
package com.zaltatro.ktv.android.topic.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.dto.sing.topic.TopicOpusInfo;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.activity.SafeClickListener;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout.OnScrollListener;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper.ScrollableContainer;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.topic.dialog.TopicGuideDialog;
import com.zaltatro.ktv.android.topic.event.TopicInfoEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.utils.NumberFormatUtils;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;

/**
 * 话题详情
 */
@ModuleVersion(id = 273792157)
public class TopicDetailFragment extends KtvSwipeFragmentContainer {

    private KtvScrollableLayout scrollableLayout;
    private ImageView talkImageView;
    private TextView talkTitleView;
    private TextView opusCountView;
    private TextView listenCountView;
    private TextView introView;
    private TextView ksongButton;
    /**
     * Static fields, so they outlive this fragment and hold the topic from the most recent
     * sing-button click.
     */
    public static int currentTalkId = 0;
    public static String currentTalkName = "";
    private int talkId;
    private String talkName;

    private ViewTreeObserverRegister layoutObserver;
    private View titleBackgroundView;
    private View talkInfoView;

    private int skinTitleColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_topic_detail_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinTitleColor = SkinManager.getInstance().getColor("skin_title", AppResources.color.ktv_title_default);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to 0 and an empty string. Without any arguments both fields
            // keep their defaults.
            talkId = bundle.getInt("talkId", 0);
            talkName = bundle.getString("talkName", "");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    private void initViews(View view) {
        initTitleBar();
        titleBackgroundView = view.findViewById(AppResources.id.common_title_bar);
        // The background is removed so the header image shows behind the title bar. The scroll
        // listener keeps it removed near the top and calls update() once the header scrolls past
        // half.
        titleBackgroundView.setBackgroundDrawable(null);
        initTalkInfo(view);

        scrollableLayout = (KtvScrollableLayout) view.findViewById(AppResources.id.ktv_topic_scrollable_layout);
        // The current tab's list is bound only if the helper has no scrollable view yet;
        // onTabChanged rebinds it when tabs switch.
        if (scrollableLayout != null && scrollableLayout.getHelper() != null
                && !scrollableLayout.getHelper().hasScrollableView()) {
            if (getCurrentFragment() instanceof ScrollableContainer) {
                ScrollableContainer scrollableContainer =
                        (ScrollableContainer) getCurrentFragment();
                scrollableLayout.getHelper().setCurrentScrollableContainer(scrollableContainer);
            }
        }
        final View coverView = talkInfoView.findViewById(AppResources.id.ktv_topic_cover);
        final View headerView = talkInfoView.findViewById(AppResources.id.ktv_topic_header);
        layoutObserver = new ViewTreeObserverRegister();
        // Runs on each layout pass. It sizes the cover and image to the header height and sets the
        // collapse distance to the header height minus the title bar height: a 600 px header under
        // a 150 px bar gives 450 for both max and measure Y.
        layoutObserver.observe(headerView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, headerView.getHeight());
                coverView.setLayoutParams(lp);
                talkImageView.setLayoutParams(lp);
                scrollableLayout.setMaxY(headerView.getHeight() -
                        titleBackgroundView.getHeight());
                scrollableLayout.setMeasureY(headerView.getHeight() -
                        titleBackgroundView.getHeight());
            }
        });

    }

    private void initTitleBar() {
        getTitleBar().setTitle(talkName);
        getTitleBar().setRightText("更多话题");
        getTitleBar().showRightView();
        // The title text stays hidden while the header is visible and is shown by the scroll
        // listener.
        getTitleBar().getTitleView().setVisibility(View.INVISIBLE);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvStatistics.trackEvent(context, "ktv_topic_click_more");
                startFragment(TopicCenterFragment.class, null);
            }
        });

        getTitleBar().setDividerVisible(false);
    }

    private void initTalkInfo(View view) {
        talkInfoView = view.findViewById(AppResources.id.ktv_topic_info);
        talkTitleView = (TextView) talkInfoView.findViewById(AppResources.id.ktv_topic_title);
        opusCountView = (TextView) talkInfoView.findViewById(AppResources.id.ktv_topic_opus_count);
        listenCountView = (TextView) talkInfoView.findViewById(AppResources.id.ktv_topic_listen_count);
        introView = (TextView) talkInfoView.findViewById(AppResources.id.ktv_topic_intro);
        ksongButton = (TextView) talkInfoView.findViewById(AppResources.id.ktv_topic_ksong);
        talkImageView = (ImageViewCompat) talkInfoView.findViewById(AppResources.id.ktv_topic_image);

        // Placeholder counts of "0" stay until updateTalkInfo fills in real values.
        opusCountView.setText(getString(AppResources.string.ktv_topic_opus_count, "0"));
        listenCountView.setText(getString(AppResources.string.ktv_topic_listen_count, "0"));
    }

    private void initListeners() {
        scrollableLayout.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY, int canScrolledMaxY) {
                if (titleBackgroundView != null && talkInfoView != null) {
                    // Transparent mode holds while the scroll is at most half of maxY and the info
                    // view is shown: with maxY 450, it holds up to currentY 225.
                    if (currentY <= maxY / 2 && talkInfoView.isShown()) {
                        getTitleBar().setDividerVisible(false);
                        titleBackgroundView.setBackgroundDrawable(null);
                        getTitleBar().getTitleView().setVisibility(View.INVISIBLE);
                    } else {
                        getTitleBar().getTitleView().setVisibility(View.VISIBLE);
                        getTitleBar().update();
                        getTitleBar().setDividerVisible(true);
                    }
                }
            }

            @Override
            public void onAction(MotionEvent event, int scrollY, int maxY, int canScrolledMaxY) {
            }
        });
        ksongButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                KtvStatistics.trackEventWithValue(context, "ktv_topic_click_ksong", "1#" + talkId);
                // The count is re-read from SharedPrefs on every click, so it carries across
                // fragment instances.
                dialogShownCount = SharedPrefs.getInt(dialogTimesKey, 0);
                // Set before branching, so both the dialog path and the song-page path run with
                // these values in place.
                currentTalkId = talkId;
                currentTalkName = talkName;
                // 前三次点击先弹出引导对话框，之后直接进入点歌页
                if (dialogShownCount < 3) {
                    // The new count is stored at once. A stored value of 2 shows the dialog and
                    // saves 3, and every later click goes straight to SongMainFragment.
                    dialogShownCount++;
                    SharedPrefs.putInt(dialogTimesKey, dialogShownCount);
                    new TopicGuideDialog(context, talkName).show();
                } else {
                    startFragment(SongMainFragment.class, null);
                }
            }
        });
    }

    /**
     * SharedPrefs key for how many times the guide dialog has been shown.
     */
    public final String dialogTimesKey = "SHOW_TOPIC_DIALOG_TIMES";
    private int dialogShownCount;

    /**
     * Both tabs use the same fragment class and differ only in sort type: 0 for hot, 1 for newest.
     * The screen opens on the newest tab at index 1.
     */
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(AppResources.id.ktv_topic_tabs, AppResources.id.ktv_topic_pages);
        addTab("热门", TopicDetailListFragment.class, buildTabArguments(0));
        addTab("最新", TopicDetailListFragment.class, buildTabArguments(1));
        setCurrentTabIndex(1);
    }

    /**
     * Copies the current talkId and talkName into a new Bundle, so later changes to those fields
     * do not reach tabs already built.
     */
    public Bundle buildTabArguments(int sortType) {
        Bundle args = new Bundle();
        args.putInt("talkId", talkId);
        args.putString("talkName", talkName);
        args.putInt(KtvIntent.SORT_TYPE, sortType);
        return args;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    private Dialog notExistDialog;

    public void showTalkNotExistDialog() {
        // The dialog is created only once; later calls do nothing. Its button dismisses it and
        // finishes this screen.
        if (notExistDialog == null) {
            notExistDialog = DialogHelper.showMessageDialog(context, "该话题已不存在", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TopicInfoEvent event) {
        // Events are ignored while the fragment is not visible to the user or when they carry no
        // topic info.
        if (getUserVisibleHint() && event.topicInfo != null) {
            updateTalkInfo(event.topicInfo);
        }
    }

    private void updateTalkInfo(TopicOpusInfo talkInfo) {
        // An id of 0 together with an empty title is treated as a topic that no longer exists. The
        // dialog is shown, and the fields below are still filled.
        if (talkInfo.getTalkId() == 0 && TextUtils.isEmpty(talkInfo.getTalkTitle())) {
            showTalkNotExistDialog();
        }
        getTitleBar().getTitleView().setText(talkInfo.getTalkTitle());
        talkTitleView.setText(talkInfo.getTalkTitle());
        opusCountView.setText(getString(AppResources.string.ktv_topic_opus_count,
                NumberFormatUtils.formatCount(talkInfo.getOpusNum())));
        listenCountView.setText(getString(AppResources.string.ktv_topic_listen_count,
                NumberFormatUtils.formatCount(talkInfo.getListenNum())));
        Glide.with(this).load(ImageUrlUtils.getImageUrl(talkInfo.getTalkImg())).into(talkImageView);
        introView.setText(talkInfo.getTalkIntroduction());
        // After this, sing clicks and statistics use the values from the event instead of the
        // arguments.
        talkId = talkInfo.getTalkId();
        talkName = talkInfo.getTalkTitle();
    }


    /**
     * Uses the same keys that onCreate reads back.
     */
    public static Bundle buildArguments(int talkId, String talkName) {
        Bundle bundle = new Bundle();
        bundle.putInt("talkId", talkId);
        bundle.putString("talkName", talkName);
        return bundle;
    }

    @Override
    public void onTabChanged(int newPosition) {
        // Compared before super.onTabChanged runs. When the position equals the tab already
        // current, the rebinding below is skipped.
        boolean fromClick = currentTabIndex != newPosition;

        super.onTabChanged(newPosition);
        if (fromClick) {
            if (getCurrentFragment() instanceof ScrollableContainer && scrollableLayout != null) {
                ScrollableContainer scrollableContainer = (ScrollableContainer) getCurrentFragment();
                // Points the scrollable layout at the newly selected tab's list, so header
                // scrolling follows that list.
                scrollableLayout.getHelper().setCurrentScrollableContainer(scrollableContainer);
            }
        }
        if (newPosition == 0) {
            KtvStatistics.trackEventWithValue(context, "ktv_topic_click_topic_hot", "1#" + talkId);
        } else if (newPosition == 1) {
            KtvStatistics.trackEventWithValue(context, "ktv_topic_click_topic_new", "1#" + talkId);
        }
    }

    @Override
    protected void onTabPageChanged(int position) {
        super.onTabPageChanged(position);
        if (scrollableLayout != null) {
            // Each page change scrolls back to the top, which shows the full header again.
            scrollableLayout.scrollTo(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout listener is released only here, in onDestroy, not in onDestroyView.
        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }
        // A dialog still on screen is dismissed so it does not stay attached after the fragment is
        // gone.
        if (notExistDialog != null && notExistDialog.isShowing()) {
            notExistDialog.dismiss();
        }
    }
}
