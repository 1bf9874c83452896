/*
 * Drives the match page header. It binds the banner carousel, the slot and rest counters, the
 * immunity badge, the deadline countdown and the status and result panels from a MatchInfo, and it
 * routes taps on them to the judges, rules and song-menu screens. The constructor finds the views
 * and wires the listeners. updateMatchInfo is then the main entry: it redraws the shared counters
 * and picks one of four states (running, after the match, full, or counting down to the deadline).
 * When the countdown timer expires it calls back into that method with the state switched to 2.
 * The result and score panels are registered with the fragment as delegates, and release stops the
 * carousel, the timer and the song-menu bitmaps.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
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
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.common.widget.TextMutateDrawable;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchSongMenuFragment;
import com.zaltatro.ktv.android.match.adapter.MatchBannerPagerAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigRequest;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.KtvWebLauncher;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks itself for the rules, judges, go-judge, immunity and song-advance views,
 * dispatching by view id. It keeps the latest MatchInfo so the click handlers and the countdown
 * can read it.
 */
public class MatchHeaderHelper implements View.OnClickListener {
    /**
     * Called after the deadline countdown ends, once the header has already been redrawn in state
     * 2.
     */
    public interface CountdownFinishListener {
        void onCountdownFinished();
    }

    /**
     * Receives each running MatchInfo and each matching result, and shows or hides its pending
     * view depending on the state drawn.
     */
    private MatchResultPanel pkStatusHelper;
    /**
     * Created lazily on the first render that shows the rest counter, then registered with the
     * fragment through addDelegate.
     */
    private ScrollNumberDelegate restHelper;

    private KtvBaseFragment fragment;
    private SkinTextWithDrawable songAdvanceButton;
    private TextView tipText;
    private CircleFlowIndicator bannerIndicator;
    private TopCropImageView bannerBackground;
    private View waitingView;
    private TextView statusTitle;
    private TextMutateDrawable rulesButton;
    private SkinBasicIconCheckbox compCheckbox;
    private TextView judgesButton;
    private TextView slotCountText;
    private TextView remainDayText;
    private MultiScrollNumber restNumber;
    private LinearLayout immunityLayout;
    private MultiScrollNumber immunityNumber;
    private TextView countdownText;
    private View statusLayout;
    private LinearLayout countdownLayout;
    private TextView immunityHintText;
    private RelativeLayout restLayout;
    private LinearLayout compRemindLayout;
    private PkRemindCheckHelper compRemindHelper;
    private View resultLayout;
    private TextView subtitleText;
    private TextView statusHint;
    private AutoRunViewPager bannerPager;
    private MatchBannerPagerAdapter bannerAdapter;
    private InfiniteLoopViewPagerAdapter loopAdapter;
    private TextView goJudgeButton;
    private TextView goJudgeLabel;
    private MatchScoreHelper scoreHelper;
    private MatchSongMenuHelper songMenuHelper;
    private Activity activity;
    /**
     * allowNum minus joinNum, clamped at zero; this is the value shown in slotCountText.
     */
    private int remainingSlots;

    private MatchInfo matchInfo;
    private UserMatchInfo userMatchInfo;

    private List<MatchBanner> banners = new ArrayList<>();
    /**
     * At most one live timer. updateMatchInfo cancels and clears it before each redraw, so
     * startCountdown can build a fresh one from the new deadline.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left at the last tick; reset to zero when the countdown finishes.
     */
    private long countdownMillis = 0L;
    private long elapsedMillis = 0L;
    private CountdownFinishListener finishListener;

    /**
     * The Activity is read once here and reused for strings, toasts and statistics, so the
     * fragment must already be attached when this runs (getActivity returns null otherwise).
     */
    public MatchHeaderHelper(KtvBaseFragment fragment, View rootView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViews(rootView);
        setListeners();
        countdownMillis = 0l;
    }

