/*
 * Drives a tappable entry view that shows a slowly rising count and opens the judges page when
 * tapped. showNumber either sets the count at once or starts a chain. In that chain scheduleScroll
 * shows a value and posts a delayed message with code 100. ScrollHandler passes the message back
 * through handleScrollMessage, which calls scheduleScroll with the next value. displayedNumber
 * carries the last shown value between steps, so each scroll starts from it. updateEnabledState
 * switches the look and the root's enabled flag, which also stops the chain, and onDestroy drops
 * any pending step.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.playopus.event.DoJudgePlayEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Entry view for the judge page, showing a number that counts up step by step.
 */

public class JudgeEntryDelegate extends BaseDelegate implements View.OnClickListener {

    private Random random;
    /**
     * Last value handed to the scrolling digits, used as the start of the next scroll.
     */
    private int displayedNumber;
    private ImageView iconView;
    private TextView titleView;
    private TextView actionText;
    private MultiScrollNumber scrollNumber;
    private ImageView badgeView;
    protected Handler messageHandler;
    /**
     * Set by the first animated showNumber call and not cleared anywhere in this class, so after
     * that call every later showNumber call returns at once.
     */
    private volatile boolean animating;
    /** The count keeps climbing only while the entry is enabled. */
    private boolean enabled = true;
    /** When set, the count changes without the scrolling digits. */
    private boolean skipAnimation;
    private View rootView;
    private MatchInfo matchInfo;
    private View backgroundView;

    public JudgeEntryDelegate(KtvBaseFragment fragment, View container) {
        super(fragment);
        this.random = new Random();
        this.displayedNumber = 0;
        this.animating = false;
        this.rootView = container;
        this.initViews();
    }

    public void setMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    /**
     * Message callback: arg1 carries the target and arg2 the next value to show.
     */
    void handleScrollMessage(Message msg) {
        if (msg == null) return;
        scheduleScroll(msg.arg1, msg.arg2);
    }

    private void initViews() {
        if (rootView == null) return;
        // The entry stays hidden until showNumber is first called.
        rootView.setVisibility(View.GONE);
        iconView = rootView.findViewById(ResourceIds.ViewIds.ICON_VIEW);
        scrollNumber = rootView.findViewById(ResourceIds.ViewIds.SCROLL_NUMBER);
        badgeView = rootView.findViewById(ResourceIds.ViewIds.BADGE_VIEW);
        titleView = rootView.findViewById(ResourceIds.ViewIds.TITLE_VIEW);
        titleView.getPaint().setFakeBoldText(true);
        actionText = rootView.findViewById(ResourceIds.ViewIds.ACTION_TEXT);
        backgroundView = rootView.findViewById(ResourceIds.ViewIds.BACKGROUND_VIEW);
        rootView.setOnClickListener(this);
        // 13dp is converted to pixels so the digit size matches across screen densities.
        int px = DisplayUtils.dip2px(context, 13);
        scrollNumber.setTextSize(px, false);
    }

    public void showNumber(int target, boolean animate) {
        if (animating) return;
        rootView.setVisibility(View.VISIBLE);
        if (!animate) {
            scrollNumber.setNumber(displayedNumber, target);
            displayedNumber = target;
            return;
        }
        animating = true;
        // The no-argument Handler constructor binds to the calling thread's Looper, so this call
        // must run on such a thread, normally the main one.
        if (messageHandler == null) {
            messageHandler = new ScrollHandler(this);
        }
        // Below 1000 the run starts at the target and climbs beyond it. From 1000 up it starts 100
        // below the target and climbs to it. For example, a target of 2000 starts at 1900.
        if (target < 1000) {
            scheduleScroll(target, target);
        } else {
            scheduleScroll(target, target - 100);
        }
    }

    // Steps the shown number up by 1 to 5 every 3 seconds; below 1000 it may run up to 100 past the target.
    private void scheduleScroll(int target, final int current) {
        // Disabling the root through updateEnabledState ends the chain here: nothing is shown and
        // no further step is posted.
        if (!enabled || !rootView.isEnabled()) return;
        if (messageHandler == null) return;
        // Clears any pending step so only one delayed message is ever queued.
        messageHandler.removeMessages(100);
        final Message msg = messageHandler.obtainMessage(100);
        if (target < 1000) {
            if (!skipAnimation) scrollNumber.setNumber(displayedNumber, current);
            displayedNumber = current;
            // The value is shown before this check, so the last step can pass the limit. For
            // example, with a target of 500, a value of 598 plus a step of 5 shows 603 and then
            // stops.
            if (current >= target + 100) return;
            msg.what = 100;
            msg.arg1 = target;
            // nextInt(5) yields 0 to 4, so each step adds 1 to 5.
            msg.arg2 = current + 1 + random.nextInt(5);
            messageHandler.sendMessageDelayed(msg, 3000);
        } else {
            if (!skipAnimation) scrollNumber.setNumber(displayedNumber, current);
            displayedNumber = current;
            // For example, with a target of 2000, the climb from 1900 stops at the first value at
            // or above 2000, which is at most 2004.
            if (current >= target) return;
            msg.what = 100;
            msg.arg1 = target;
            msg.arg2 = current + 1 + random.nextInt(5);
            messageHandler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * Swaps icon, background, text colours and label. The root's enabled flag set here is also
     * what scheduleScroll checks.
     */
    public void updateEnabledState(boolean enabled) {
        if (enabled) {
            rootView.setEnabled(true);
            iconView.setImageResource(ResourceIds.DrawableRes.ICON_ON);
            backgroundView.setBackgroundResource(ResourceIds.DrawableRes.BG_ON);
            int textColor = context.getResources().getColor(ResourceIds.ColorIds.TEXT_ON);
            titleView.setTextColor(textColor);
            actionText.setTextColor(textColor);
            scrollNumber.setVisibility(View.VISIBLE);
            actionText.setText(ResourceIds.KtvStringResource.ACTION_ON);
        } else {
            rootView.setEnabled(false);
            iconView.setImageResource(ResourceIds.DrawableRes.ICON_OFF);
            backgroundView.setBackgroundResource(ResourceIds.DrawableRes.BG_OFF);
            int textColor = context.getResources().getColor(ResourceIds.ColorIds.TEXT_OFF);
            titleView.setTextColor(textColor);
            actionText.setTextColor(textColor);
            // When disabled the count is hidden, although displayedNumber keeps its value.
            scrollNumber.setVisibility(View.GONE);
            actionText.setText(ResourceIds.KtvStringResource.ACTION_OFF);
        }
    }

    @Override
    public void onClick(View v) {
        // The judges page is opened with an empty bundle. The play event and statistic are sent
        // first.
        Bundle bundle = new Bundle();
        EventBus.getDefault().post(new DoJudgePlayEvent());
        KtvStatistics.logEvent(context, "ktv_click_pk_gojudge");
        FragmentNavigator.showFragment(JudgesMainFragment.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the start value and removes the pending step, so no callback arrives after
        // destruction.
        displayedNumber = 0;
        if (messageHandler != null) messageHandler.removeMessages(100);
    }

    class ScrollHandler extends Handler {
        /**
         * A weak reference lets the delegate be collected while a delayed message is still queued.
         * In that case the message is ignored.
         */
        private WeakReference<JudgeEntryDelegate> delegateRef;

        public ScrollHandler(JudgeEntryDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            if (delegateRef.get() != null) {
                delegateRef.get().handleScrollMessage(msg);
            }
        }
    }

}
