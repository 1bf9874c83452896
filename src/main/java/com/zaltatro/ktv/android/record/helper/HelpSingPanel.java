package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The "help me sing" offer shown before a line the user may not know: a click turns the original
 * voice on for help. It is offered once per take (triggered) and goes away by itself.
 */
public class HelpSingPanel implements View.OnClickListener {

    /** How long the offer stays up, in milliseconds. */
    private static final long SHOW_TIME = 5000;

    private final TextView view;
    private ClickListener clickListener;
    private boolean disabled;
    private boolean triggered;
    private long shownAt;

    public HelpSingPanel(Context context, View root) {
        view = new TextView(context);
        view.setText("唱不会? 点我帮唱");
        view.setTextColor(Color.WHITE);
        view.setVisibility(View.GONE);
        view.setOnClickListener(this);
        if (root instanceof ViewGroup) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((ViewGroup) root).addView(view, params);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            hideImmediately();
        }
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public void show() {
        if (disabled || triggered) {
            return;
        }
        triggered = true;
        shownAt = SystemClock.elapsedRealtime();
        view.setVisibility(View.VISIBLE);
        view.removeCallbacks(autoHide);
        view.postDelayed(autoHide, SHOW_TIME);
    }

    /** Whether the offer has been up for its whole time (or is not up). */
    public boolean isTimeUp() {
        return view.getVisibility() != View.VISIBLE || SystemClock.elapsedRealtime() - shownAt >= SHOW_TIME;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible && !disabled ? View.VISIBLE : View.GONE);
    }

    public void dismiss() {
        hideImmediately();
    }

    public void hideImmediately() {
        view.removeCallbacks(autoHide);
        view.setVisibility(View.GONE);
    }

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        hideImmediately();
        if (clickListener != null) {
            clickListener.onHelpClick();
        }
    }

    public interface ClickListener {
        void onHelpClick();
    }
}