    /**
     * Looks up every header view in the given root. It hides the status, countdown, result and
     * indicator views until data arrives, and creates the helpers that own the result, score,
     * song-menu and reminder-checkbox sections.
     */
    private void initViews(View view) {
        slotCountText = (TextView) view.findViewById(R.id.ahx);
        remainDayText = (TextView) view.findViewById(R.id.ahw);

        bannerBackground = (TopCropImageView) view.findViewById(R.id.ahi);
        bannerPager = (AutoRunViewPager) view.findViewById(R.id.ahj);
        bannerBackground.setVisibility(View.VISIBLE);

        // Both panels are registered with the fragment through addDelegate, so the fragment holds
        // them as well as this helper.
        pkStatusHelper = new MatchResultPanel(fragment, view);
        if (fragment != null) {
            fragment.addDelegate(pkStatusHelper);
        }
        scoreHelper = new MatchScoreHelper(fragment, view);
        if (fragment != null) {
            fragment.addDelegate(scoreHelper);
        }

        statusLayout = view.findViewById(R.id.ai7);
        waitingView = view.findViewById(R.id.ai9);
        statusTitle = (TextView) view.findViewById(R.id.aia);
        rulesButton = (TextMutateDrawable) view.findViewById(R.id.ahy);
        goJudgeButton = (TextView) view.findViewById(R.id.aic);
        goJudgeLabel = (TextView) view.findViewById(R.id.aid);

        statusLayout.setVisibility(View.GONE);

        countdownLayout = (LinearLayout) view.findViewById(R.id.anp);
        countdownLayout.setVisibility(View.GONE);
        countdownLayout = (LinearLayout) view.findViewById(R.id.anp);
        restLayout = (RelativeLayout) view.findViewById(R.id.anr);

        restNumber = (MultiScrollNumber) view.findViewById(R.id.ant);
        immunityLayout = (LinearLayout) view.findViewById(R.id.anu);
        immunityNumber = (MultiScrollNumber) view.findViewById(R.id.anw);
        countdownText = (TextView) view.findViewById(R.id.any);
        immunityLayout.setOnClickListener(this);

        resultLayout = view.findViewById(R.id.ahz);
        statusHint = (TextView) view.findViewById(R.id.ai0);
        statusHint.getPaint().setFakeBoldText(true);
        subtitleText = (TextView) view.findViewById(R.id.a00);
        judgesButton = (TextView) view.findViewById(R.id.ai3);

        resultLayout.setVisibility(View.GONE);

        tipText = (TextView) view.findViewById(R.id.aif);
        songAdvanceButton = (SkinTextWithDrawable) view.findViewById(R.id.ai4);


        compCheckbox = (SkinBasicIconCheckbox) view.findViewById(R.id.ai2);
        compRemindLayout = (LinearLayout) view.findViewById(R.id.ai1);


        // Auto-advance is allowed only while the fragment's menu is closed and the fragment is not
        // paused, so the carousel does not turn pages behind the menu or while in the background.
        bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
            @Override
            public boolean canChangeNextPage() {
                return !MatchHeaderHelper.this.fragment.isMenuOpen() && !MatchHeaderHelper.this.fragment.paused;
            }
        });

        bannerIndicator = (CircleFlowIndicator) view.findViewById(R.id.ahk);
        bannerIndicator.setVisibility(View.GONE);
        bannerIndicator.setIndicatorPadding(14.0F);

        // Decoding the indicator dot images can run out of memory. The error is caught so the
        // header still builds, leaving the indicator without those bitmaps.
        try {
            Bitmap bm = BitmapFactory.decodeResource(fragment.getResources(), 2130840565);
            bannerIndicator.setCircleFlowIndicatorCommonBitmap(bm);
            bm = BitmapFactory.decodeResource(fragment.getResources(), 2130840566);
            bannerIndicator.setCircleFlowIndicatorCurrentBitmap(bm);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        songAdvanceButton.setOnClickListener(this);
        songMenuHelper = new MatchSongMenuHelper(activity, fragment, view);
        compRemindHelper = new PkRemindCheckHelper(activity, compCheckbox, compRemindLayout);
        immunityHintText = (TextView) view.findViewById(R.id.anx);
    }

    private void setListeners() {
        rulesButton.setOnClickListener(this);
        judgesButton.setOnClickListener(this);
        goJudgeButton.setOnClickListener(this);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (bannerIndicator == null || bannerPager == null) {
                    return;
                }
                // The pager wraps an infinite-loop adapter, so getRealPos maps the looped position
                // back to a banner index for the dots. Both scroll events and selection events
                // update it.
                bannerIndicator.setIndicatorOffset(bannerPager.getRealPos());
            }

            @Override
            public void onPageSelected(int position) {
                if (bannerIndicator == null || bannerPager == null) {
                    return;
                }
                bannerIndicator.setIndicatorOffset(bannerPager.getRealPos());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // A banner whose URL is empty opens the static game-rules page instead; the click
                // is counted only when a banner exists at that position.
                MatchBanner banner = MatchHeaderHelper.this.bannerAdapter.getBanner(pos);
                if (banner != null) {
                    String url = banner.getBannerUrl();
                    url = StringUtils.isEmpty(url) ? ConfigKeyHelper.getValue(UrlConfigKeys.staticGameRule) : url;
                    KtvWebLauncher.openUrl(url, true);
                    KtvStatistics.onEvent(MatchHeaderHelper.this.activity, "ktv_click_pk_banner");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Judges button. A song id is passed only while the match is running (isRunning 1) and a
        // wait time is set; otherwise the judges screen opens with an empty bundle. ShareEvent is
        // posted before navigating.
        if (id == R.id.ai3) {
            Bundle bundle1 = new Bundle();
            if ((this.matchInfo.getIsRunning() == 1) && (!TextUtils.isEmpty(this.matchInfo.getWaitTime()))) {
                int songId = this.matchInfo.getSongId();
                bundle1.putInt(KtvIntent.SONG_ID, songId);
            }

            EventBus.getDefault().post(new ShareEvent());
            this.fragment.startFragmentFromRecent(JudgesMainFragment.class, bundle1);
        } else if (id == R.id.aic) {
            // Go-judge button. updateMatchInfo tags it 1 while judging is closed and 0 otherwise.
            // The tag is read back through its string form, with 0 as the parseInt fallback.
            int isVoted = StringUtils.parseInt("" + this.goJudgeButton.getTag(), 0);

            // While judging is closed, the tap only shows a toast, using the same string that
            // serves as the button label in that state.
            if (isVoted == 1) {
                ToastUtils.show(activity, R.string.a2m);
            } else {
                KtvStatistics.onEvent(this.activity, "ktv_click_pk_gojudge");
                EventBus.getDefault().post(new ShareEvent());
                this.fragment.startFragmentFromRecent(JudgesMainFragment.class, null);
            }
        } else if (id == R.id.anu) {
            // Immunity badge. Fast repeat taps are filtered, and the tip appears only when the
            // current MatchInfo has a positive immunity count.
            if (!ClickFilter.isFastDoubleClick() && this.matchInfo != null) {
                int immunity = this.matchInfo.getImmunity();

                if (immunity > 0) {
                    showImmunityDialog(immunity);
                }
            }
        } else if (id == R.id.ahy) {
            KtvStatistics.onEvent(this.activity, "ktv_pk_click_detail_rules");

            String url = ConfigKeyHelper.getValue(UrlConfigKeys.staticGameRule);
            KtvWebLauncher.openUrl(url, true);
        } else if (id == R.id.ai4) {
            KtvStatistics.onEvent(this.activity, "ktv_click_pk_songadvance1");

            FragmentLauncher.startFragment(MatchSongMenuFragment.class, null);
        }
    }

    /**
     * Redraws the header from info, which must be non-null. It touches views and starts a
     * CountDownTimer, so it belongs on the UI thread. Shared parts (slots, score, remaining days,
     * the immunity or rest counter, the reminder checkbox) are drawn first; then exactly one of
     * four state branches chooses which status panels show.
     */
    public void updateMatchInfo(final MatchInfo info) {
        this.matchInfo = info;
        // Example: allowNum 500 and joinNum 460 give 40, shown in orange bold because it is below
        // 100. A joinNum of 520 gives -20, shown as 0. The raw, possibly negative value is still
        // used below for the rest counter and the full-match check.
        int remaining = info.getAllowNum() - info.getJoinNum();
        this.remainingSlots = remaining < 0 ? 0 : remaining;
        if (this.remainingSlots < 100) {
            this.slotCountText.setTextColor(Color.parseColor("#ff931f"));
            this.slotCountText.setTypeface(Typeface.DEFAULT_BOLD);
        }

        this.slotCountText.setText(String.valueOf(this.remainingSlots));

        if (this.scoreHelper != null) {
            this.scoreHelper.setMatchInfo(info);
            // The score climbs randomly only once voting has started (voteStarted 1); otherwise it
            // animates straight to the total vote count.
            this.scoreHelper.updateScore(info.getTotalVoteNum(), info.getVoteStarted() == 1);
        }

        String remainDay = info.getRemainDay();

        // The remaining-day text is wrapped in one of two format strings, depending on whether it
        // contains 结束. A null value leaves the previous text in place.
        if (remainDay != null) {
            if (remainDay.contains("结束")) {
                this.remainDayText.setText(this.fragment.getString(R.string.re, new Object[]{remainDay}));
            } else {
                this.remainDayText.setText(this.fragment.getString(R.string.rd, new Object[]{remainDay}));
            }
        }

        // Any running countdown is cancelled first so a redraw never leaves two timers ticking;
        // only the countdown branch below starts a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        this.countdownLayout.setVisibility(View.GONE);

        // An immunity count replaces the rest counter. The number is set to 7, then after 500 ms
        // it scrolls from 7 to the real count with linear timing. That second step runs only if
        // the fragment is null or still alive.
        if (info.getImmunity() > 0) {
            this.immunityLayout.setVisibility(View.VISIBLE);
            this.restLayout.setVisibility(View.GONE);
            this.immunityNumber.setNumber(7, 7);
            this.immunityNumber.postDelayed(new Runnable() {
                public void run() {
                    if ((MatchHeaderHelper.this.fragment == null) || (MatchHeaderHelper.this.fragment.isAlive())) {
                        MatchHeaderHelper.this.immunityNumber.setPostDeplyScrollRunnableTime(20);
                        MatchHeaderHelper.this.immunityNumber.setNumber(7, info.getImmunity());
                        MatchHeaderHelper.this.immunityNumber.setInterpolator(new LinearInterpolator());
                    }
                }
            }, 500L);

            this.immunityHintText.setText(R.string.rz);
        } else {
            this.immunityLayout.setVisibility(View.GONE);
            this.restLayout.setVisibility(View.VISIBLE);

            // The rest counter is drawn only when joinNum does not exceed allowNum; its delegate
            // is created once and reused.
            if (remaining >= 0) {
                if (this.restHelper == null) {
                    this.restHelper = new ScrollNumberDelegate(this.fragment);
                    this.fragment.addDelegate(this.restHelper);
                }

                this.restHelper.showNumber(this.restNumber, info.getAllowNum(), remaining);
            }
        }

        if ((this.matchInfo != null) && (this.compRemindHelper != null)) {
            this.compRemindHelper.setRemindChecked(this.matchInfo.getCompRemindStatus());
        }

        // State 1, match running. The pending panel shows the song name and wait time. During
        // judge time the go-judge button and score panel are disabled (tag 1); otherwise they are
        // enabled (tag 0).
        if (info.getIsRunning() == 1) {
            if (this.pkStatusHelper != null) {
                this.pkStatusHelper.updateMatchInfo(info);
            }

            this.statusTitle.setText(this.activity.getString(R.string.rr));
            this.statusLayout.setVisibility(View.VISIBLE);
            this.resultLayout.setVisibility(View.GONE);

            if (this.pkStatusHelper != null) {
                this.pkStatusHelper.setPendingVisibility(View.VISIBLE);
                this.pkStatusHelper.setHintTexts(info.getSongName(), info.getWaitTime());
            }

            if (MatchUtils.isWithinJudgeTime()) {
                this.goJudgeButton.setBackgroundResource(R.drawable.d_);
                this.goJudgeLabel.setText(R.string.a2m);
                this.goJudgeButton.setTag(1);

                if (this.scoreHelper != null) {
                    this.scoreHelper.setActive(false);
                }
            } else {
                this.goJudgeButton.setBackgroundResource(R.drawable.d9);
                this.goJudgeButton.setTag(0);

                if (this.scoreHelper != null) {
                    this.scoreHelper.setActive(true);
                }
            }
        } else if (info.getIsRunning() == 2) {
            // State 2, after the match: a rest window exists when the rest end differs from the
            // stop-vote start. Inside the window during judge time, the header shows the stop-vote
            // to rest-end range, the reminder checkbox and the song-advance button, and disables
            // judging. Inside the window otherwise, it shows the rest range and the judges button,
            // with judging enabled. With no window, it shows the rest-start to period-end range.
            boolean isWithinRest =
                    !MatchTimeConfigs.getRestEndTime().equals(MatchTimeConfigs.getStopVoteStartTime());

            // A missing time configuration triggers a fetch. Its values are stored asynchronously,
            // so this render still uses whatever MatchTimeConfigs returns now.
            if (MatchTimeConfigs.getMatchTimeConfigure() == null) {
                requestMatchTimeConfig();
            }

            statusHint.setBackgroundResource(R.drawable.w5);
            this.compCheckbox.setVisibility(View.GONE);

            if (isWithinRest && MatchUtils.isWithinJudgeTime()) {
                this.compCheckbox.setVisibility(View.VISIBLE);
                this.statusHint
                        .setText(this.activity.getString(R.string.vm, MatchTimeConfigs.getStopVoteStartTime(),
                                MatchTimeConfigs.getRestEndTime()));
                this.subtitleText.setText(this.activity.getString(R.string.vs, MatchTimeConfigs.getResultTime()));
                this.songAdvanceButton.setVisibility(View.VISIBLE);
                this.judgesButton.setVisibility(View.GONE);

                this.goJudgeButton.setBackgroundResource(R.drawable.d_);

                if (this.scoreHelper != null) {
                    this.scoreHelper.setActive(false);
                }

                this.goJudgeLabel.setText(R.string.a2m);
                this.goJudgeButton.setTag(1);
                this.judgesButton.setVisibility(View.GONE);
                this.songAdvanceButton.setVisibility(View.VISIBLE);
            } else if (isWithinRest) {
                this.statusHint.setText(this.activity.getString(R.string.a2l,
                        new Object[]{MatchTimeConfigs.getRestStartTime(), MatchTimeConfigs.getStopVoteStartTime()}));
                this.subtitleText.setText(this.activity.getString(R.string.vk));
                this.songAdvanceButton.setVisibility(View.GONE);
                this.judgesButton.setVisibility(View.VISIBLE);

                this.goJudgeButton.setBackgroundResource(R.drawable.d9);
                this.goJudgeButton.setTag(0);
                this.judgesButton.setVisibility(View.VISIBLE);
                this.songAdvanceButton.setVisibility(View.GONE);

                if (this.scoreHelper != null) {
                    this.scoreHelper.setActive(true);
                }
            } else {
                this.compCheckbox.setVisibility(View.VISIBLE);
                this.statusHint.setText(this.activity.getString(R.string.vm, MatchTimeConfigs.getRestStartTime(),
                        MatchTimeConfigs.getPeriodEndTime()));
                this.subtitleText.setText(this.activity.getString(R.string.vs, MatchTimeConfigs.getResultTime()));
                this.judgesButton.setVisibility(View.GONE);
                this.songAdvanceButton.setVisibility(View.VISIBLE);
            }

            this.statusLayout.setVisibility(View.VISIBLE);

            if (this.pkStatusHelper != null) {
                this.pkStatusHelper.setPendingVisibility(View.GONE);
            }

            this.resultLayout.setVisibility(View.VISIBLE);
        } else if ((remaining <= 0) && (info.getImmunity() == 0)) {
            this.statusTitle.setText(this.activity.getString(R.string.rs));
            this.statusHint.setText(this.activity.getString(R.string.qv));
            this.subtitleText.setText(this.activity.getString(R.string.vs, MatchTimeConfigs.getResultTime()));
            this.statusLayout.setVisibility(View.VISIBLE);

            if (this.pkStatusHelper != null) {
                this.pkStatusHelper.setPendingVisibility(View.GONE);
            }

            this.resultLayout.setVisibility(View.VISIBLE);
            this.judgesButton.setVisibility(View.GONE);
            this.songAdvanceButton.setVisibility(View.VISIBLE);
        } else {
            // The deadline is a duration in seconds converted to milliseconds. For example, 90
            // counts down 90000 ms and, at the end, the header redraws as state 2.
            startCountdown(info.getDeadline() * 1000L);
            this.countdownLayout.setVisibility(View.VISIBLE);
            this.statusLayout.setVisibility(View.VISIBLE);

            if (this.pkStatusHelper != null) {
                this.pkStatusHelper.setPendingVisibility(View.GONE);
            }

            this.resultLayout.setVisibility(View.GONE);
        }

        // Stored match scores are zeroed whenever the match is not running, so later readers of
        // these keys start from 0.
        if (info.getIsRunning() != 1) {
            ConfigManager.putInt("keyPkResultMyScore", 0);
            ConfigManager.putInt("keyPkResultOpponentScore", 0);
        }
    }

    /**
     * Builds a timer only when none exists. updateMatchInfo clears the field before calling this,
     * so each countdown render starts from its own deadline, ticking once per second.
     */
    private void startCountdown(long deadline) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(deadline, DateUtils.SECOND_IN_MILLIS) {
                public void onTick(long millis) {
                    MatchHeaderHelper.this.countdownMillis = millis;
                    // millis is cut to whole seconds before formatting, and the colons in the
                    // result are padded with spaces for display.
                    String time = TimeUtils.formatDuration(millis / 1000L);
                    MatchHeaderHelper.this.countdownText.setText(time.replace(":", " : "));
                }

                // On expiry, the cached MatchInfo is set to state 2 and the header is redrawn from
                // it, which also cancels and clears this timer, before the listener runs.
                public void onFinish() {
                    MatchHeaderHelper.this.countdownMillis = 0L;
                    MatchHeaderHelper.this.elapsedMillis = 0L;
                    MatchHeaderHelper.this.matchInfo.setIsRunning(2);
                    MatchHeaderHelper.this.updateMatchInfo(MatchHeaderHelper.this.matchInfo);
                    if (MatchHeaderHelper.this.finishListener != null) {
                        MatchHeaderHelper.this.finishListener.onCountdownFinished();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Used when there is no match data: shows the tip text and hides the status, pending, result
     * and score panels.
     */
    public void showEmptyState() {
        this.tipText.setVisibility(View.VISIBLE);
        this.statusLayout.setVisibility(View.GONE);

        if (this.pkStatusHelper != null) {
            this.pkStatusHelper.setPendingVisibility(View.GONE);
        }

        this.resultLayout.setVisibility(View.GONE);

        if (this.scoreHelper != null) {
            this.scoreHelper.setActive(false);
        }
    }

    /**
     * Stores the user's star count in StarNumStore and then calls notifyStarNum with it. The
     * argument must be non-null.
     */
    public void updateStars(UserMatchInfo userMatchInfo) {
        this.userMatchInfo = userMatchInfo;

        int count = userMatchInfo.getStarNum();

        StarNumStore.setStarNum(count);

        StarNumStore.notifyStarNum(count);
    }

    /**
     * The adapters are built only on the first call with a non-null list; later calls swap the
     * data into the existing adapter. The indicator is given a count of 0 for a single banner and
     * for the empty case, and the full count otherwise.
     */
    public void setBanners(List<MatchBanner> banners) {
        this.banners = banners;

        if ((banners != null) && (this.loopAdapter == null)) {
            // An empty list gets one blank MatchBanner added in place so the pager has a page to
            // show. This changes the caller's list.
            if (banners.size() == 0) {
                banners.add(new MatchBanner());
                bannerAdapter = new MatchBannerPagerAdapter(activity, banners);
                bannerIndicator.setCount(0);
            } else {
                bannerAdapter = new MatchBannerPagerAdapter(activity, banners);
                bannerIndicator.setCount(banners.size() == 1 ? 0 : banners.size());
            }

            loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
            // The looping adapter is capped at 200 pages.
            loopAdapter.setMaxCount(200);
            bannerPager.stopRunning();
            bannerPager.setAdapter(loopAdapter);
            bannerIndicator.requestLayout();
        }

        // Runs on every call once the adapter exists, including right after it was built above.
        // The placeholder background is hidden 300 ms later through the UI handler, or at once
        // when there is no handler.
        if (this.loopAdapter != null) {
            bannerAdapter.setBanners(banners);
            bannerIndicator.setCount(banners != null && banners.size() != 1 ? banners.size() : 0);
            bannerIndicator.requestLayout();
            this.loopAdapter.notifyDataSetChanged();
            bannerIndicator.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.VISIBLE);
            if (fragment.getUiHandler() != null) {
                fragment.getUiHandler().postDelayed(new Runnable() {
                    public void run() {
                        MatchHeaderHelper.this.bannerBackground.setVisibility(View.GONE);
                    }
                }, 300L);
            } else
                bannerBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the matching result to the result panel for display.
     */
    public void updateMatching(MatchMatchingEntity entity) {
        if (this.pkStatusHelper != null) {
            this.pkStatusHelper.showMatchResult(entity);
        }
    }

    /**
     * The tip is anchored to the immunity badge and shifted 14 dp to the left, converted to pixels
     * for this display.
     */
    private void showImmunityDialog(int immunings) {
        String text = this.activity.getString(R.string.rp, new Object[]{Integer.valueOf(immunings)});

        int offsetX = -DisplayUtils.dip2px(this.activity, 14.0F);

        PopupHelper.showTipWithBackground(this.activity, this.immunityLayout, text, 0, offsetX, R.drawable.a0k);
    }

    /**
     * Fetches the match time windows and stores each non-empty field under its ConfigManager key.
     * Empty fields keep their previously stored value.
     */
    private void requestMatchTimeConfig() {
        new MatchTimeConfigRequest(activity).request(new MatchTimeConfigRequest.MatchTimeConfigCallback() {
            @Override
            public void onSuccess(MatchTimeConfigure configure) {
                if (configure != null) {
                    if (!TextUtils.isEmpty(configure.getRestStart())) {
                        ConfigManager.putString("keyKtvMatchRestStartTime", configure.getRestStart());
                    }

                    if (!TextUtils.isEmpty(configure.getRestEnd())) {
                        ConfigManager.putString("keyKtvMatchRestEndTime", configure.getRestEnd());
                    }

                    if (!TextUtils.isEmpty(configure.getResultTime())) {
                        ConfigManager.putString("keyKtvMatchResultTime", configure.getResultTime());
                    }

                    if (!TextUtils.isEmpty(configure.getStopVoteStartTime())) {
                        ConfigManager.putString("keyKtvMatchStopVoteStarttime", configure.getStopVoteStartTime());
                    }
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError protocolError) {
                // Fall back to the default rest period when the request fails
                ConfigManager.putDefaultString("keyKtvMatchRestStartTime", "17:00");
                ConfigManager.putDefaultString("keyKtvMatchRestEndTime", "18:00");
            }
        });
    }

    /**
     * Call when the header goes away. It stops the carousel, cancels the countdown and frees the
     * song-menu bitmaps; the delegates registered with the fragment are not touched here.
     */
    public void release() {
        if (this.bannerPager != null) {
            this.bannerPager.stopRunning();
        }

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        if (this.songMenuHelper != null) {
            this.songMenuHelper.releaseBitmaps();
        }
    }

    public void setOnCountdownFinishListener(CountdownFinishListener listener) {
        this.finishListener = listener;
    }

    public void onResume() {
    }

    public void onHide() {
    }

    /**
     * Song-menu calls are forwarded to the helper created in initViews and do nothing if it is
     * absent.
     */
    public void setSongs(List<MatchSongItem> songs, int countdown, int selectDisabled, int matchStatus) {
        if (songMenuHelper != null) {
            songMenuHelper.setSongs(songs, countdown, selectDisabled, matchStatus);
        }
    }

    /**
     * visible controls whether sliding is enabled on the song menu.
     */
    public void setSongMenuVisible(boolean visible) {
        if (songMenuHelper != null) {
            songMenuHelper.setSlideEnabled(visible);
        }
    }

    public void setOnPkClickListener(MatchSongAdapter.OnSongClickListener listener) {
        if (songMenuHelper != null) {
            songMenuHelper.setOnPkClickListener(listener);
        }
    }

    /**
     * Hands the outer scrolling container to the song menu.
     */
    public void attachSongMenu(ViewGroup nestedParent) {
        if (songMenuHelper != null) {
            songMenuHelper.setNestedParent2(nestedParent);
        }
    }
}
