package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The prompt over the lyric that offers to skip the intro (action 0), preview a segment (1) or
 * skip the outro (2), with the seconds left; and the help-sing link under it.
 */
public class InterludeSkipPanel implements View.OnClickListener {

    public static final int ACTION_PRELUDE = 0;
    public static final int ACTION_PREVIEW = 1;
    public static final int ACTION_OUTRO = 2;

    private final LinearLayout panel;
    private final TextView skipButton;
    private final TextView countdownText;
    private final TextView helpText;
    private SkipListener skipListener;
    private StateListener stateListener;
    private int action = -1;
    private boolean active;
    private boolean showing;
    private long endTime;

    public InterludeSkipPanel(Context context, View root) {
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        skipButton = new TextView(context);
        skipButton.setTextColor(Color.WHITE);
        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        helpText = new TextView(context);
        helpText.setTextColor(Color.WHITE);
        helpText.setText("帮唱");
        // The words a finger taps are 48dp wide at least.
        int tapWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        skipButton.setMinWidth(tapWidth);
        skipButton.setGravity(Gravity.CENTER);
        helpText.setMinWidth(tapWidth);
        helpText.setGravity(Gravity.CENTER);
        panel.addView(skipButton);
        panel.addView(countdownText);
        panel.addView(helpText);
        panel.setVisibility(View.GONE);
        skipButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        if (root instanceof ViewGroup) {
            // Centred at the bottom of the score view (of the container while that is gone).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.b76);
            ((ViewGroup) root).addView(panel, params);
        }
    }

    public void setSkipListener(SkipListener listener) {
        this.skipListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** Only an active panel shows prompts (the page turns it on once recording runs). */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            hideImmediately();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Shows the prompt for the action; endTime is where a skip lands (0 for a preview).
     */
    public void show(int action, long endTime) {
        if (!active) {
            return;
        }
        this.action = action;
        this.endTime = endTime;
        skipButton.setText(action == ACTION_PREVIEW ? "试听本段" : action == ACTION_OUTRO ? "跳过尾奏" : "跳过前奏");
        countdownText.setText("");
        panel.setVisibility(View.VISIBLE);
        showing = true;
        if (stateListener != null) {
            stateListener.onShown(action);
        }
    }

    public long getEndTime() {
        return endTime;
    }

    /** Seconds left until the singing starts, shown beside the button. */
    public void updateCountdown(long millisLeft) {
        if (showing) {
            countdownText.setText(millisLeft > 0 ? " " + ((millisLeft + 999) / 1000) + "s" : "");
        }
    }

    /** The prompt was not used: it goes away and the page is told. */
    public void hide() {
        if (!showing) {
            return;
        }
        int shown = action;
        hideImmediately();
        if (stateListener != null) {
            stateListener.onCancelled(shown);
            stateListener.onHidden(shown);
        }
    }

    public void hideImmediately() {
        panel.setVisibility(View.GONE);
        showing = false;
    }

    public void release() {
        hideImmediately();
        skipListener = null;
        stateListener = null;
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == skipButton) {
            int done = action;
            hideImmediately();
            if (skipListener != null) {
                skipListener.onSkip(done);
            }
            if (stateListener != null) {
                stateListener.onHidden(done);
            }
        } else if (v == helpText && stateListener != null) {
            stateListener.onHelpClick();
        }
    }

    public interface SkipListener {
        void onSkip(int action);
    }

    public interface StateListener {
        void onCancelled(int action);

        void onShown(int action);

        void onHidden(int action);

        default void onHelpClick() {
        }
    }
}
