/*
 * Drives the header of a match page. The constructor binds every header view once and creates the
 * helper delegates; after that, each updateMatchInfo call recomputes the remaining places and
 * shows either the immunity counter or the vote-count scroller. It then picks one of four layouts:
 * running state 1, state 2, a full quota with no immunity, or a deadline countdown. setBanners
 * builds the looping banner adapter on the first non-null list and afterwards only swaps its data.
 * The class owns the countdown timer: when it finishes it switches matchInfo to state 2, posts a
 * MatchStatusEvent and re-runs updateMatchInfo, so matchInfo must be set before any countdown
 * starts. release stops the pager, the timer and the song delegate.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.widget.SkinButtonNewStrokeView;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigUtils;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.PopupWindowUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.common.widget.TextMutateDrawable;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchSongMenuFragment;
import com.zaltatro.ktv.android.match.adapter.BannerPagerAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.match.model.MatchStatusEvent;
import com.zaltatro.ktv.android.playopus.event.DoJudgePlayEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigRequest;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 首页头部视图控制器
 * <p>
 * 聚合头部 UI 分区（Banner 轮播、剩余名额、免死、倒计时、评审入口等），
 * 通过 updateMatchInfo() 按比赛状态切换各分区的展示。
 */
public class MatchHeaderPresenter implements View.OnClickListener {
    /**
     * Taken from the fragment in the constructor and used for strings, toasts, statistics events,
     * popups and browser launches.
     */
    private Activity activity;

    // ==================== UI 控件：Banner 区域 ====================
    private View bannerContainer;
    private View bannerPlaceholder;
    private TextView joinCountText;
    /** 剩余天数文案 */
    private TextView remainDayText;
    /** Banner 背景 TopCropImageView */
    private TopCropImageView bannerBackground;
    /** Banner ViewPager */
    private AutoRunViewPager bannerPager;
    /**
     * Created together with loopAdapter the first time setBanners receives a non-null list. It
     * stays null before that, and the pager click listener reads items from it.
     */
    private BannerPagerAdapter bannerAdapter;
    /** 外层无限循环适配器 */
    private InfiniteLoopViewPagerAdapter loopAdapter;
    /** 循环指示器 */
    private CircleFlowIndicator bannerIndicator;
    /** Banner 数据源 */
    private List<MatchBanner> banners = new ArrayList<MatchBanner>();

    // ==================== UI 控件：投票 + 状态 区域 ====================
    private MatchPkResultHelper rankPanel;
    /**
     * updateBottomVisibility shows this only when the song section reports its list as hidden;
     * showNotStarted always hides it.
     */
    private View loadingView;
    private View dividerView;
    /** 状态描述文本 */
    private TextView statusText;
    /** 点击查看规则详情 */
    private TextMutateDrawable judgeIcon;
    /** 评审入口按钮 */
    private TextView actionButton;
    private TextView actionText;
    private LinearLayout resultLayout;
    private RelativeLayout countdownLayout;


    private MultiScrollNumber countdownNumber;
    /** 免死信息区域布局 */
    private LinearLayout immunityLayout;

    private MultiScrollNumber immunityNumber;

    /** 倒计时文案 */
    private TextView countdownText;
    private View scorePanel;
    private TextView scoreText;
    private TextView rankText;
    private Button judgeButton;

    // ==================== UI 控件：底部操作栏 ====================
    private TextView hintText;
    private SkinButtonNewStrokeView strokeButton;
    /**
     * Its checkbox state is refreshed from matchInfo.getCompRemindStatus() on every
     * updateMatchInfo.
     */
    private StartPkRemindDelegate compRemindController;
    private SkinBasicIconCheckbox iconCheckbox;
    /** 底部按钮Layout */
    private LinearLayout bottomLayout;
    /**
     * Receives every song-list call this presenter forwards; its list visibility decides whether
     * loadingView is shown.
     */
    private MatchDetailPKSongDelegate songSection;
    private TextView immunityText;


    // ==================== 数据状态 ====================
    private MatchInfo matchInfo;
    /**
     * Receives the match info, the vote totals and the judge-entry enabled flag. It may be null,
     * so every call site checks it first.
     */
    private JudgeEntryDelegate stateListener;
    /**
     * At most one timer exists at a time. startCountDown does nothing while this is non-null, so
     * updateMatchInfo cancels and clears it before choosing a layout.
     */
    private CountDownTimer countDownTimer;
    private OnCountdownFinishListener finishListener;
    /** 剩余名额 */
    private int remainingJoinCount;
    /**
     * Holds the last tick value in milliseconds and is set back to 0 when the countdown finishes.
     */
    private long countDownRemainMillis;
    private long lastTickMillis;

