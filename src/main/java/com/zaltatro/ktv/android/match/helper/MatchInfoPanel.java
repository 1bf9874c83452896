/*
 * Drives the match home screen's control panel. It looks up the banner carousel, counters, status,
 * vote and bottom panels inside a parent view, then redraws them each time updateMatchInfo
 * receives a MatchInfo. The isRunning value picks the layout: 1 shows the live status panel, 2
 * shows the result or rest panel, and any other value shows either a completed message or a
 * countdown. When that countdown ends, the state flips to 2 and the panel redraws itself. Song
 * lists, matching state and the enabled state are passed on to delegates built in initViews.
 * release stops the carousel, the timer and the song delegate's bitmaps.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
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
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.dialog.TipPopupHelper;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.common.widget.TextMutateDrawable;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchSongMenuFragment;
import com.zaltatro.ktv.android.match.adapter.MatchBannerAdapter;
import com.zaltatro.ktv.android.match.adapter.MatchSongAdapter;
import com.zaltatro.ktv.android.match.event.MatchEvent;
import com.zaltatro.ktv.android.playopus.event.OpusPlayEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchTimeConfigRequest;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.framework.common.util.UrlOpener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description PK首页，比赛控制面板帮助类
 */
public class MatchInfoPanel implements View.OnClickListener {
	/**
	 * Host activity read from the fragment in the constructor. It supplies strings, toasts,
	 * statistics events and the config request.
	 */
	private Activity activity;
	/**
	 * Last MatchInfo passed to updateMatchInfo, and null until then. The judge-button click and
	 * the countdown's onFinish read it without a null check, so an update must come before either
	 * can run.
	 */
	private MatchInfo matchInfo;
	/**
	 * Places left: allowNum minus joinNum, clamped at zero. For example, allow 500 and join 520
	 * give 0, not -20.
	 */
	private int remainCount;
	private UserMatchInfo userMatchInfo;
	/**
	 * Replaced by every updateBanners call that gets past the channel check, so it may become
	 * null.
	 */
	private List<MatchBanner> banners = new ArrayList<MatchBanner>();

	private View bannerContainer;
	private View bannerLayout;
	private TextView remainCountText, remainDayText;
	private TopCropImageView bannerPlaceholder;
	private AutoRunViewPager bannerPager;
	private CircleFlowIndicator bannerIndicator;
	private MatchBannerAdapter bannerAdapter;
	private InfiniteLoopViewPagerAdapter loopAdapter;
	private MatchStatusDelegate statusPanel;
	private View votePanel, noticeView;
	private TextView statusText;
	private TextMutateDrawable rulesButton;
	private TextView goJudgeText, goJudgeLabel;
	private LinearLayout resultLayout, immunityLayout;
	private RelativeLayout countdownLayout;
	private MultiScrollNumber remainNumber, immunityNumber;
	private TextView countdownText;
	private View bottomPanel;
	private LinearLayout reminderLayout;

	private TextView titleText, subtitleText, emptyText, immunityHint;
	private Button judgeButton;
	private SkinButtonNewStrokeView strokeButton;
	private SkinBasicIconCheckbox reminderCheckBox;

	private KtvBaseFragment fragment;
	
	/**
	 * Created on the first countdown-mode update and registered with the fragment once, then
	 * reused by later updates.
	 */
	private ImmunityNumberHelper scrollHelper;
	private MatchDetailPKSongDelegate matchHelper;
	private JudgeEntryDelegate matchListener;
	
	/**
	 * lastTick holds the remaining milliseconds from the latest countdown tick. Both values are
	 * reset to zero when the countdown finishes.
	 */
	private long lastTick = 0l, lastCountdown = 0l;
	/**
	 * At most one timer runs at a time. updateMatchInfo cancels and clears it before each redraw,
	 * so startCountdown can build a fresh one.
	 */
	private CountDownTimer countDownTimer;
	
	private PkRemindHelper compReminder;
	
