/*
 * Builds a count-in overlay holding the three-point view and a dots view, hidden until a count-in
 * runs, and attaches it to the root when the root is a ViewGroup. startCountdown cancels any
 * running timer, shows the panel unless an MV plays, and refreshes the dots with the time left
 * every 100 ms. At the end it hides the panel and calls the one FinishListener. cancel stops the
 * timer without calling the listener; release also drops the listener and detaches the panel.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.ktv.android.common.widget.KtvThreePointView;

/**
 * The count-in before singing: three dots over the lyric that run down while the prelude plays,
 * then tell the page to start recording ({@link FinishListener}).
 */
public class CountdownPanel {

    /** Count-in of a plain start, in milliseconds. */
    private static final long DEFAULT_COUNTDOWN = 3000;

    private final Context context;
    private final FrameLayout panel;
    private final KtvThreePointView threePointView;
    private final View leftDots;
    private FinishListener finishListener;
    private CountDownTimer timer;

    public CountdownPanel(Context context, View root) {
        this.context = context;
        panel = new FrameLayout(context);
        threePointView = new KtvThreePointView(context);
        threePointView.setReversalCountDown(true);
        leftDots = new View(context);
        panel.addView(threePointView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(leftDots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setVisibility(View.INVISIBLE);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getView() {
        return panel;
    }

    public KtvThreePointView getThreePointView() {
        return threePointView;
    }

    /** The dots left of the lyric shown while the count-in runs. */
    public View getLeftDots() {
        return leftDots;
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Same as setFinishListener; either one replaces the single listener.
     */
    public void setCallback(FinishListener listener) {
        this.finishListener = listener;
    }

    /** Starts the plain count-in. */
    public void start() {
        startCountdown(DEFAULT_COUNTDOWN, false);
    }

    /**
     * Runs the count-in for the given time; with an MV the dots stay hidden (the video counts).
     */
    public void startCountdown(long duration, boolean mvOn) {
        // Only one timer may tick: a second start drops the earlier count-in without firing its
        // listener and restarts from the new duration.
        cancel();
        // Zero or a negative duration calls the listener at once, on the calling thread, with no
        // timer created.
        if (duration <= 0) {
            finish();
            return;
        }
        panel.setVisibility(mvOn ? View.INVISIBLE : View.VISIBLE);
        threePointView.setVisibility(mvOn ? View.INVISIBLE : View.VISIBLE);
        // Shows the full time before the timer starts.
        threePointView.refresh(duration);
        // For example, 3000 ms gives about 30 ticks, each passing the milliseconds still left to
        // the dots.
        timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                threePointView.refresh(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Cleared before calling the listener, so a listener that starts a new count-in
                // keeps its new timer instead of having it nulled out afterwards.
                timer = null;
                finish();
            }
        };
        timer.start();
    }

    private void finish() {
        panel.setVisibility(View.INVISIBLE);
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Does not hide the panel or call the listener.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        cancel();
        finishListener = null;
        // Detaches from whatever parent the panel has at this moment.
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
    }

    public interface FinishListener {
        void onFinish();
    }
}
