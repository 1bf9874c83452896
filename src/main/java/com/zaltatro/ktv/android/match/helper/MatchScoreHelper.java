/*
 * Runs the judges' score panel in the match header. It shows the total vote count and, once voting
 * has started, makes the number creep upward in small random steps through a chain of delayed
 * Handler messages. MatchHeaderHelper supplies the MatchInfo and totals and switches the panel
 * between its active and inactive looks, and a tap opens the judges screen. The step chain stops
 * when the panel is disabled, reaches its limit or is released.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * As a BaseDelegate, it takes the active, paused and context fields used below from its base
 * class.
 */
public class MatchScoreHelper extends BaseDelegate implements View.OnClickListener {
    private Random random;
    private View rootView;
    private ImageView iconImage;
    private TextView statusText;
    private ImageView backgroundImage;
    private TextView nameText;
    private View bottomView;
    private MultiScrollNumber scoreNumber;
    /**
     * Value the number view was last moved to, used as the starting point of the next animation.
     */
    private int displayedScore;
    private MatchInfo matchInfo;
    protected Handler scoreHandler;
    /**
     * Set once the random climb starts; while it is true, updateScore ignores further totals.
     */
    private volatile boolean scrolling;

    public void setMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    void onScoreMessage(Message msg) {
        if (msg != null) {
            scrollScore(msg.arg1, msg.arg2);
        }
    }

    /**
     * With immediate false, the number animates straight from displayedScore to target. With
     * immediate true, the climb starts: totals under 1000 start at the total itself, and larger
     * totals start 100 below it (for example, 2500 starts at 2400).
     */
    public void updateScore(int target, boolean immediate) {
        if (!this.scrolling) {
            this.rootView.setVisibility(View.VISIBLE);

            if (!immediate) {
                this.scoreNumber.setNumber(this.displayedScore, target);
            } else {
                this.scrolling = true;

                if (this.scoreHandler == null) {
                    this.scoreHandler = new ScoreHandler(this);
                }

                if (target < 1000) {
                    scrollScore(target, target);
                } else {
                    int startValue = target - 100;
                    scrollScore(target, startValue);
                }
            }
        }
    }

    // Shows the value, then schedules the next step a small random amount higher every 3 seconds
    private void scrollScore(int target, int startValue) {
        // The chain runs only while the panel is active and enabled and a handler exists. Removing
        // any pending message 100 first keeps a single step chain.
        if ((this.active) && (this.rootView.isEnabled()) && (this.scoreHandler != null)) {
            this.scoreHandler.removeMessages(100);

            Message msg = this.scoreHandler.obtainMessage(100);

            if (target < 1000) {
                // When paused, the view is not redrawn but displayedScore still advances, so the
                // next visible step animates from the hidden value.
                if (!this.paused) {
                    this.scoreNumber.setNumber(this.displayedScore, startValue);
                }

                this.displayedScore = startValue;

                // Below 1000, the number climbs past the total, up to 100 above it. For 500, steps
                // continue until the first value at or above 600 is shown.
                if (startValue < target + 100) {
                    msg.what = 100;
                    msg.arg1 = target;
                    // nextInt(5) yields 0 to 4, so each step adds 1 to 5.
                    msg.arg2 = (startValue + 1 + this.random.nextInt(5));
                    this.scoreHandler.sendMessageDelayed(msg, 3000L);
                }
            } else {
                if (!this.paused) {
                    this.scoreNumber.setNumber(this.displayedScore, startValue);
                }

                this.displayedScore = startValue;

                // From 1000 up, the climb ends at the total. Starting from 2400 for a total of
                // 2500, it rises until it first reaches 2500 or more.
                if (startValue < target) {
                    msg.what = 100;
                    msg.arg1 = target;
                    msg.arg2 = (startValue + 1 + this.random.nextInt(5));
                    this.scoreHandler.sendMessageDelayed(msg, 3000L);
                }
            }
        }
    }

    /**
     * Toggling rootView's enabled state also gates scrollScore, so deactivating stops the chain at
     * its next message.
     */
    public void setActive(boolean active) {
        if (active) {
            this.rootView.setEnabled(true);
            this.iconImage.setImageResource(R.drawable.yu);
            this.backgroundImage.setBackgroundResource(R.drawable.yr);
            this.bottomView.setBackgroundResource(R.drawable.e0);
            int textColor = this.context.getResources().getColor(R.color.by);
            this.nameText.setTextColor(textColor);
            this.statusText.setTextColor(textColor);
            this.scoreNumber.setVisibility(View.VISIBLE);
            this.statusText.setText(R.string.vi);
        } else {
            this.rootView.setEnabled(false);
            this.iconImage.setImageResource(R.drawable.yt);
            this.backgroundImage.setBackgroundResource(R.drawable.ys);
            this.bottomView.setBackgroundResource(R.drawable.e1);
            int textColor = this.context.getResources().getColor(R.color.dc);
            this.nameText.setTextColor(textColor);
            this.statusText.setTextColor(textColor);
            this.scoreNumber.setVisibility(View.GONE);
            this.statusText.setText(R.string.vj);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        // Passes the current song id only while the match is running with a wait time, matching
        // the header's judges button.
        if ((this.matchInfo != null)
                && (this.matchInfo.getIsRunning() == 1)
                && (!TextUtils.isEmpty(this.matchInfo.getWaitTime()))) {
            int songId = this.matchInfo.getSongId();
            bundle.putInt(KtvIntent.SONG_ID, songId);
        }

        EventBus.getDefault().post(new ShareEvent());

        KtvStatistics.onEvent(context, "ktv_click_pk_gojudge");
        FragmentLauncher.startFragmentFromRecent(JudgesMainFragment.class, bundle);
    }

    /**
     * Resets the shown score to 0 and drops any pending step message.
     */
    @Override
    public void release() {
        super.release();
        this.displayedScore = 0;

        if (this.scoreHandler != null) {
            this.scoreHandler.removeMessages(100);
        }
    }

    /**
     * Leaves random and all views unset, so only the two-argument constructor yields a working
     * panel.
     */
    protected MatchScoreHelper() {
        super((KtvBaseFragment) null);
    }

    public MatchScoreHelper(KtvBaseFragment fragment, View view) {
        super(fragment);
        this.random = new Random();
        this.rootView = view.findViewById(R.id.ktv_match_score_panel);
        this.iconImage = (ImageView) view.findViewById(R.id.ktv_match_score_icon);
        this.statusText = (TextView) view.findViewById(R.id.ktv_match_score_status);
        this.backgroundImage = (ImageView) view.findViewById(R.id.ktv_match_score_background);
        this.nameText = (TextView) view.findViewById(R.id.ktv_match_score_name);
        this.bottomView = view.findViewById(R.id.ktv_match_score_bottom);
        this.scoreNumber = (MultiScrollNumber) view.findViewById(R.id.ktv_match_score_number);
        this.rootView.setOnClickListener(this);
    }

    /**
     * Delivers step messages to the helper through a weak reference and drops them once that
     * reference is cleared.
     */
    class ScoreHandler extends Handler {
        private WeakReference<MatchScoreHelper> holder;

        public ScoreHandler(MatchScoreHelper helper) {
            this.holder = new WeakReference<MatchScoreHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.holder.get() != null)
                this.holder.get().onScoreMessage(msg);
        }
    }
}
