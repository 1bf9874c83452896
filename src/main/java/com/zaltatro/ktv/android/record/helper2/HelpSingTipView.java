/*
 * Controls a floating tip panel that invites the user to use help-sing, sliding it in and out with
 * animations. Three flags gate it: show() does nothing while suppressed, already shown, or
 * dismissed. hide() also sets dismissed, so the tip stays away until setDismissed(false) is
 * called. Tapping the title or panel hides it and notifies the listener, tapping the close icon
 * only hides it, and every tap is ignored once dismissed. canAutoHide lets the caller hide it
 * after four seconds on screen.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 帮唱提示浮标视图
 */
public class HelpSingTipView implements View.OnClickListener {

    public interface OnHelpSingClickListener {
        void onHelpSingClick();
    }

    private Activity activity;
    private View panelView;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView closeIcon;
    private OnHelpSingClickListener listener;

    private boolean shown = false;
    /**
     * Set by hide() and cleared only through setDismissed; it blocks both show() and onClick.
     */
    private boolean dismissed = false;
    private boolean suppressed = false;
    /**
     * Timestamp of the last show(); used only by canAutoHide.
     */
    private long shownTimeMillis = 0;

    public HelpSingTipView(Activity activity, View rootView) {
        this.activity = activity;
        bindViews(rootView);
        bindClickListeners();
    }

    // ==================== 初始化 ====================

    private void bindViews(View rootView) {
        panelView = rootView.findViewById(ResourceIds.ViewIds.helpSingPanel);
        titleText = (TextView) rootView.findViewById(ResourceIds.ViewIds.helpSingTitle);
        subtitleText = (TextView) rootView.findViewById(ResourceIds.ViewIds.helpSingSubtitle);
        closeIcon = (ImageView) rootView.findViewById(ResourceIds.ViewIds.helpSingClose);
        // Tints the close icon with the theme icon color before the text and panel colors are
        // applied.
        closeIcon.setColorFilter(
                new PorterDuffColorFilter(ThemeHelper.getIconColor(),
                        PorterDuff.Mode.SRC_ATOP));
        applyTheme();
    }

    private void bindClickListeners() {
        closeIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        panelView.setOnClickListener(this);
    }

    // ==================== 对外接口 ====================

    public void setListener(OnHelpSingClickListener listener) {
        this.listener = listener;
    }

    public boolean canAutoHide() {
        // False if the tip was never shown; for example, after showing at t it is false at t+3999
        // ms and true at t+4000 ms.
        return shown && System.currentTimeMillis() - shownTimeMillis >= 4000;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void hide() {
        // The flags change even when the panel is not on screen, so a hide before the first show
        // still blocks later show calls.
        dismissed = true;
        shown = false;
        if (panelView.isShown()) {
            Animation hideAnim = AnimationUtils.loadAnimation(
                    activity, ResourceIds.AnimIds.tipHide);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only from this end callback, not before the animation starts.
                    panelView.setVisibility(View.GONE);
                }
            });
            playAnimation(hideAnim);
        }
    }

    /**
     * Leaves shown and dismissed as they are, so a later show() stays blocked if shown is still
     * true.
     */
    public void hideImmediately() {
        panelView.clearAnimation();
        panelView.setVisibility(View.GONE);
    }

    public void show() {
        if (suppressed) {
            return;
        }
        if (shown || dismissed) {
            return;
        }
        shownTimeMillis = System.currentTimeMillis();
        if (panelView != null) {
            Animation showAnim = AnimationUtils.loadAnimation(
                    activity, ResourceIds.AnimIds.tipShow);
            playAnimation(showAnim);
            // Visibility is set right after the show animation is requested, and shown becomes
            // true only when the panel view exists.
            panelView.setVisibility(View.VISIBLE);
            shown = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (dismissed) {
            return;
        }
        int id = v.getId();
        // The title and panel both act as the help-sing action: hide first, log the event, then
        // notify.
        if (id == ResourceIds.ViewIds.helpSingTitle || id == ResourceIds.ViewIds.helpSingPanel) {
            hide();
            KtvStatistics.onEvent(activity, "ktv_click_record_helpsing");
            if (this.listener != null) {
                this.listener.onHelpSingClick();
            }
        } else if (id == ResourceIds.ViewIds.helpSingClose) {
            KtvStatistics.onEvent(activity, "ktv_click_record_helpsing_close");
            hide();
        }
    }

    // ==================== 内部方法 ====================

    private void applyTheme() {
        ThemeHelper.applySubtitleStyle(subtitleText);
        ThemeHelper.applyTitleStyle(titleText);
        Drawable background = panelView.getBackground();
        // The instanceof test already rejects null; only a GradientDrawable background gets the
        // panel color.
        if (background != null && (background instanceof GradientDrawable)) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(ThemeHelper.getPanelColor());
        }
    }

    /**
     * A new animation starts only when none is attached or the previous one has ended; otherwise
     * the request is dropped.
     */
    public void playAnimation(Animation animation) {
        Animation oldAnimation = panelView.getAnimation();
        panelView.clearAnimation();
        if (oldAnimation == null) {
            panelView.startAnimation(animation);
        } else if (oldAnimation.hasEnded()) {
            panelView.startAnimation(animation);
        }
    }
}
