/*
 * Manages a dismissible tip overlay with an action button and a close button. show fades the tip
 * in once; dismiss sets dismissed, clears shown and fades it out, hiding it when the fade ends.
 * After dismissal, show and clicks do nothing until setDismissed(false) is called, and
 * setDisabled(true) also blocks show. Tapping the action button dismisses first, records a
 * statistic and then notifies the TipClickListener. Colors and text styles come from RecordTheme.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class HelpSingTipView implements View.OnClickListener {
    private Activity activity;
    // 帮你唱的提示语
    private View tipView;
    private TextView subTextView, tipTextView;
    private ImageView closeButton;
    /**
     * shown tracks this object's own show and dismiss calls, not the view's actual visibility.
     */
    private boolean dismissed = false, shown = false;
    private TipClickListener listener;
    private boolean disabled = false;

    public HelpSingTipView(Activity activity, View rootView) {
        this.activity = activity;
        bindViews(rootView);
        bindClickListeners();
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    private void bindViews(View rootView) {
        tipView = rootView.findViewById(ResourceIds.ViewIds.helpSingTipLayout);
        tipTextView = (TextView) rootView.findViewById(ResourceIds.ViewIds.helpSingTipButton);
        GradientDrawable ghostButtonBg = new GradientDrawable();
        ghostButtonBg.setColor(Color.parseColor("#ffe154"));
        // Rounded fill with a 36dp corner radius, converted to pixels.
        ghostButtonBg.setCornerRadius(DensityUtils.dip2px(36f));
        tipTextView.setBackgroundDrawable(ghostButtonBg);
        subTextView = (TextView) rootView.findViewById(ResourceIds.ViewIds.helpSingTipText);
        closeButton = (ImageView) rootView.findViewById(ResourceIds.ViewIds.helpSingTipClose);
        int color = RecordTheme.getSecondaryTextColor();
        closeButton.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        // 背景颜色
        applyTheme();
    }

    private void applyTheme() {
        RecordTheme.applyTitleStyle(subTextView);
        RecordTheme.applyBodyStyle(tipTextView);

        // The mask color is applied only when the layout's background is a GradientDrawable; other
        // backgrounds keep their color.
        Drawable bgDrawable = tipView.getBackground();
        if (bgDrawable != null && bgDrawable instanceof GradientDrawable) {
            GradientDrawable bg = (GradientDrawable) bgDrawable;
            bg.setColor(RecordTheme.getMaskColor());
        }
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        tipTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks during or after the fade-out are ignored, so a statistic is not recorded twice.
        if (dismissed)
            return;

        int viewId = v.getId();
        if (viewId == ResourceIds.ViewIds.helpSingTipButton) {
            dismiss();
            KtvStatistics.onEvent(activity, "ktv_click_record_helpsing");
            if (listener != null)
                listener.onTipClicked();
        } else if (viewId == ResourceIds.ViewIds.helpSingTipClose) {
            KtvStatistics.onEvent(activity, "ktv_click_record_helpsing_close");
            dismiss();
        }
    }

    public boolean isTipVisible() {
        return shown;
    }

    public void dismiss() {
        dismissed = true;
        shown = false;
        // When the view is not on screen, only the flags change and its visibility is left as it
        // is.
        if (tipView.isShown()) {
            Animation hideAnim = AnimationUtils.loadAnimation(activity, ResourceIds.AnimIds.alphaHide);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tipView.setVisibility(View.GONE);
                }
            });
            startTipAnimation(hideAnim);
        }
    }

    public void show() {
        // Any one condition returns early: a second call while shown, a call after dismissal, a
        // disabled tip, or a missing layout.
        if (disabled || shown || dismissed || tipView == null) {
            return;
        }
        Animation showAnim = AnimationUtils.loadAnimation(activity, ResourceIds.AnimIds.alphaNone);
        startTipAnimation(showAnim);
        tipView.setVisibility(View.VISIBLE);
        shown = true;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Leaves shown and dismissed unchanged, so isTipVisible may still return true, and show stays
     * blocked while shown is true.
     */
    public void hideImmediately() {
        tipView.clearAnimation();
        tipView.setVisibility(View.GONE);
    }

    /**
     * A new animation starts only when there was none or the last one had ended; a running one is
     * cleared and the requested one is skipped.
     */
    public void startTipAnimation(Animation animation) {
        Animation anim = tipView.getAnimation();
        tipView.clearAnimation();
        if (anim == null) {
            tipView.startAnimation(animation);
        } else if (anim.hasEnded()) {
            tipView.startAnimation(animation);
        }
    }

    public interface TipClickListener {
        void onTipClicked();
    }

    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }
}