	/**
	 * initViews must run before bindListeners, because bindListeners attaches click and page
	 * listeners to views found in initViews.
	 */
	public MatchInfoPanel(KtvBaseFragment fragment, View parent) {
		this.fragment = fragment;
		activity = fragment.getActivity();
		
		initViews(parent);
		bindListeners();
		
		lastTick  = 0;
	}
	
	/**
	 * 设置参赛视图控制代理
	 */
	public void setMatchListener(JudgeEntryDelegate listener) {
		matchListener = listener;
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(View parent) {
		bannerContainer = parent.findViewById(R.id.ktv_match_main_banner_layout);
		bannerLayout = parent.findViewById(R.id.ktv_match_main_banner_container);
		remainCountText = (TextView) parent.findViewById(R.id.ktv_match_pk_users_number);
		remainDayText = (TextView) parent.findViewById(R.id.ktv_match_remained_days);
		bannerPlaceholder = (TopCropImageView) parent.findViewById(R.id.ktv_match_banner_placeholder);
		bannerPager = (AutoRunViewPager) parent.findViewById(R.id.ktv_match_banner_vp);
		bannerPlaceholder.setVisibility(View.VISIBLE);
		
		// The status delegate is registered with the fragment through addListener and receives the
		// song, wait time and matching state later.
		statusPanel = new MatchStatusDelegate(fragment, parent);
		if (fragment != null) {
			fragment.addListener(statusPanel);
		}
		
		votePanel = parent.findViewById(R.id.ktv_match_vote_panel);
		noticeView = parent.findViewById(R.id.ktv_match_notice_container);
		statusText = (TextView) parent.findViewById(R.id.ktv_match_notice_text);
		rulesButton = (TextMutateDrawable) parent.findViewById(R.id.ktv_match_detail_rules_bun);
		goJudgeText = (TextView) parent.findViewById(R.id.ktv_pk_go_judge_btn_txt);
		goJudgeLabel = (TextView) parent.findViewById(R.id.ktv_pk_go_judge_btn_label);
		votePanel.setVisibility(View.GONE);
		
		resultLayout = (LinearLayout) parent.findViewById(R.id.ktv_match_count_layout);
		resultLayout.setVisibility(View.GONE);
		resultLayout = (LinearLayout) parent.findViewById(R.id.ktv_match_count_layout);
		countdownLayout = (RelativeLayout) parent.findViewById(R.id.ktv_match_sector2_num_layout);
		remainNumber = (MultiScrollNumber) parent.findViewById(R.id.ktv_match_event_left_people_count_num1);
		immunityLayout = (LinearLayout) parent.findViewById(R.id.ktv_match_immunity_layout);
		immunityNumber = (MultiScrollNumber) parent.findViewById(R.id.ktv_match_immunity_number);
		countdownText = (TextView) parent.findViewById(R.id.ktv_match_sector2_num);
		
		immunityLayout.setOnClickListener(this);
		
		bottomPanel = parent.findViewById(R.id.ktv_match_bottom_layout);
		titleText = (TextView) parent.findViewById(R.id.ktv_match_timer_tips1);
		titleText.getPaint().setFakeBoldText(true);
		subtitleText = (TextView) parent.findViewById(R.id.ktv_match_timer_tips2);
		judgeButton = (Button) parent.findViewById(R.id.ktv_go_judge_btn);
		bottomPanel.setVisibility(View.GONE);
		emptyText = (TextView) parent.findViewById(R.id.ktv_match_empty_text);
		strokeButton = (SkinButtonNewStrokeView) parent.findViewById(R.id.ktv_match_song_menu_bun);
		reminderCheckBox = (SkinBasicIconCheckbox) parent.findViewById(R.id.ktv_match_reminder_switch);
		reminderLayout = (LinearLayout) parent.findViewById(R.id.ktv_match_reminder_layout);
		
		// Auto-run moves to the next page only while the fragment's menu is closed and its page is
		// not locked.
		bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
			@Override
			public boolean canTurnNextPage() {
				return !fragment.isMenuOpen()&&!fragment.isPageLocked;
			}
		});
		
