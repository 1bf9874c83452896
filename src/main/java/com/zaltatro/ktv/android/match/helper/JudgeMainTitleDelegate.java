/*
 * Runs the judging page's title strip: a hint line in titleText that is replaced by sliding
 * mainText up over it, a badge that can collapse, and the close, refresh and login taps. updateTip
 * and onNewIntent both go through updateTipInternal, which picks a hint and its drawables in
 * rewardIds, then either sets titleText directly or calls animateSwitch. When that animation ends,
 * the text moves into titleText and scrollTitle scrolls it sideways if it is too wide. A
 * logged-out user (id 0) sees a login hint instead, and onNewIntent re-reads the id once login
 * returns.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.callback.ViewClickCallback;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JudgeMainTitleDelegate extends BaseDelegate implements View.OnClickListener {
	/**
	 * Read at construction and again in onNewIntent. A value of 0 makes initViews show the login
	 * hint, and any value of 0 or below makes updateTipInternal return without changing anything.
	 */
	private long userId;
	private TextView titleText;
	private TextView mainText;

	private ImageView tipIcon;

	private HorizontalScrollView scrollView;

	private View rootView;
	/**
	 * The title switch now running; animateSwitch cancels it and builds a new one on every call.
	 */
	private AnimatorSet animatorSet;

	private ViewClickCallback closeListener;
	private JudgeMainMyVotedDelegate refreshListener;

	private View refreshView;
	private View closeView;
	private View voteView;

	private Activity activity;

	private Random random = new Random();

	/**
	 * Pool for the lucky type 2 tip, picked uniformly at random; rewardIds is set to the vote
	 * reward drawable alongside the pick.
	 */
	private static final String hintTexts[] = { "投票有惊喜哦", "18点公布投票结果", "再投一票，有机会获得 %0$" };

	/**
	 * Pool that pickTip chooses from uniformly, with one extra slot when waitingCount is positive.
	 */
	private static final String tipTexts[] = { "多投选，有机会掉落惊喜卡片哦", "投票数和投中率越高，评委等级越高", "多投选，发掘更多好声音", "谁唱的好，你来做主" };

	private AccelerateInterpolator accelerateInterpolator;

	private LinearInterpolator linearInterpolator;

	/**
	 * Last text that updateTipInternal animated. showMessage does nothing until it is set, and
	 * replayPendingMessage shows it again. Direct, non-animated updates leave it unchanged.
	 */
	private String pendingText;

	/**
	 * Set once the one-in-four medal draw in the type 21 to 29 branch succeeds; after that the
	 * branch no longer matches, so the medal tip appears at most once per instance.
	 */
	private boolean bonusGiven;

	private TextView badgeText;

	private KtvBaseFragment fragment;

	/**
	 * Counts lucky calls in the type 35 to 40 branch; once it reaches 2 that branch is skipped.
	 * Unlucky calls there show the same text without counting.
	 */
	private int luckCount = 0;

	/**
	 * When positive, pickTip can return a tip that names this count instead of a fixed tip.
	 */
	private int waitingCount;

	/**
	 * Set when a logged-out user taps the title or icon to start login. onNewIntent clears it and
	 * sends the second login statistics event, so each tap logs one follow-up.
	 */
	private boolean loginPending = false;

	/**
	 * userId must be read before initViews, which branches on it to choose between the login hint
	 * and the first tip.
	 */
	public JudgeMainTitleDelegate(Activity activity, KtvBaseFragment fragment, View rootView) {
		super(fragment);
		this.rootView = rootView;
		this.activity = activity;
		this.fragment = fragment;
		userId = UserManager.getUserId();
		initViews();
	}

	public void setRefreshListener(JudgeMainMyVotedDelegate refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setCloseListener(ViewClickCallback closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public void onNewIntent(Intent data) {
		userId = UserManager.getUserId();
		if (userId > 0) {
			titleText.setOnClickListener(null);
			tipIcon.setOnClickListener(null);
		}
		if (loginPending) {
			loginPending = false;
			KtvStatistics.onEventWithValue(activity, "ktv_pk_judge_loginbutton", "2");
		}
		updateTipInternal(1, 0, false, false, 0, false);
	}

	/**
	 * Refresh and close always get this listener. Title and icon get it only while logged out, and
	 * onNewIntent removes it after login.
	 */
	private void initViews() {
		refreshView = rootView.findViewById(R.id.judge_refresh_view);
		closeView = rootView.findViewById(R.id.judge_close_view);
		voteView = rootView.findViewById(R.id.judge_vote_view);
		titleText = (TextView) rootView.findViewById(R.id.judge_title_text);
		titleText.setCursorVisible(false);
		mainText = (TextView) rootView.findViewById(R.id.judge_main_text);
		tipIcon = (ImageView) rootView.findViewById(R.id.judge_tip_icon);
		badgeText = (TextView) rootView.findViewById(R.id.judge_badge_text);

		refreshView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		if (userId == 0) {
			titleText.setOnClickListener(this);
			tipIcon.setOnClickListener(this);
			titleText.setText(R.string.judge_title_login_hint);
			tipIcon.setVisibility(View.VISIBLE);
		} else {
			updateTipInternal(1, 0, false, false, 0, false);
		}

		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.judge_title_scroll_view);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Shows arbitrary text with the current rewardIds through the slide animation, but only after
	 * updateTipInternal has animated once; it does not change pendingText.
	 */
	public void showMessage(String text) {
		if (pendingText != null) {
			ClickFilter.setImageText(activity, mainText, text, rewardIds, null);
			animateSwitch(mainText, titleText, text);
		}
	}

	public void replayPendingMessage() {
		String text = pendingText;
		if (text != null) {
			showMessage(text);
		}

	}

	/**
	 * 更新标题提示
	 */
	public void updateTip(int type, int votePosition, boolean isLuck, boolean bonus, int bonusType) {
		updateTipInternal(type, votePosition, isLuck, bonus, bonusType, true);
	}

	/**
	 * Branches are tried in order and the first match wins, so bonus overrides type, and vote
	 * position 7 or 8 is checked before types 9 and 19. Example: type 9, vote position 7 and lucky
	 * gives the streak tip, not the ninth-vote one. Lucky types 4 and 19 change only rewardIds and
	 * keep the default marker text.
	 */
	private void updateTipInternal(int type, int votePosition, boolean isLuck, boolean bonus, int bonusType,
			boolean playAnim) {
		if (userId <= 0) {
			return;
		}

		// Captured before any change, so asking for the tip that is already shown does nothing.
		String currText = "" + titleText.getText();
		String targeText = "再投一票，有机会获得 %0$";
		if (bonus) {
			if (bonusType == 1 || bonusType == 2) {
				targeText = !isLuck ? "每日投出第一票有奖哦" : "恭喜你获得好歌卡";
			} else if (bonusType == 3) {
				if (!isLuck) {
					targeText = "再投一票，就有惊喜卡 %0$ 掉落";
					rewardIds.clear();
					rewardIds.add(R.drawable.ic_surprise_card);
				} else {
					targeText = "恭喜你获得神秘奖品";
				}
			} else {
				targeText = "投票有惊喜哦";
			}
		} else if (type == 1) {
			targeText = "投票有惊喜哦";
		} else if (type == 2 && isLuck) {
			targeText = hintTexts[random.nextInt(hintTexts.length)];
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_vote_reward);
		} else if (type == 4 && isLuck) {
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_fourth_vote_reward);
		} else if (votePosition == 7 && isLuck) {
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_streak_reward);
			targeText = "连续投中8组以上，可获得 %0$";
		} else if (votePosition == 8 && isLuck) {
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_streak_reward);
			targeText = " 有机会获得 %0$ 哦";
		} else if (type == 9 && isLuck) {
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_ninth_vote_reward);
			targeText = "再投一票，有机会获得 %0$ 哦";
		} else if (type == 19 && isLuck) {
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_nineteenth_vote_reward);
		} else if (type >= 21 && type <= 29 && isLuck && (!bonusGiven)) {
			// nextInt(4) gives 0 to 3, so the medal tip has a one-in-four chance on each lucky
			// call until bonusGiven is set.
			int value = random.nextInt(4);
			if (value == 2) {
				bonusGiven = true;
				targeText = "投票数≥30，有机会获得最高勋章 %0$";
				rewardIds.clear();
				rewardIds.add(R.drawable.ic_top_medal);
			} else {
				targeText = pickTip("投票有惊喜哦");
			}
		} else if (type >= 35 && type <= 40 && luckCount < 2) {
			targeText = "听歌时长战胜了90%的用户";
			if (isLuck) {
				luckCount++;
			}
		} else {
			targeText = pickTip("投票有惊喜哦");
		}

		if (StringUtils.isEmpty(targeText)) {
			return;
		}

		// The login icon is hidden even when the text is unchanged and the method returns on the
		// next check.
		tipIcon.setVisibility(View.GONE);
		if (currText != null && targeText != null && targeText.equals(currText)) {
			return;
		}

		// Non-animated path used on first layout and after a new intent: titleText is set directly
		// and pendingText stays as it was.
		if (!playAnim) {
			ClickFilter.setImageText(activity, titleText, targeText, rewardIds, null);
			return;
		}

		// mainText gets the new text first, because animateSwitch slides mainText in and later
		// copies its text into titleText.
		ClickFilter.setImageText(activity, mainText, targeText, rewardIds, null);
		this.pendingText = targeText;
		animateSwitch(mainText, titleText, targeText);
	}

	/**
	 * Returns a fixed tip, or, when waitingCount is positive, possibly a waiting-count tip.
	 * Example: 4 tips and waitingCount 3 give nextInt(5); results 0 to 3 pick a fixed tip, and 4
	 * gives the count tip with 3 and sets rewardIds to the waiting drawable.
	 */
	private String pickTip(String targeText) {
		int length = tipTexts.length;
		int tempCount = length;
		boolean waiting = waitingCount > 0;
		if (waiting) {
			length++;
		}
		int index = random.nextInt(length);
		if (index < tempCount) {
			targeText = tipTexts[index];
		} else if (waiting && index == tempCount) {
			targeText = "有" + waitingCount + "个%0$等着你 ";
			rewardIds.clear();
			rewardIds.add(R.drawable.ic_waiting_reward);
		}
		return targeText;
	}

	/**
	 * ascent is negative in font metrics, so descent minus ascent is the full line height in
	 * pixels.
	 */
	private float getTextHeight(Paint targetPaint) {
		Paint.FontMetrics fm = targetPaint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * Example with a 30 px line: move is 50. anim0 and anim01 take 0 ms and put current 50 px
	 * below its place at alpha 0.59. Then, for 400 ms together, current slides up to 0 and next
	 * slides up 60 px out of view.
	 */
	private void animateSwitch(final TextView current, final TextView next, final String message) {
		float move = getTextHeight(current.getPaint()) + 20;

		ObjectAnimator anim0 = ObjectAnimator.ofFloat(current, "translationY", 0.0f, move);
		anim0.setDuration(0);

		ObjectAnimator anim01 = ObjectAnimator.ofFloat(current, "alpha", 0.0f, 0.59f);
		anim01.setDuration(0);

		ObjectAnimator anim = ObjectAnimator.ofFloat(current, "translationY", move, 0.0f);
		anim.setDuration(400);

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(next, "translationY", 0.0f, -(move + 10.0f));
		anim1.setDuration(400);

		// A fresh set per switch. Listeners are removed before cancel because cancel fires
		// onAnimationEnd, which would run the previous run's reset.
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();
		AnimatorSet.Builder builder = animatorSet.play(anim0).with(anim01);
		// The instant placement must finish before the slide, or current would slide from wherever
		// it was left.
		builder.before(anim);

		builder = animatorSet.play(anim).with(anim1);

		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 当前动画执行结束后
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// After a 100 ms pause the views are reset only if the delegate is still
						// attached. current goes invisible, its text moves into next, and next
						// returns to its place at alpha 0.59 before scrolling starts.
						if (isAttached) {
							current.setAlpha(0.0f);
							next.setText(current.getText());
							// Text with the marker is set again from message together with
							// rewardIds, rather than relying only on the copied text.
							if (message != null && message.contains("%0$")) {
								ClickFilter.setImageText(activity, titleText, message, rewardIds, null);
							}
							scrollView.setScrollX(0);
							next.setTranslationY(0.0f);
							next.setAlpha(0.59f);
							scrollTitle(next, current, message);
						}
					}
				}, 100);
			}
		});
		animatorSet.start();
	}

	/**
	 * Drawable ids that go with the marker text. updateTipInternal and pickTip clear and refill
	 * them, and every setImageText call reads them.
	 */
	List<Integer> rewardIds = new ArrayList<Integer>();

	/**
	 * The titleText parameter hides the field and is the view that scrolls; textView is measured
	 * and then cleared. The width is measured with textView's paint, plus 40 px for marker text.
	 */
	private void scrollTitle(final TextView titleText, TextView textView, String message) {
		if (titleText == null) {
			return;
		}
		float wordWidth = textView.getPaint().measureText(message);
		if (message != null && message.contains("%0$")) {
			wordWidth += 40.0f;
		}
		int viewWidth = textView.getWidth();
		if (LogUtils.isDebug)
			LogUtils.debug("JudgeMainTitleDelegate", "wordWidth:" + wordWidth + " viewWidth:" + viewWidth);
		textView.setText("");

		// Only text wider than the view scrolls. It slides left by its full width over 2.5 s at
		// constant speed, then back to 0 over 1 s while accelerating.
		if (wordWidth > viewWidth) {
			if (linearInterpolator == null) {
				linearInterpolator = new LinearInterpolator();
			}
			titleText.animate().translationX(-wordWidth).setDuration(2500)
					.setInterpolator(linearInterpolator).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The listener stays on the view's animator for later animations, so
							// it is removed first; otherwise the end of the return slide would
							// start another one.
							titleText.animate().setListener(null);
							if (accelerateInterpolator == null) {
								accelerateInterpolator = new AccelerateInterpolator();
							}
							titleText.animate().translationX(0).setDuration(1000)
									.setInterpolator(accelerateInterpolator).start();
						}
					});
		}
	}

	/**
	 * Shrinks the badge's layout width from its current width to 0 over 250 ms, then removes its
	 * left margin and hides it. Calling it while the badge is already gone does nothing.
	 */
	public void collapseBadge() {
		if (badgeText == null || badgeText.getVisibility() == View.GONE) {
			return;
		}
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
		ValueAnimator anim = ValueAnimator.ofInt(badgeText.getWidth(), 0);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int currentValue = (Integer) valueAnimator.getAnimatedValue();
				layoutParams.width = currentValue;
				if (currentValue == 0) {
					layoutParams.leftMargin = 0;
					badgeText.setVisibility(View.GONE);
				}
				badgeText.setLayoutParams(layoutParams);
			}
		});
		anim.setDuration(250);
		anim.start();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.judge_close_view) {
			KtvStatistics.onEvent(activity, "ktv_pk_judge_closevote");
			if (closeListener != null) {
				closeListener.onViewClick(v);
			} else if (fragment != null) {
				fragment.finish();
			}
		} else if (id == R.id.judge_refresh_view) {
			if (refreshListener != null) {
				refreshListener.jumpMyVoted();
			}
		} else if (id == R.id.judge_title_text || id == R.id.judge_tip_icon) {
			loginPending = true;
			KtvStatistics.onEventWithValue(activity, "ktv_pk_judge_loginbutton", "1");
			LoginHelper.startLogin(activity, "JudgeMainTitleDelegate.ktv_judge_title_tip2", new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	}

}