    // ==================== 关联组件 ====================
    private UserMatchInfo userMatchInfo;
    /**
     * Created lazily the first time the vote-count area is shown with a non-negative remaining
     * count, and registered with the fragment only at that creation.
     */
    private VoteNumberScroller progressController;
    private KtvBaseFragment fragment;


    /**
     * fragment and activity must be assigned before bindViews, because that method builds helpers
     * from them. bindListeners must run after bindViews, because it attaches to the views found
     * there.
     */
    public MatchHeaderPresenter(KtvBaseFragment fragment, View baseView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        bindViews(baseView);
        bindListeners();
        countDownRemainMillis = 0;
    }

    public void setStateListener(JudgeEntryDelegate listener) {
        this.stateListener = listener;
    }

    /**
     * Looks up every header view and creates the rank panel, song and remind delegates.
     * loadingView, resultLayout, scorePanel and bannerIndicator start hidden, while
     * bannerBackground starts visible until banners load.
     */
    private void bindViews(View pageView) {
        bannerContainer = pageView.findViewById(ResourceIds.id.banner_container);
        bannerPlaceholder = pageView.findViewById(ResourceIds.id.banner_placeholder);
        joinCountText = pageView.findViewById(ResourceIds.id.join_count_text);
        remainDayText = pageView.findViewById(ResourceIds.id.remain_day_text);
        bannerBackground = pageView.findViewById(ResourceIds.id.banner_background);
        bannerPager = pageView.findViewById(ResourceIds.id.banner_pager);
        bannerBackground.setVisibility(View.VISIBLE);
        // 关联投票结果面板
        rankPanel = new MatchPkResultHelper(fragment, pageView);
        KtvBaseFragment frag = fragment;
        if (frag != null){
            frag.addDelegate(rankPanel);
        }

        loadingView = pageView.findViewById(ResourceIds.id.loading_view);
        dividerView = pageView.findViewById(ResourceIds.id.divider_view);

        statusText = (TextView) pageView.findViewById(ResourceIds.id.status_text);
        judgeIcon = (TextMutateDrawable) pageView.findViewById(ResourceIds.id.judge_icon);
        actionButton = (TextView) pageView
                .findViewById(ResourceIds.id.action_button);
        actionText = (TextView) pageView.findViewById(ResourceIds.id.action_text);
        loadingView.setVisibility(View.GONE);

        resultLayout = (LinearLayout) pageView
                .findViewById(ResourceIds.id.result_layout);
        resultLayout.setVisibility(View.GONE);
        resultLayout = (LinearLayout) pageView
                .findViewById(ResourceIds.id.result_layout);
        countdownLayout = (RelativeLayout) pageView
                .findViewById(ResourceIds.id.countdown_layout);
        countdownNumber = ((MultiScrollNumber) pageView
                .findViewById(ResourceIds.id.countdown_number));
        immunityLayout = ((LinearLayout) pageView
                .findViewById(ResourceIds.id.immunity_layout));
        immunityNumber = pageView.findViewById(ResourceIds.id.immunity_number);

        countdownText = (TextView) pageView
                .findViewById(ResourceIds.id.countdown_text);
        immunityLayout.setOnClickListener(this);
        scorePanel = pageView.findViewById(ResourceIds.id.score_panel);
        scoreText = (TextView) pageView
                .findViewById(ResourceIds.id.score_text);
        // Fake bold is applied through the paint, so the score text looks bold without a bold
        // typeface.
        scoreText.getPaint().setFakeBoldText(true);
        rankText = (TextView) pageView.findViewById(ResourceIds.id.rank_text);
        judgeButton = (Button) pageView.findViewById(ResourceIds.id.judge_button);
        scorePanel.setVisibility(View.GONE);

        hintText = (TextView) pageView.findViewById(ResourceIds.id.hint_text);
        strokeButton = (SkinButtonNewStrokeView) pageView
                .findViewById(ResourceIds.id.stroke_button);
        iconCheckbox = (SkinBasicIconCheckbox) pageView
                .findViewById(ResourceIds.id.icon_checkbox);
        bottomLayout = (LinearLayout) pageView.findViewById(ResourceIds.id.bottom_layout);
        // Auto-run paging only advances while the fragment's menu is closed and the fragment is
        // not paused.
        bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
            @Override
            public boolean canChangeNextPage() {
                return !fragment.isMenuOpen() && !fragment.isPaused;
            }
        });
        bannerIndicator = (CircleFlowIndicator) pageView.findViewById(ResourceIds.id.banner_indicator);
        bannerIndicator.setVisibility(View.GONE);
        bannerIndicator.setIndicatorPadding(14.0F);
        // Decoding the two indicator bitmaps can throw OutOfMemoryError. It is caught and printed
        // so that view binding continues and the delegates below are still created.
        try {
            bannerIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(fragment.getResources(), ResourceIds.drawable.indicator_normal));
            bannerIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(fragment.getResources(), ResourceIds.drawable.indicator_selected));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        strokeButton.setOnClickListener(this);
        // Both delegates look up their own views from pageView and must be created after the
        // checkbox and bottom layout are found.
        songSection = new MatchDetailPKSongDelegate(activity, fragment, pageView);
        compRemindController = new StartPkRemindDelegate(activity, iconCheckbox, bottomLayout);
        immunityText = (TextView) pageView.findViewById(ResourceIds.id.immunity_text);


    }

    /**
     * Attaches click handling to the judge icon, judge button and action button, plus paging and
     * click listeners to the banner pager.
     */
    private void bindListeners() {
        judgeIcon.setOnClickListener(this);
        judgeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Both the scroll and select callbacks move the indicator to the pager's real position,
        // not the looping adapter position, so the dot matches the data index.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (bannerIndicator != null && bannerPager != null) {
                    int pos = bannerPager.getRealPos();
                    bannerIndicator.setIndicatorOffset(pos);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (bannerIndicator != null && bannerPager != null) {
                    int pos = bannerPager.getRealPos();
                    bannerIndicator.setIndicatorOffset(pos);
                }
            }
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A banner whose URL equals "kingpk" opens the profile screen. Any other banner opens its
        // URL in the browser, falling back to the configured game rule URL when the URL is empty.
        // The generic banner click event is logged for every non-null item.
        bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
            @Override
            public void onClick(View v, int position) {
                MatchBanner mb = bannerAdapter.getItem(position);
                if (mb != null){
                    String url = mb.getBannerUrl();
                    if (!StringUtils.isEmpty(url) && url.equals("kingpk")){
                        KtvStatistics.onEvent(activity, "ktv_competition_singerpk_banner_click");
                        ProfileNavigator.open(activity);
                    } else {
                        if (StringUtils.isEmpty(url)){
                            url = ConfigUtils.getUrl(KtvConfigKeys.staticUrlGameRule);
                        }
                        BrowserUtils.openUrl(url, true);
                    }
                    KtvStatistics.onEvent(activity, "ktv_click_pk_banner");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The judge button branch reads matchInfo directly, so it relies on
        // updateMatchInfo having run first.
        int vId = v.getId();
        if (vId == ResourceIds.id.judge_button) {
            // The song id goes into the bundle only when the match is running (state 1) and a wait
            // time is present. Otherwise the judges page opens with an empty bundle.
            Bundle bundle = new Bundle();
            if (matchInfo.getIsRunning() == 1
                    && !TextUtils.isEmpty(matchInfo.getWaitTime())) {
                int songId = matchInfo.getSongId();
                bundle.putInt(KtvIntent.SONG_ID, songId);
            }
            EventBus.getDefault().post(new DoJudgePlayEvent());
            fragment.startFragmentFromRecent(JudgesMainFragment.class, bundle);
        } else if (vId == ResourceIds.id.action_button) {
            // updateMatchInfo sets the tag to 1 or 0. An unset tag becomes the string "null",
            // which parses to the default 0, so before the first update a click opens the judges
            // page.
            int matchStatus = StringUtils.parseInt(String.valueOf(v.getTag()), 0);
            // Tag 1 means the judge entry is marked as judged, so only a toast is shown and no
            // page is opened.
            if (matchStatus == 1) {
                ToastUtils.show(activity, ResourceIds.string.match_judged);
            } else {
                KtvStatistics.onEvent(activity, "ktv_click_pk_gojudge");
                EventBus.getDefault().post(new DoJudgePlayEvent());
                fragment.startFragmentFromRecent(JudgesMainFragment.class, null);
            }
        } else if (vId == ResourceIds.id.immunity_layout) {
            // Rapid repeat taps are dropped so the immunity popup is not stacked.
            if (ClickFilter.isFastClick()) {
                return;
            }
            // The tip is shown only when the current match reports a positive immunity count.
            if (matchInfo != null && matchInfo.getImmunity() > 0){
                showImmunityTip(matchInfo.getImmunity());
            }
        } else if (vId == ResourceIds.id.judge_icon) {
            KtvStatistics.onEvent(activity, "ktv_pk_click_detail_rules");
            String url = ConfigUtils.getUrl(KtvConfigKeys.staticUrlGameRule);
            BrowserUtils.openUrl(url, true);
        } else if (vId == ResourceIds.id.stroke_button) {
            KtvStatistics.onEvent(activity, "ktv_click_pk_songadvance1");
            FragmentLauncher.startFragment(MatchSongMenuFragment.class, null);
        }
    }


    /**
     * info must be non-null; it is stored as matchInfo and also drives the countdown's finish
     * path. Each call resets resultLayout and the timer before choosing a layout.
     */
    public void updateMatchInfo(MatchInfo info) {
        this.matchInfo = info;
        if (songSection != null){
            songSection.setMatchInfo(info);
        }

        // For example, allowNum 500 and joinNum 430 give 70, which is shown in the highlight color
        // because it is below 100. joinNum 520 gives -20, which is displayed as 0, but the raw
        // negative remainCount is kept for the checks further down.
        int remainCount = info.getAllowNum() - info.getJoinNum();
        remainingJoinCount = remainCount < 0 ? 0 : remainCount;
        if (remainingJoinCount < 100){
            joinCountText.setTextColor(Color.parseColor("#ff931f"));
        }
        joinCountText.setText(String.valueOf(remainingJoinCount));

        if (stateListener != null){
            stateListener.setMatchInfo(info);
            stateListener.setVoteInfo(info.getTotalVoteNum(), info.getVoteStarted() == 1);
        }

        String leave = info.getRemainDay();
        if (leave != null){
            // When the remaining-day string contains 结束, the ended format is used; otherwise the
            // remaining-day format wraps it.
            if (leave.contains("结束")){
                remainDayText.setText(fragment.getString(ResourceIds.string.remain_day_ended, leave));
            } else {
                remainDayText.setText(fragment.getString(ResourceIds.string.remain_day_format, leave));
            }
        }
        // Cancelling and clearing the timer lets the countdown branch below create a fresh one
        // with the new deadline. Without this, startCountDown would keep the old timer.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        resultLayout.setVisibility(View.GONE);
        // With immunity, the counter is first set with setNumber(7, 7). After 500 ms it scrolls
        // linearly to the real count, and that step is skipped if the fragment is no longer alive
        // by then.
        if (info.getImmunity() > 0){
            immunityLayout.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            immunityNumber.setNumber(7, 7);
            immunityNumber.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((fragment != null) && (!fragment.isAlive())){
                        return;
                    }
                    immunityNumber.setPostDeplyScrollRunnableTime(20);
                    immunityNumber.setNumber(7, info.getImmunity());
                    immunityNumber.setInterpolator(new LinearInterpolator());
                }
            }, 500L);
            immunityText.setText(ResourceIds.string.immunity_text);
        } else {
            immunityLayout.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            // The vote scroller animates countdownNumber from allowNum down to the remaining
            // count. This only happens when the count is not negative; for example, 500 and 70
            // scroll from 500 to 70.
            if(remainCount >= 0){
                if(progressController == null){
                    progressController = new VoteNumberScroller(fragment);
                    fragment.addDelegate(progressController);
                }
                progressController.scrollTo(countdownNumber, info.getAllowNum(), remainCount);
            }
        }


        if (matchInfo != null && compRemindController != null){
            compRemindController.setCheckedState(matchInfo.getCompRemindStatus());
        }

        // State 1 (running): the rank panel loads canvass info and shows the song name and wait
        // time, and the score panel is hidden.
        if (info.getIsRunning() == 1){
            if (rankPanel != null){
                rankPanel.loadCanvassInfo(info);
            }
            statusText.setText(activity.getString(ResourceIds.string.status_running));
            updateBottomVisibility();
            scorePanel.setVisibility(View.GONE);
            if (rankPanel != null){
                rankPanel.setContentVisibility(View.VISIBLE);
                rankPanel.setHeaderTexts(info.getSongName(), info.getWaitTime());
            }
            // While running, the judge entry is disabled and marked judged inside the judge time,
            // and open again outside it.
            if (JudgeUtils.isInJudgeTime()){
                actionButton.setBackgroundResource(ResourceIds.drawable.action_button_disabled);
                actionText.setText(ResourceIds.string.match_judged);
                actionButton.setTag(1);
                if (stateListener != null){
                    stateListener.setJudgeEntryEnabled(false);
                }
            } else {
                actionButton.setBackgroundResource(ResourceIds.drawable.action_button_normal);
                actionButton.setTag(0);
                if (stateListener != null){
                    stateListener.setJudgeEntryEnabled(true);
                }
            }
        } else if (info.getIsRunning() == 2){
            // isJudgeTime is true when the stored rest start and end times differ. Config is
            // fetched only when no rest start is stored yet, and the fetch only writes
            // preferences, so its values show on a later update.
            boolean isJudgeTime = !(MatchTimeUtil.getRestEndTime().equals(MatchTimeUtil.getRestStartTime()));
            if (MatchTimeUtil.getStoredRestStart() == null){
                fetchTimeConfig();
            }
            scoreText.setBackgroundResource(ResourceIds.drawable.score_text_background);
            iconCheckbox.setVisibility(View.GONE);
            // Inside the rest window, the header shows the rest range and result time, the stroke
            // button replaces the judge button, and the action entry is marked judged with tag 1.
            if (isJudgeTime && JudgeUtils.isInJudgeTime()){
                iconCheckbox.setVisibility(View.VISIBLE);
                scoreText.setText(activity.getString(ResourceIds.string.score_time_range, MatchTimeUtil.getRestStartTime(), MatchTimeUtil.getRestEndTime()));
                rankText.setText(activity.getString(ResourceIds.string.result_time_format, MatchTimeUtil.getResultTime()));
                strokeButton.setVisibility(View.VISIBLE);
                judgeButton.setVisibility(View.GONE);
                actionButton.setBackgroundResource(ResourceIds.drawable.action_button_disabled);
                if (stateListener != null){
                    stateListener.setJudgeEntryEnabled(false);
                }
                actionText.setText(ResourceIds.string.match_judged);
                actionButton.setTag(1);
                judgeButton.setVisibility(View.GONE);
                strokeButton.setVisibility(View.VISIBLE);
            } else if (isJudgeTime){

                scoreText.setText(activity.getString(ResourceIds.string.judge_time_range, MatchTimeUtil.getStopVoteStartTime(), MatchTimeUtil.getRestStartTime()));
                rankText.setText(activity.getString(ResourceIds.string.judge_hint));
                strokeButton.setVisibility(View.GONE);
                judgeButton.setVisibility(View.VISIBLE);
                actionButton.setBackgroundResource(ResourceIds.drawable.action_button_normal);
                actionButton.setTag(0);
                judgeButton.setVisibility(View.VISIBLE);
                strokeButton.setVisibility(View.GONE);
                if (stateListener != null){
                    stateListener.setJudgeEntryEnabled(true);
                }
            } else {
                iconCheckbox.setVisibility(View.VISIBLE);
                scoreText.setText(activity.getString(ResourceIds.string.score_time_range, MatchTimeUtil.getStopVoteStartTime(), MatchTimeUtil.getVoteEnd()));
                rankText.setText(activity.getString(ResourceIds.string.result_time_format, MatchTimeUtil.getResultTime()));
                judgeButton.setVisibility(View.GONE);
                strokeButton.setVisibility(View.VISIBLE);
            }
            updateBottomVisibility();
            if (rankPanel != null){
                rankPanel.setContentVisibility(View.GONE);
            }
            scorePanel.setVisibility(View.VISIBLE);
        } else if (remainCount <= 0 && info.getImmunity() == 0){
            statusText.setText(activity.getString(ResourceIds.string.status_full));
            scoreText.setText(activity.getString(ResourceIds.string.quota_full_tip));
            rankText.setText(activity.getString(ResourceIds.string.result_time_format, MatchTimeUtil.getResultTime()));
            updateBottomVisibility();
            if (rankPanel != null){
                rankPanel.setContentVisibility(View.GONE);
            }
            scorePanel.setVisibility(View.VISIBLE);
            judgeButton.setVisibility(View.GONE);
            strokeButton.setVisibility(View.VISIBLE);
        } else {
            startCountDown(info.getDeadline() * 1000L);
            resultLayout.setVisibility(View.VISIBLE);
            updateBottomVisibility();
            if (rankPanel != null){
                rankPanel.setContentVisibility(View.GONE);
            }
            scorePanel.setVisibility(View.GONE);
        }
        // The stored PK scores for both sides are reset to 0 whenever the match is not in state 1.
        if (info.getIsRunning() != 1){
            ConfigPrefs.putInt("keyPkResultMyScore", 0);
            ConfigPrefs.putInt("keyPkResultOpponentScore", 0);
        }
    }

    /**
     * Shows the loading view only while the song section is missing or its list is not visible.
     */
    private void updateBottomVisibility() {
        if (songSection != null && songSection.isSongListVisible()){
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if a timer already exists, so callers must cancel and clear countDownTimer
     * first. For example, at 90000 ms remaining the tick passes 90 seconds to TimeFormatter and
     * spaces out every colon in the result.
     */
    private void startCountDown(long totalMillis) {
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(totalMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownRemainMillis = millisUntilFinished;
                    String timeStr = TimeFormatter.formatSeconds(millisUntilFinished / 1000);
                    countdownText.setText(timeStr.replace(":", " : "));
                }

                @Override
                public void onFinish() {
                    // 倒计时结束后切换到状态 2 并刷新头部
                    countDownRemainMillis = 0;
                    lastTickMillis = 0;
                    matchInfo.setIsRunning(2);
                    EventBus.getDefault().post(new MatchStatusEvent(2));
                    updateMatchInfo(matchInfo);
                    if (finishListener != null){
                        finishListener.onFinish2();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Used before a match starts: it shows the hint, hides the loading, rank and score areas, and
     * disables the judge entry.
     */
    public void showNotStarted(){
        hintText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (rankPanel != null){
            rankPanel.setContentVisibility(View.GONE);
        }
        scorePanel.setVisibility(View.GONE);
        if (stateListener != null){
            stateListener.setJudgeEntryEnabled(false);
        }
    }


    /**
     * Stores the user info and passes its star count to PageUtils' page count helpers.
     */
    public void setUserMatchInfo(UserMatchInfo info) {
        userMatchInfo = info;
        int remainCount = info.getStarNum();
        PageUtils.getPageCount(remainCount);
        PageUtils.getLastPageCount(remainCount);
    }

    /**
     * Applies the top margin, shows the banner container and hides the placeholder.
     */
    public void showBannerLayout() {
        if (bannerContainer != null && bannerPlaceholder != null){
            DimenUtils.setMargins(bannerContainer,
                    activity, activity.getResources().getDimensionPixelOffset(ResourceIds.dimen.banner_top_margin), 0,0,0,0);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * When the channel config hides match banners, the container is shown with its margin and the
     * method returns without touching the pager. In every other case the container is hidden and
     * the placeholder shown.
     */
    public void setBanners(List<MatchBanner> data){
        if ((bannerPlaceholder != null) && (DimenUtils.getChannelConfig().isNoShowKtvMatchBannerByChannel())){
            DimenUtils.setMargins(bannerContainer, activity, activity.getResources().getDimensionPixelOffset(ResourceIds.dimen.banner_top_margin),0,0,0,0);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerPlaceholder.setVisibility(View.GONE);
            return;
        }
        this.banners = data;
        bannerContainer.setVisibility(View.GONE);
        bannerPlaceholder.setVisibility(View.VISIBLE);
        // Adapters are built only once, on the first non-null list. An empty list gets one blank
        // MatchBanner added so the pager has a page. The indicator count is 0 for both one and
        // zero banners, so no dots are drawn.
        if (banners != null && loopAdapter == null){
            if (banners.size() == 0){
                banners.add(new MatchBanner());
                bannerAdapter = new BannerPagerAdapter(activity, banners);
                bannerIndicator.setCount(0);
            } else {
                bannerAdapter = new BannerPagerAdapter(activity, banners);
                bannerIndicator.setCount(banners.size() == 1 ? 0 : banners.size());
            }
            loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
            loopAdapter.setMaxCount(200);
            bannerPager.stopRunning();
            bannerPager.setAdapter(loopAdapter);
            bannerIndicator.requestLayout();
        }
        // Runs on every call once adapters exist, including the first. For example, 3 banners give
        // 3 dots, while 1 banner or null data give 0. The background image is hidden 300 ms later
        // through the UI handler, or at once when no handler exists.
        if (loopAdapter != null){
            bannerAdapter.setData(data);
            int dataCount = data != null && data.size() != 1 ? data.size() : 0;
            bannerIndicator.setCount(dataCount);
            bannerIndicator.requestLayout();
            loopAdapter.notifyDataSetChanged();
            bannerIndicator.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.VISIBLE);
            if (fragment.getUiHandler() != null){
                fragment.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerBackground.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                bannerBackground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the matching data to the rank panel when it exists.
     */
    public void setMatchingEntity(MatchMatchingEntity entity) {
        MatchPkResultHelper drawer = rankPanel;
        if (drawer != null){
            rankPanel.setMatchData(entity);
        }
    }

    /**
     * Shows a styled popup anchored to the immunity area, with the count formatted into the tip
     * and the popup raised by 14 dp.
     */
    private void showImmunityTip(int num) {
        String tip = activity.getString(ResourceIds.string.immunity_tip_format, num);
        int offset = DisplayUtils.dp2px(activity, 14.0F);
        PopupWindowUtils.showPopupWithStyle(activity, immunityLayout, tip, 0, -offset, ResourceIds.drawable.immunity_tip_background);
    }

    /**
     * On success, only the non-empty time fields are written to preferences, and existing values
     * stay for the others. On failure, fallback rest start and end times are stored through
     * putDefaultString.
     */
    private void fetchTimeConfig(){
        MatchTimeConfigRequest request = new MatchTimeConfigRequest(activity);
        request.request(new MatchTimeConfigRequest.MatchTimeConfigCallback() {
            @Override
            public void onSuccess(MatchTimeConfigure data) {
                if (data != null){
                    if (!TextUtils.isEmpty(data.getRestStart())){
                        ConfigPrefs.putString("keyKtvMatchRestStartTime", data.getRestStart());
                    }
                    if (!TextUtils.isEmpty(data.getRestEnd())){
                        ConfigPrefs.putString("keyKtvMatchRestEndTime", data.getRestEnd());
                    }
                    if (!TextUtils.isEmpty(data.getResultTime())){
                        ConfigPrefs.putString("keyKtvMatchResultTime", data.getResultTime());
                    }
                    if (!TextUtils.isEmpty(data.getStopVoteStartTime())){
                        ConfigPrefs.putString("keyKtvMatchStopVoteStarttime", data.getStopVoteStartTime());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                ConfigPrefs.putDefaultString("keyKtvMatchRestStartTime", "17:00");
                ConfigPrefs.putDefaultString("keyKtvMatchRestEndTime", "18:00");
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Stops banner auto-run, cancels the countdown and releases the song delegate; the timer
     * reference itself is not cleared here.
     */
    public void release() {
        if (bannerPager != null){
            bannerPager.stopRunning();
        }
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        if (songSection != null){
            songSection.release();
        }
    }

    public void setFinishListener(OnCountdownFinishListener listener){
        this.finishListener = listener;
    }

    /**
     * Forwards the song list and its position arguments unchanged to the song section.
     */
    public void setSongItems(List<MatchSongItem> data, int position, int a, int b, int c) {
        if (songSection != null){
            songSection.setSongItems(data, position, a, b, c);
        }
    }

    public void setSongSectionEnabled(boolean enabled) {
        if (songSection != null){
            songSection.setSectionEnabled(enabled);
        }
    }

    public void setItemActionListener(MatchSongAdapter.SongClickListener listener) {
        if (songSection != null){
            songSection.setItemActionListener(listener);
        }
    }

    public void attachSongView(ViewGroup itemRoot) {
        if (songSection != null){
            songSection.attachSongView(itemRoot);
        }
    }

    public void setSongSectionFlag(boolean flag) {
        if (songSection != null){
            songSection.setSectionFlag(flag);
        }
    }

    /**
     * onFinish2 is called after the countdown has switched the header to state 2 and redrawn it.
     */
    public interface OnCountdownFinishListener{
        void onFinish2();
    }


}
