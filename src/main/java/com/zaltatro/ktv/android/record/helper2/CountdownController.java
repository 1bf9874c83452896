/*
 * Runs a three-step visible countdown on a progress ring and a number text, then hides its
 * container and tells a finish listener. startCountdown resets the count and posts tickRunnable,
 * which reposts itself on the text view every second until the count reaches zero. stopCountdown
 * removes any pending tick. refresh separately drives the two point views from a playback
 * position, and hides the second one outside duet mode.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.KtvCircleProgress;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;

public class CountdownController implements View.OnClickListener {

    public interface CountdownFinishListener {
        void onFinished();
    }

    private KtvCircleProgress progressRing;
    private KtvThreePointView firstPointView;
    private KtvThreePointView secondPointView;
    private View container;
    private TextView countText;
    private CountdownFinishListener finishListener;
    private Activity activity;
    /**
     * Next number to show. startCountdown resets it to 3, tickRunnable counts it down, and the
     * countdown finishes once it reaches 0.
     */
    private int remaining = 3;
    private Runnable tickRunnable;

    public CountdownController(Activity activity, View root) {
        this.activity = activity;
        bindViews(root);
        init();
    }

    private void bindViews(View root) {
        progressRing = (KtvCircleProgress) root.findViewById(ResourceIds.ViewIds.countdown_progress);
        firstPointView = (KtvThreePointView) root.findViewById(ResourceIds.ViewIds.first_three_point_view);
        firstPointView.config(0xffffffff, ThemeHelper.getAccentColor());
        secondPointView = (KtvThreePointView) root.findViewById(ResourceIds.ViewIds.second_three_point_view);
        secondPointView.config(0xffffffff, ThemeHelper.getAccentColor());
        countText = (TextView) root.findViewById(ResourceIds.ViewIds.countdown_text);
        container = root.findViewById(ResourceIds.ViewIds.countdown_container);
        // Each tick shows the current number, plays one ring cycle and reposts itself after 1000
        // ms. From startCountdown, 3 shows at 0 ms, 2 at 1000 ms and 1 at 2000 ms. At 3000 ms the
        // count is 0, so the listener fires and the container is hidden without a repost.
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (remaining <= 0) {
                    if (finishListener != null) {
                        finishListener.onFinished();
                    }
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                } else {
                    countText.setText(String.valueOf(remaining));
                    progressRing.play(1000, 20);
                    remaining--;
                    countText.postDelayed(this, 1000);
                }
            }
        };
    }

    private void init() {
    }

    public void startCountdown() {
        container.setVisibility(View.VISIBLE);
        progressRing.setMainProgress(0);
        remaining = 3;
        // Posting through the text view runs the first tick from its message queue rather than
        // inline, and stopCountdown removes it through the same view.
        countText.postDelayed(tickRunnable, 0);
    }

    public void stopCountdown() {
        // Removes any pending tick, so neither the finish listener nor the hide runs, and the
        // container keeps its current visibility.
        countText.removeCallbacks(tickRunnable);
        if (firstPointView != null) {
            firstPointView.setOnVisibilityChanged(null);
        }
    }

    public View getView() {
        return container;
    }

    public KtvThreePointView getFirstPointView() {
        return firstPointView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both point views take the same position. Outside duet mode the second is hidden instead, and
     * this method only ever hides it.
     */
    public void refresh(long currentPosition, boolean isDuet) {
        firstPointView.refresh(currentPosition);
        if (secondPointView != null && isDuet) {
            secondPointView.refresh(currentPosition);
        } else if (secondPointView != null) {
            secondPointView.setVisibility(View.GONE);
        }
    }

    public void setFinishListener(CountdownFinishListener listener) {
        this.finishListener = listener;
    }
}