		bannerIndicator = (CircleFlowIndicator) parent.findViewById(R.id.ktv_match_banner_indicator);
		bannerIndicator.setVisibility(View.GONE);
		bannerIndicator.setIndicatorPadding(14.0f);
		// Decoding the two indicator bitmaps can run out of memory. The error is printed and view
		// setup carries on.
		try {
			bannerIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(fragment.getResources(),
					R.drawable.ktv_skin_common_page_slider_pic));
			bannerIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(fragment.getResources(),
					R.drawable.ktv_skin_common_page_slider_active_pic));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		strokeButton.setOnClickListener(this);
		matchHelper = new MatchDetailPKSongDelegate(activity, fragment, parent);
		compReminder = new PkRemindHelper(activity, reminderCheckBox, reminderLayout);
		
		immunityHint = (TextView) parent.findViewById(R.id.ktv_match_immunity_hint);
	}
	
	/**
	 * 绑定事件监听
	 */
	private void bindListeners() {
		rulesButton.setOnClickListener(this);
		judgeButton.setOnClickListener(this);
		goJudgeText.setOnClickListener(this);
		
		// Both scroll and select events set the indicator from getRealPos rather than from the
		// looped position argument.
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (bannerIndicator != null && bannerPager != null)
					bannerIndicator.setIndicatorOffset(bannerPager.getRealPos());
			}
			public void onPageSelected(int arg0) {
				if (bannerIndicator != null && bannerPager != null)
					bannerIndicator.setIndicatorOffset(bannerPager.getRealPos());
			}
		});
		
		// A banner with an empty URL opens the configured rules page instead. A null banner from
		// the adapter is ignored.
		bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
			@Override
			public void onPageClick(View v, int position) {
				MatchBanner banner = bannerAdapter.getBanner(position);
				if (banner != null) {
					String url = banner.getBannerUrl();
					String netUrl = StringUtils.isEmpty(url) ? KtvStringResolver.resolve(ConfigKeys.PK_RULES_URL)
							: url;
					UrlOpener.openUrl(netUrl, true);
					KtvStatistics.trackEvent(activity, "ktv_click_pk_banner");
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ktv_go_judge_btn) {
			Bundle bundle = new Bundle();
			// The song id is put into the bundle only while isRunning is 1 and the wait time is
			// non-empty. Otherwise JudgesMainFragment gets an empty bundle.
			if (matchInfo.getIsRunning() == 1
					&& !TextUtils.isEmpty(matchInfo.getWaitTime())) {
				int songId = matchInfo.getSongId();
				bundle.putInt(KtvIntent.SONG_ID, songId);
			}
			EventBus.getDefault().post(new OpusPlayEvent());
			fragment.startFragmentFromRecent(JudgesMainFragment.class, bundle);
		} else if (id == R.id.ktv_pk_go_judge_btn_txt) {
			// The tag comes from updateMatchInfo: 1 while JudgeMaskPicker.isUnlocked holds, 0
			// otherwise. Concatenating with an empty string means a null tag is passed to the
			// parser as text, not as a null reference.
			int mask = StringUtils.parseIntOrDefault(view.getTag() + "", 0);
			if (mask == 1) {
				ToastUtils.show(activity, R.string.ktv_toast_judge_mask);
			} else {
				KtvStatistics.trackEvent(activity, "ktv_click_pk_gojudge");
				EventBus.getDefault().post(new OpusPlayEvent());
				fragment.startFragmentFromRecent(JudgesMainFragment.class, null);
			}
		} else if (id == R.id.ktv_match_immunity_layout) {
			// Fast repeated taps are dropped. The tip opens only when a match is loaded and its
			// immunity count is above zero.
			if (!ClickFilter.isFastClick()) {
				if (matchInfo != null && matchInfo.getImmunity() > 0) {
					showImmunityDialog(matchInfo.getImmunity());
				}
			}
		} else if (id == R.id.ktv_match_detail_rules_bun) {
			KtvStatistics.trackEvent(activity, "ktv_pk_click_detail_rules");
			String url = KtvStringResolver.resolve(ConfigKeys.PK_RULES_URL);
			UrlOpener.openUrl(url, true);
		} else if (id == R.id.ktv_match_song_menu_bun) {
			KtvStatistics.trackEvent(activity, "ktv_click_pk_songadvance1");
			FragmentLauncher.launch(MatchSongMenuFragment.class, null);
		}
	}
	
	/**
	 * 更新比赛实况
	 * 
	 * @param info 种包装包涵比赛用户信息的赛事内容对象
	 */
	public void updateMatchInfo(MatchInfo info) {
		matchInfo = info;
		if (matchHelper != null) {
			matchHelper.setMatchInfo(info);
		}
		
		// remainNum stays unclamped for later checks. It decides whether the count animation runs
		// and whether the match is shown as complete.
		int remainNum = info.getAllowNum() - info.getJoinNum();
		remainCount = (remainNum < 0 ? 0 : remainNum);
		// Fewer than 100 places left switches the count to a fixed highlight colour and bold type.
		// For example, 80 places left triggers it and 100 does not.
		if (remainCount < 100) {
			remainCountText.setTextColor(Color.parseColor("#ff931f"));
			remainCountText.setTypeface(Typeface.DEFAULT_BOLD);
		}
		remainCountText.setText(String.valueOf(remainCount));
		
		if (matchListener != null) {
			matchListener.setMatchInfo(info);
			matchListener.updateNumber(info.getTotalVoteNum(), info.getVoteStarted() == 1);
		}
		
		// A remaining-day text containing "结束" uses the ktv_remain_pk format; any other text uses
		// ktv_remain_pk_day. A null value leaves the previous text in place.
		String remainDay = info.getRemainDay();
		if (remainDay != null) {
			if (remainDay.contains("结束")) {
				remainDayText.setText(fragment.getString(R.string.ktv_remain_pk, remainDay));
			} else {
				remainDayText.setText(fragment.getString(R.string.ktv_remain_pk_day, remainDay));
			}
		}
		
		// Clearing the field here is what lets startCountdown build a new timer, since it only
		// creates one when the field is null.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		resultLayout.setVisibility(View.GONE);
		
		// With immunity, the countdown block is hidden and the immunity counter is set at once.
		// After 500 ms it scrolls to the real immunity count with a linear interpolator, as long
		// as the fragment is still alive.
		if (info.getImmunity() > 0) {
			immunityLayout.setVisibility(View.VISIBLE);
			countdownLayout.setVisibility(View.GONE);
			immunityNumber.setNumber(7, 7);
			immunityNumber.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (fragment == null || fragment.isAlive()) {
						immunityNumber.setPostDeplyScrollRunnableTime(20);
						immunityNumber.setNumber(7, info.getImmunity());
						immunityNumber.setInterpolator(new LinearInterpolator());
					}
				}
			}, 500);
			immunityHint.setText(R.string.ktv_match_immunity_detail_hint);
		} else {
			immunityLayout.setVisibility(View.GONE);
			countdownLayout.setVisibility(View.VISIBLE);
			// The scroll animation runs only when the raw remainder is zero or more. An
			// oversubscribed match leaves the counter as it was.
			if (remainNum >= 0) {
				if (scrollHelper == null) {
					scrollHelper = new ImmunityNumberHelper(fragment);
					fragment.addListener(scrollHelper);
				}
				scrollHelper.animateNumbers(remainNumber, info.getAllowNum(), remainNum);
			}
		}
		if (matchInfo != null && compReminder != null) {
			compReminder.updateCheckState(matchInfo.getCompRemindStatus());
		}
		
		// isRunning 1 is the live state: the status panel shows the current song and wait time,
		// and the bottom panel is hidden.
		if (info.getIsRunning() == 1) {
			if (statusPanel != null) {
				statusPanel.setMatchInfo(info);
			}
			statusText.setText(activity.getString(R.string.ktv_match_go_out));
			refreshPanelVisibility();
			bottomPanel.setVisibility(View.GONE);
			if (statusPanel != null) {
				statusPanel.setStatusVisibility(View.VISIBLE);
				statusPanel.setSongInfo(info.getSongName(), info.getWaitTime());
			}
			// While unlocked, the judge entry gets tag 1, so onClick shows the mask toast instead
			// of opening judging, and the delegate is disabled. Otherwise tag 0 lets the click
			// open judging.
			if (JudgeMaskPicker.isUnlocked()) {
				goJudgeText.setBackgroundResource(R.drawable.ktv_pk_judge_btn_bg);
				goJudgeLabel.setText(R.string.ktv_toast_judge_mask);
				goJudgeText.setTag(1);
				if (matchListener != null) {
					matchListener.updateEnabledState(false);
				}
			} else {
				goJudgeText.setBackgroundResource(R.drawable.ktv_pk_judge_btn_dis_bg);
				goJudgeText.setTag(0);
				if (matchListener != null) {
					matchListener.updateEnabledState(true);
				}
			}
		} else if (info.getIsRunning() == 2) {
			// The panel counts as resting when the stored PK end and start times differ. Equal
			// times fall through to the final else branch, which shows the opponent and self
			// names.
			boolean isResting = !MatchTimeHelper.getPkEndTime().equals(MatchTimeHelper.getPkStartTime());
			// A missing rest start triggers fetchMatchConfig. That call only writes preferences
			// when its reply arrives, so this redraw still uses the values read now.
			if (MatchTimeHelper.getRestStart() == null) {
				fetchMatchConfig();
			}
			
			titleText.setBackgroundResource(R.drawable.ktv_pk_detail_bg);
			reminderCheckBox.setVisibility(View.GONE); // 默认活动提醒隐藏
			
			// Resting and unlocked: the reminder switch, start-to-end title, result-time hint and
			// song-menu button are shown, and the judge entry is masked with tag 1.
			if (isResting && JudgeMaskPicker.isUnlocked()) {
				reminderCheckBox.setVisibility(View.VISIBLE); // 活动提醒放出
				titleText.setText(activity.getString(R.string.ktv_match_time_result,
						MatchTimeHelper.getPkStartTime(), MatchTimeHelper.getPkEndTime()));
				subtitleText.setText(activity.getString(R.string.ktv_match_go_judge_hint,
						MatchTimeHelper.getResultTime()));
				strokeButton.setVisibility(View.VISIBLE);
				judgeButton.setVisibility(View.GONE);
				
				goJudgeText.setBackgroundResource(R.drawable.ktv_pk_judge_btn_bg);
				if (matchListener != null) {
					matchListener.updateEnabledState(false);
				}
				goJudgeLabel.setText(R.string.ktv_toast_judge_mask);
				goJudgeText.setTag(1);
				judgeButton.setVisibility(View.GONE);
				strokeButton.setVisibility(View.VISIBLE);
			} else if (isResting) {
				titleText.setText(activity.getString(R.string.ktv_match_vote_hint,
						MatchTimeHelper.getOpponentName(), MatchTimeHelper.getPkStartTime()));
				subtitleText.setText(activity.getString(R.string.ktv_match_going_hint));
				strokeButton.setVisibility(View.GONE);
				judgeButton.setVisibility(View.VISIBLE);
				goJudgeText.setBackgroundResource(R.drawable.ktv_pk_judge_btn_dis_bg);
				goJudgeText.setTag(0);
				judgeButton.setVisibility(View.VISIBLE);
				strokeButton.setVisibility(View.GONE);
				if (matchListener != null) {
					matchListener.updateEnabledState(true);
				}
			} else {
				reminderCheckBox.setVisibility(View.VISIBLE); // 活动提醒放出
				
				titleText.setText(activity.getString(R.string.ktv_match_time_result,
						MatchTimeHelper.getOpponentName(),
						MatchTimeHelper.getSelfName()));
				subtitleText.setText(activity.getString(R.string.ktv_match_go_judge_hint,
						MatchTimeHelper.getResultTime()));
				judgeButton.setVisibility(View.GONE);
				strokeButton.setVisibility(View.VISIBLE);
			}
			refreshPanelVisibility();
			if (statusPanel != null) {
				statusPanel.setStatusVisibility(View.GONE);
			}
			bottomPanel.setVisibility(View.VISIBLE);
		} else {
			// For any other isRunning value, no places left and no immunity shows the complete
			// layout; anything else runs a countdown. For example, allow 300, join 300 and
			// immunity 0 give remainNum 0, so the match is complete.
			if (remainNum <= 0 && info.getImmunity() == 0) {
				statusText.setText(activity.getString(R.string.ktv_match_running_out));
				titleText.setText(activity.getString(R.string.ktv_match_pk_complete));
				subtitleText.setText(activity.getString(R.string.ktv_match_go_judge_hint,
						MatchTimeHelper.getResultTime()));
				refreshPanelVisibility();
				if (statusPanel != null) {
					statusPanel.setStatusVisibility(View.GONE);
				}
				bottomPanel.setVisibility(View.VISIBLE);
				judgeButton.setVisibility(View.GONE);
				strokeButton.setVisibility(View.VISIBLE);
			} else {
				// The deadline arrives in seconds and is used as the countdown's length, not as a
				// clock time. For example, 90 becomes 90000 ms, ticking once per second.
				long deadline = info.getDeadline() * 1000L;
				startCountdown(deadline);
				
				resultLayout.setVisibility(View.VISIBLE);
				refreshPanelVisibility();
				if (statusPanel != null) {
					statusPanel.setStatusVisibility(View.GONE);
				}
				bottomPanel.setVisibility(View.GONE);
			}
		}
		// Stored PK scores are reset to zero in every state except running.
		if (info.getIsRunning() != 1) {
			KtvPreferences.put("keyPkResultMyScore", 0);
			KtvPreferences.put("keyPkResultOpponentScore", 0);
		}
	}
	
	/**
	 * 设置显示控制面板可见性
	 */
	private void refreshPanelVisibility() {
		// The vote panel and the song delegate's view never show together: the vote panel is
		// hidden while the delegate reports itself visible.
		if (matchHelper != null && matchHelper.isVisible()) {
			votePanel.setVisibility(View.GONE);
		} else {
			votePanel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 开始比赛的倒计时动画
	 * 
	 * @param deadline 截至时间
	 */
	private void startCountdown(long deadline) {
		// If the field is still set, a second call keeps the running timer rather than starting
		// another.
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(deadline, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					lastTick = millisUntilFinished;
					// Remaining time is formatted from whole seconds, and each colon is padded
					// with spaces. For example, 01:05:09 is shown as 01 : 05 : 09.
					String time = TimeFormatter.formatDuration(millisUntilFinished / 1000);
					countdownText.setText(time.replace(":", " : "));
				}
				@Override
				public void onFinish() {
					lastTick = 0;
					lastCountdown = 0;
					
					// On finish the match moves to the result state, MatchEvent 2 is posted, and
					// the panel redraws. The redraw cancels and clears this timer and, as state 2,
					// starts no new one. The listener is called last, after the panel has
					// switched.
					matchInfo.setIsRunning(2);
					EventBus.getDefault().post(new MatchEvent(2));
					updateMatchInfo(matchInfo);
					if (finishListener != null) {
						finishListener.onCountdownFinish();
					}
				}
			};
			countDownTimer.start();
		}
	}
	
	/**
	 * 显示比赛为空的状态
	 */
	public void showEmptyState(){
		// Shows only the empty text: the vote, status and bottom panels are hidden and the judge
		// delegate is disabled.
		emptyText.setVisibility(View.VISIBLE);
		votePanel.setVisibility(View.GONE);
		if (statusPanel != null) {
			statusPanel.setStatusVisibility(View.GONE);
		}
		bottomPanel.setVisibility(View.GONE);
		if (matchListener != null) {
			matchListener.updateEnabledState(false);
		}
	}
	
	/**
	 * 更新参赛用户信息，包括用户星级
	 * 
	 * @param info 包装用户信息数据的对象
	 */
	public void updateUserMatchInfo(UserMatchInfo info) {
		userMatchInfo = info;
		// The star count is passed to UserStarHelper through static calls, both as the raw number
		// and to update the star level.
		int starNum = info.getStarNum();
		UserStarHelper.setStarNum(starNum);
		UserStarHelper.updateStarLevel(starNum);
	}
	
	/**
	 * 更新比赛的横幅广告位。若列表为空，则显示默认的图片
	 */
	public void updateBanners(List<MatchBanner> list) {
		// For channels configured to hide the match banner, the container gets a top margin and
		// the carousel is hidden. The method returns before the list is stored.
		if (bannerLayout != null && DensityUtils.getConfig().isNoShowKtvMatchBannerByChannel()) {
			Resources resources = activity.getResources();
			int top = resources.getDimensionPixelOffset(R.dimen.ktv_pk_vision_banner_top_height);
			DensityUtils.setViewMargins(bannerContainer, activity, top, 0, 0, 0, 0);
			bannerContainer.setVisibility(View.VISIBLE);
			bannerLayout.setVisibility(View.GONE);
			return;
		}
		
		banners = list;
		// Adapters are built only once, from the first non-null list. An empty list gets one blank
		// MatchBanner added, which changes the caller's list. The indicator count is 0 for zero or
		// one banner, so dots appear only from two upward; three banners give a count of 3.
		if (list != null && loopAdapter == null) {
			if (list.size() == 0) {
				list.add(new MatchBanner());
				bannerAdapter = new MatchBannerAdapter(activity, list);
				bannerIndicator.setCount(0);
			} else {
				bannerAdapter = new MatchBannerAdapter(activity, list);
				bannerIndicator.setCount(list.size() == 1 ? 0 : list.size());
			}
			// The real adapter is wrapped in a looping adapter, and auto-run is stopped before the
			// pager takes the new adapter.
			loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
			loopAdapter.setLoopCount(200);
			
			bannerPager.stopAutoRun();
			bannerPager.setAdapter(loopAdapter);
			bannerIndicator.requestLayout();
		}
		// Later calls reuse the adapters and only swap in the new list. A null list then sets the
		// indicator count to 0.
		if (loopAdapter != null) {
			bannerAdapter.setBanners(list);
			bannerIndicator.setCount(list == null || list.size() == 1 ? 0 : list.size());
			bannerIndicator.requestLayout();
			loopAdapter.notifyDataSetChanged();
			
			bannerIndicator.setVisibility(View.VISIBLE);
			bannerPager.setVisibility(View.VISIBLE);
			// The placeholder stays for 300 ms after the pager becomes visible. It goes at once
			// when the fragment has no UI handler.
			if (fragment.getUiHandler() != null) {
				fragment.getUiHandler().postDelayed(new Runnable() {
					public void run() {
						bannerPlaceholder.setVisibility(View.GONE);
					}
				}, 300);
			} else {
				bannerPlaceholder.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 更新展示匹配中状态
	 */
	public void updateMatching(MatchMatchingEntity info) {
		if (statusPanel != null) {
			statusPanel.updateMatching(info);
		}
	}
	
	/**
	 * 展示免死显示的说明对话框
	 * 
	 * @param count 免死卡数量
	 */
	private void showImmunityDialog(int count) {
		String text = activity.getString(R.string.ktv_match_immunity_count, count);
		// The negative offset shifts the tip 14 dp upward from its anchor on the immunity layout.
		int yOffset = -ScreenUtils.dipToPx(activity, 14.0f);
		TipPopupHelper.show(activity, immunityLayout, text, 0, yOffset,
				R.drawable.ktv_match_immunity_alert_right);
	}
	
	/**
	 * 向服务器请求比赛时间的配置信息
	 */
	private void fetchMatchConfig() {
		MatchTimeConfigRequest request = new MatchTimeConfigRequest(activity);
		// success casts the reply to MatchTimeConfigure. Only non-empty fields are stored, so
		// older stored values stay in place. fail stores a fixed rest window of 17:00 to 18:00.
		request.request(new MatchTimeConfigRequest.Callback() {
			public void success(Object data) {
				onSuccess((MatchTimeConfigure) data);
			}

			public void onSuccess(MatchTimeConfigure data) {
				if (data != null) {
					if (!TextUtils.isEmpty(data.getRestStart())) {
						KtvPreferences.putString("keyKtvMatchRestStartTime",
								data.getRestStart());
					}
					if (!TextUtils.isEmpty(data.getRestEnd())) {
						KtvPreferences.putString("keyKtvMatchRestEndTime",
								data.getRestEnd());
					}
					if (!TextUtils.isEmpty(data.getResultTime())) {
						KtvPreferences.putString("keyKtvMatchResultTime",
								data.getResultTime());
					}
					if (!TextUtils.isEmpty(data.getStopVoteStartTime())) {
						KtvPreferences.putString("keyKtvMatchStopVoteStarttime",
								data.getStopVoteStartTime());
					}
				}
			}

			public void fail(int what, String msg, ProtocolError error) {
				KtvPreferences.put("keyKtvMatchRestStartTime", "17:00");
				KtvPreferences.put("keyKtvMatchRestEndTime", "18:00");
			}
		});
	}
	
	/**
	 * 停止轮播与倒计时并释放资源
	 */
	public void release() {
		// The timer is cancelled but the field is kept, so a later updateMatchInfo cancels it once
		// more and then clears it.
		if (bannerPager != null) {
			bannerPager.stopAutoRun();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (matchHelper != null) {
			matchHelper.releaseBitmaps();
		}
	}
	
	/**
	 * 设置比赛倒计时结束的监听
	 */
	public void setFinishListener(OnCountdownFinishListener listener) {
		finishListener = listener;
	}
	/**
	 * Called from the countdown's onFinish after the panel has already redrawn in state 2. It may
	 * be null, in which case nothing is called.
	 */
	private OnCountdownFinishListener finishListener;
	public interface OnCountdownFinishListener {
		public void onCountdownFinish();
	}
	
	public void onResume() {
	}
	public void onStop() {
	}


	/**
	 * 更新赛事比赛用歌信息
	 */
	public void updateSongs(List<MatchSongItem> songList,
			int songIndexes, int useTime, int maxTime,
			int pkChanceSelect) {
		// matchHelper is assigned in initViews, so this guard and the ones in the forwarding
		// setters below pass once construction has finished.
		if (matchHelper != null) {
			matchHelper.setSongs(songList, songIndexes, useTime, maxTime, pkChanceSelect);
		}
	}

	/**
	 * 设置控制面板可用性
	 * 
	 * @param enable 是否可用
	 */
	public void setPanelEnabled(boolean enable) {
		if (matchHelper != null) {
			matchHelper.setCanMatch(enable);
		}
	}

	/**
	 * 设置PK操作监听器
	 * 
	 * @param l 赛事歌曲点击监听
	 */
	public void setSongActionListener(MatchSongAdapter.OnSongActionListener l) {
		if (matchHelper != null) {
			matchHelper.setGoPkListener(l);
		}
	}

	/**
	 * 设置PK歌曲容器
	 * 
	 * @param container 赛事歌曲视图容器
	 */
	public void setContainer(ViewGroup container) {
		if (matchHelper != null) {
			matchHelper.setNestedParent2(container);
		}
	}

	/**
	 * 设置控制面板可见性
	 * 
	 * @param visible 是否可见
	 */
	public void setPanelHidden(boolean visible) {
		// The flag is passed unchanged to the song delegate's setVisible. refreshPanelVisibility
		// then reads that delegate's visibility on the next match update.
		if (matchHelper != null) {
			matchHelper.setVisible(visible);
		}
	}
}
