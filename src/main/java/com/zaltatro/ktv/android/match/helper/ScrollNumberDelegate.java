/*
 * Animates a MultiScrollNumber from one value to another, either in a single roll or as a slow
 * countdown. showNumber cancels any pending run and countdown, sets the view to the start value
 * and, after 500 ms, either rolls straight to the target or, for a large drop, rolls to 50 above
 * the target. In that second case it then steps down by 1 to 3 every 3 seconds through handler
 * messages until it reaches the target.
 */
package com.zaltatro.ktv.android.match.helper;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;

import java.lang.ref.WeakReference;
import java.util.Random;

public class ScrollNumberDelegate extends BaseDelegate {
    private MultiScrollNumber scrollNumber;
    private int target;
    /**
     * Value currently on the view, used as the start of the next roll.
     */
    private int displayedValue = 0;
    /** Steps are counted without rolling the number view. */
    private boolean noAnimation;
    private int start;
    private Random random = new Random();
    /**
     * Carries the countdown steps; 100 is the only message code used.
     */
    protected Handler handler;
    private Runnable pendingRun;

    public ScrollNumberDelegate(KtvBaseFragment fragment) {
        super(fragment);
        if (handler == null) {
            handler = new ScrollHandler(this);
        }
        displayedValue = 0;
    }

    public void showNumber(final MultiScrollNumber view, final int from, final int to) {
        if (handler != null) {
            handler.removeMessages(100);
        }
        if (scrollNumber != null && pendingRun != null) {
            scrollNumber.removeCallbacks(pendingRun);
        }
        scrollNumber = view;
        start = from;
        target = to;
        view.setNumber(from, from);
        pendingRun = new Runnable() {
            @Override
            public void run() {
                if (getFragment() != null && !getFragment().isAlive()) {
                    return;
                }
                // The countdown applies when the target is at least 100 and at least 50 below the
                // start. For example, 200 to 120 rolls 200 to 170 and then counts down to 120,
                // while 200 to 180 rolls directly.
                if (to >= 100 && to <= from - 50) {
                    ScrollNumberDelegate.this.displayedValue = from;
                    animateStep(to + 50, to + 50);
                } else {
                    view.setNumber(from, to);
                }
            }
        };
        view.postDelayed(pendingRun, 500);
    }

    void dispatchMessage(Message message) {
        if (message != null) {
            animateStep(message.arg1, message.arg2);
        }
    }

    // Shows the next value and schedules a further random decrement while above the floor.
    private void animateStep(int from, int to) {
        // Steps are skipped once the delegate is detached.
        if (!this.attached) {
            return;
        }
        Message message = handler.obtainMessage(100);
        if (!noAnimation) {
            scrollNumber.setNumber(displayedValue, to);
        }
        displayedValue = to;
        // Continues while above the floor from - 50. e.g. with from 170, the next value is between
        // 167 and 169 but never below 120, and the step that reaches 120 schedules nothing more.
        if (to > from - 50) {
            message.what = 100;
            message.arg1 = from;
            message.arg2 = Math.max(from - 50, to - (random.nextInt(3) + 1));
            // Keeps at most one pending step.
            handler.removeMessages(100);
            handler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    public void release() {
        super.release();
        if (handler != null) {
            // Stops the countdown on release.
            handler.removeMessages(100);
        }
    }


    class ScrollHandler extends Handler {
        private WeakReference<ScrollNumberDelegate> owner;

        public ScrollHandler(ScrollNumberDelegate context) {
            owner = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the delegate is no longer referenced.
            if (owner.get() != null) {
                owner.get().dispatchMessage(msg);
            }
        }

    }
}
