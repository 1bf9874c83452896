/*
 * Runs the banner of the judging page: a close button, a refresh button that opens the course, and
 * a title line that either prompts for login or shows vote tips. voteStatus holds the current user
 * id; while it is 0 the title is a login prompt, and applyTip writes tips only once it is
 * positive. A tip chosen by applyTip is either set directly or, when animated, staged in
 * subtitleText and swapped into loginText by animateTextSwap, which then calls scrollTitle for
 * text wider than the view. Tips containing %0$ are rendered with the drawable ids collected in
 * imageIds.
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

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.callback.CloseHandler;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoteResultBanner extends BaseDelegate implements View.OnClickListener {

    private View rootView, refreshView, closeView, infoView;
    private CloseHandler closeListener;
    private com.zaltatro.ktv.android.common.activity.TitleDelegate.OnBackClickListener backListener;
    private JudgeRedPointDelegate refreshListener;
    private TextView subtitleText, extraText, loginText;
    private ImageView loginIcon;
    /**
     * Holds the user id; 0 means logged out.
     */
    private int voteStatus;
    private HorizontalScrollView scrollView;
    private Random random = new Random();
    /**
     * Counts hits in statuses 35 to 40; the listening tip stops after two.
     */
    private int rangeHitCount = 0;
    private Activity activity;
    private KtvBaseFragment fragment;
    /**
     * Set when the login button is pressed, so that the return through onNewIntent is reported
     * once.
     */
    private boolean awaitingLogin = false;
    /**
     * Last animated tip, replayed by showLastText; showText does nothing until one exists.
     */
    private String lastText;
    /**
     * Drawable ids for the %0$ placeholder of the current tip; each tip that needs an image clears
     * and refills the list.
     */
    List<Integer> imageIds = new ArrayList<Integer>();
    private static final String[] tipMessages = {
            "投票有惊喜哦",
            "18点公布投票结果",
            "再投一票，有机会获得 %0$"
    };
    private static final String[] fallbackTips = {
            "多投选，有机会掉落惊喜卡片哦",
            "投票数和投中率越高，评委等级越高",
            "多投选，发掘更多好声音",
            "谁唱的好，你来做主"
    };
    /**
     * Lets the highest-medal tip appear at most once per banner.
     */
    private boolean maxMedalGiven;
    /**
     * When positive, adds one extra choice to the fallback tips.
     */
    private int pendingCount;

    public VoteResultBanner(Activity activity, KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.rootView = rootView;
        this.activity = activity;
        this.fragment = fragment;
        voteStatus = AccountManager.getUserId();
        initViews();
    }

    public void setRefreshListener(JudgeRedPointDelegate refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnBackClickListener(com.zaltatro.ktv.android.common.activity.TitleDelegate.OnBackClickListener backListener) {
        this.backListener = backListener;
    }

    public void setCloseListener(CloseHandler closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Re-reads the user id, e.g. after returning from login; a logged-in user loses the login
        // click handlers.
        voteStatus = AccountManager.getUserId();
        if (voteStatus > 0) {
            loginText.setOnClickListener(null);
            loginIcon.setOnClickListener(null);
        }
        if (awaitingLogin) {
            awaitingLogin = false;
            KtvStatistics.onEventWithValue(activity, "ktv_pk_judge_loginbutton", "2");
        }
        // Refreshes the tip without animation.
        applyTip(1, 0, false, false, 0, false);
    }

    private void initViews() {
        refreshView = rootView.findViewById(R.id.a8m);
        closeView = rootView.findViewById(R.id.a8w);
        infoView = rootView.findViewById(R.id.a8r);
        loginText = (TextView) rootView.findViewById(R.id.a8u);
        loginText.setCursorVisible(false);
        subtitleText = (TextView) rootView.findViewById(R.id.a8s);
        loginIcon = (ImageView) rootView.findViewById(R.id.a8v);
        extraText = (TextView) rootView.findViewById(R.id.a8y);
        refreshView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Logged-out state: the title becomes a clickable login prompt with its icon.
        if (voteStatus == 0) {
            loginText.setOnClickListener(this);
            loginIcon.setOnClickListener(this);
            loginText.setText(R.string.ls);
            loginIcon.setVisibility(View.VISIBLE);
        } else {
            applyTip(1, 0, false, false, 0, false);
        }
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.a8t);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void showText(String text) {
        if (lastText != null) {
            // Stages the text in subtitleText and swaps it in with the same animation as an
            // animated tip.
            ClickFilter.setTextWithImages(activity, subtitleText, text, imageIds, null);
            animateTextSwap(subtitleText, loginText, text);
        }
    }

    public void showLastText() {
        if (lastText != null) {
            showText(lastText);
        }
    }

    public void showTip(int status, int hitCount, boolean hit, boolean bonusHit, int bonusType) {
        applyTip(status, hitCount, hit, bonusHit, bonusType, true);
    }

    private void applyTip(int status, int hitCount, boolean hit, boolean bonusHit, int bonusType,
            boolean animate) {
        // Branches are tried in order, so a bonus hit overrides every status rule. e.g. bonusType
        // 3 without a hit gives the next-vote card tip with its image, and with a hit it gives the
        // prize message.
        if (voteStatus > 0) {
            String tip = "投票有惊喜哦";
            if (bonusHit) {
                switch (bonusType) {
                    case 1:
                    case 2:
                        if (!hit) {
                            tip = "每日投出第一票有奖哦";
                            break;
                        }
                        tip = "恭喜你获得好歌卡";
                        break;
                    case 3:
                        if (!hit) {
                            tip = "再投一票，就有惊喜卡 %0$ 掉落";
                            imageIds.clear();
                            imageIds.add(Integer.valueOf(R.drawable.r1));
                            break;
                        }
                        tip = "恭喜你获得神秘奖品";
                        break;
                }
            } else if (status == 1) {
                tip = "投票有惊喜哦";
            } else if (status == 2 && hit) {
                // Picks one of the three fixed messages with equal chance.
                int pick = random.nextInt(tipMessages.length);
                if (pick < tipMessages.length) {
                    tip = tipMessages[pick];
                    imageIds.clear();
                    imageIds.add(Integer.valueOf(R.drawable.r7));
                }
            } else if (status == 4 && hit) {
                tip = "再投一票，有机会获得 %0$";
                imageIds.clear();
                imageIds.add(Integer.valueOf(R.drawable.r3));
            } else if (hitCount == 7 && hit) {
                tip = "连续投中8组以上，可获得 %0$";
                imageIds.clear();
                imageIds.add(Integer.valueOf(R.drawable.o3));
            } else if (hitCount == 8 && hit) {
                tip = " 有机会获得 %0$ 哦";
                imageIds.clear();
                imageIds.add(Integer.valueOf(R.drawable.o3));
            } else if (status == 9 && hit) {
                tip = "再投一票，有机会获得 %0$ 哦";
                imageIds.clear();
                imageIds.add(Integer.valueOf(R.drawable.ra));
            } else if (status == 19 && hit) {
                tip = "再投一票，有机会获得 %0$";
                imageIds.clear();
                imageIds.add(Integer.valueOf(R.drawable.r5));
            } else if (status >= 21 && status <= 29 && hit && !maxMedalGiven) {
                int roll = random.nextInt(4);
                if (roll == 2) {
                    maxMedalGiven = true;
                    tip = "投票数≥30，有机会获得最高勋章 %0$";
                    imageIds.clear();
                    imageIds.add(Integer.valueOf(R.drawable.r9));
                } else {
                    tip = pickFallbackTip("投票有惊喜哦");
                }
            } else if (status >= 35 && status <= 40 && rangeHitCount < 2) {
                if (hit) {
                    rangeHitCount++;
                }
                tip = "听歌时长战胜了90%的用户";
            } else {
                tip = pickFallbackTip("投票有惊喜哦");
            }
            if (!FileSizeFormat.isEmpty(tip)) {
                // A tip replaces the login prompt, so the icon is hidden, and the text is only
                // rewritten when it differs from what loginText shows.
                loginIcon.setVisibility(View.GONE);
                String current = loginText.getText() + "";
                if (current == null || tip == null || !tip.equals(current)) {
                    // Without animation the tip goes straight into loginText and is not stored in
                    // lastText.
                    if (!animate) {
                        ClickFilter.setTextWithImages(activity, loginText, tip, imageIds, null);
                    } else {
                        ClickFilter.setTextWithImages(activity, subtitleText, tip, imageIds, null);
                        lastText = tip;
                        animateTextSwap(subtitleText, loginText, tip);
                    }
                }
            }
        }
    }

    /**
     * Chooses evenly among the four fixed tips plus, when pendingCount is positive, one count
     * message. e.g. pendingCount 3 gives five choices, and pick 4 gives the count message with its
     * image.
     */
    private String pickFallbackTip(String fallback) {
        String result = fallback;
        int total = fallbackTips.length;
        int baseLen = fallbackTips.length;
        boolean hasExtra = pendingCount > 0;
        if (hasExtra) {
            total++;
        }
        int pick = random.nextInt(total);
        if (pick < baseLen) {
            result = fallbackTips[pick];
        } else if (hasExtra && pick == baseLen) {
            result = "有" + pendingCount + "个%0$等着你 ";
            imageIds.clear();
            imageIds.add(Integer.valueOf(R.drawable.a3m));
        }
        return result;
    }

    private float lineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Height of one line of text, from ascent to descent.
        return metrics.descent - metrics.ascent;
    }

    private void animateTextSwap(final TextView toHide, final TextView visible, final String text) {
        // Slide distance: one text line plus 20.
        float lineHeight = lineHeight(toHide.getPaint()) + 20;
        // up and fadeOut take no time: they place toHide one step below and set it to alpha 0.59
        // at once.
        ObjectAnimator up = ObjectAnimator.ofFloat(toHide, "translationY", 0f, lineHeight);
        up.setDuration(0);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(toHide, "alpha", 0f, 0.59f);
        fadeOut.setDuration(0);
        ObjectAnimator backDown = ObjectAnimator.ofFloat(toHide, "translationY", lineHeight, 0f);
        backDown.setDuration(400);
        ObjectAnimator exitUp = ObjectAnimator.ofFloat(visible, "translationY", 0, -(lineHeight + 10));
        exitUp.setDuration(400);
        // A fresh set per swap: the previous set has its listeners removed and is cancelled first
        // so an earlier swap's end callback cannot run on top of this one.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // The instant placement runs first; then toHide slides back to 0 while visible slides up
        // and out, both over 400 ms.
        animatorSet.play(up).with(fadeOut).before(backDown);
        animatorSet.play(backDown).with(exitUp);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 100 ms after the set ends before moving the text into the visible view.
                VoteResultBanner.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!VoteResultBanner.this.attached) {
                            return;
                        }
                        // Restores the rest state: the staging view is hidden, the visible view
                        // takes its text, scroll and offset reset, and alpha returns to 0.59.
                        toHide.setAlpha(0f);
                        visible.setText(toHide.getText());
                        // Tips with %0$ are rendered again in loginText with the current imageIds.
                        if (text != null && text.contains("%0$")) {
                            ClickFilter.setTextWithImages(VoteResultBanner.this.activity, loginText, text, imageIds, null);
                        }
                        VoteResultBanner.this.scrollView.setScrollX(0);
                        visible.setTranslationY(0);
                        visible.setAlpha(0.59f);
                        scrollTitle(visible, toHide, text);
                    }
                }, 100);
            }
        });
        animatorSet.start();
    }

    private LinearInterpolator linearInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    private AnimatorSet animatorSet;

    // Scrolls the title left when the text is wider than the view, then springs it back.
    private void scrollTitle(final TextView target, TextView source, String rawText) {
        if (target == null) {
            return;
        }
        // Width is measured with the staging view's paint, and 40 is added for the inline image of
        // a %0$ tip.
        float wordWidth = source.getPaint().measureText(rawText);
        if (rawText != null && rawText.contains("%0$")) {
            wordWidth += 40;
        }
        int viewWidth = source.getWidth();
        if (DebugLog.isDebug) {
            DebugLog.debug("JudgeMainTitleDelegate", "wordWidth:" + wordWidth + " viewWidth:" + viewWidth);
        }
        // Clears the staging view once it has been measured.
        source.setText("");
        // e.g. text 600 wide in a view 400 wide scrolls 600 to the left over 2.5 s, then returns
        // over 1 s; text that fits does not move.
        if (wordWidth > viewWidth) {
            if (linearInterpolator == null) {
                linearInterpolator = new LinearInterpolator();
            }
            target.animate().translationX(-wordWidth).setDuration(2500)
                    .setInterpolator(linearInterpolator)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clears the listener so the return animation does not call this
                            // callback again.
                            target.animate().setListener(null);
                            if (accelerateInterpolator == null) {
                                accelerateInterpolator = new AccelerateInterpolator();
                            }
                            target.animate().translationX(0)
                                    .setDuration(1000)
                                    .setInterpolator(accelerateInterpolator)
                                    .start();
                        }
                    });
        }
    }

    public void collapseCard() {
        if (extraText != null && extraText.getVisibility() != View.GONE) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extraText
                    .getLayoutParams();
            // Shrinks the width from its current value to 0 over 250 ms; at 0 the left margin is
            // dropped and the view hidden, so a later collapse does nothing.
            ValueAnimator unfoldAnimator = ValueAnimator.ofInt(extraText.getWidth(), 0);
            unfoldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    params.width = value;
                    if (value == 0) {
                        params.leftMargin = 0;
                        extraText.setVisibility(View.GONE);
                    }
                    extraText.setLayoutParams(params);
                }
            });
            unfoldAnimator.setDuration(250);
            unfoldAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close goes to the first handler that is set: closeListener, then backListener, then
        // finishing the fragment.
        if (id == R.id.a8w) {
            KtvStatistics.onEvent(activity, "ktv_pk_judge_closevote");
            if (closeListener != null) {
                closeListener.onClose(v);
            } else if (backListener != null) {
                backListener.onBackClick(v);
            } else if (fragment != null) {
                fragment.finish();
            }
        } else if (id == R.id.a8m) {
            if (refreshListener != null) {
                refreshListener.showCourse();
            }
        } else if (id == R.id.a8u || id == R.id.a8v) {
            // Pressing login reports value 1, and onNewIntent reports 2 on return.
            awaitingLogin = true;
            KtvStatistics.onEventWithValue(activity, "ktv_pk_judge_loginbutton", "1");
            LoginHelper.startLogin(activity, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
