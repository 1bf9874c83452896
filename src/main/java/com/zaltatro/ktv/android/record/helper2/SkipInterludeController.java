/*
 * Controls the prompt that offers to skip an intro (type 0), an interlude (type 1) or an outro
 * (type 2). showSkip fills the texts for the type, plays the enter animation and reports onShown.
 * onTick then updates the remaining seconds and slides the prompt out at one second or less. A tap
 * on the skip text or the container, or a type-3 key event from EventBus, skips and calls the
 * SkipCallback, while the close icon cancels through the SkipListener; inProgress limits each
 * shown prompt to one such action. The instance registers on EventBus when built and stays
 * registered until unregisterBus.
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
import com.zaltatro.ktv.android.record.event.KeyEventMessage;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class SkipInterludeController implements View.OnClickListener {

    public interface SkipListener {
        void onShown(int type);
        void onHidden(int type);
        void onCancelled(int type);
    }

    public interface SkipCallback {
        void onSkipped(int type);
    }
    private SkipCallback skipCallback;
    private Activity activity;
    private View container;
    private TextView titleText;
    private TextView secondsText;
    private TextView skipText;
    private ImageView closeIcon;

    private SkipListener skipListener;
    /**
     * Tap gate that stays off until setClickEnabled(true); key events ignore it.
     */
    private boolean enabled = false;
    /**
     * Set by the first accepted click or skip key and cleared only by showSkip, so one click is handled per
     * shown prompt. A click also clears enabled, which must be turned back on with setClickEnabled.
     */
    private boolean inProgress = false;

    // 0: 序奏   1: 间奏   2: 尾奏
    private int skipType = 0;

    public void setSkipListener(SkipListener l) {
        this.skipListener = l;
    }

    public SkipInterludeController(Activity activity, View root) {
        this.activity = activity;
        // Once registered here, the bus keeps this controller until unregisterBus is called.
        EventBus.getDefault().register(this);
        bindViews(root);
        bindClicks();
    }

    private void bindViews(View root) {
        container = root.findViewById(ResourceIds.ViewIds.skip_container);
        titleText = (TextView) root.findViewById(ResourceIds.ViewIds.skip_title_text);
        secondsText = (TextView) root.findViewById(ResourceIds.ViewIds.skip_seconds_text);
        skipText = (TextView) root.findViewById(ResourceIds.ViewIds.skip_text);
        closeIcon = (ImageView) root.findViewById(ResourceIds.ViewIds.skip_close_icon);
        closeIcon.setColorFilter(new PorterDuffColorFilter(ThemeHelper.getSubTextColor(), PorterDuff.Mode.SRC_ATOP));
        applyTheme();
    }

    private void applyTheme() {
        ThemeHelper.applyTitleStyle(titleText);
        ThemeHelper.applyTitleStyle(secondsText);
        ThemeHelper.applySelectedStyle(skipText);

        // Only a GradientDrawable background is tinted; any other background keeps its colour.
        Drawable bg = container.getBackground();
        if (bg != null && (bg instanceof GradientDrawable)) {
            ((GradientDrawable)bg).setColor(ThemeHelper.getDividerColor());
        }
    }

    private void bindClicks() {
        closeIcon.setOnClickListener(this);
        skipText.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    public void updateSeconds(long millis) {
        if (secondsText != null) {
            // Whole seconds come from integer division, so 2500 ms shows 2. Anything under 1000 ms
            // gives 0, which leaves the previous text in place.
            long seconds = millis / 1000;
            if (seconds > 0) {
                String secondsStr = activity.getResources().getString(ResourceIds.KtvStringResource.skip_seconds_format, seconds);
                secondsText.setText(secondsStr);
            }
        }
    }

    /**
     * 设置是否响应点击
     */
    public void setClickEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onTick(long millis) {
        // At 1000 ms or less the prompt slides out instead, so 1500 ms shows 1 and 1000 ms hides
        // it.
        if (millis > 1000) {
            updateSeconds(millis);
        } else {
            animateOut();
        }
    }

    private void performSkip() {
        // Only interlude skips are counted as a statistics event.
        if (skipType == 1) {
            KtvStatistics.onEvent(activity, "ktv_skip_interlude_click");
        }
        animateOut();
        if (skipCallback != null) {
            skipCallback.onSkipped(skipType);
        }
    }
    @Override
    public void onClick(View v) {
        // Both flags are set before acting, so later taps on any of the three views are ignored
        // until showSkip and setClickEnabled reset them.
        if (!enabled) return;
        if (inProgress) return;
        inProgress = true;
        enabled = false;

        int id = v.getId();
        // The container shares the skip action with the skip text, so a tap anywhere except the
        // close icon skips.
        if (id == ResourceIds.ViewIds.skip_text || id == ResourceIds.ViewIds.skip_container) {
            performSkip();
        } else if (id == ResourceIds.ViewIds.skip_close_icon) {
            if (skipType == 1) {
                KtvStatistics.onEvent(activity, "ktv_skip_interlude_cancel");
            }
            animateOut();
            if (skipListener != null) {
                skipListener.onCancelled(skipType);
            }
        }
    }

    /**
     * 立即隐藏
     */
    public void hideSkipView () {
        // Hides at once without the out animation. onHidden is reported here as well as at the end
        // of animateOut.
        container.clearAnimation();
        container.setVisibility(View.GONE);
        if (skipListener != null) {
            skipListener.onHidden(skipType);
        }
    }

    public void animateOut() {
        // isShown is false when the container or any ancestor is not visible, so a hidden prompt
        // is neither animated nor reported again.
        if (!container.isShown()) {
            return;
        }

        // Any running animation is cancelled and cleared first, so playAnimation below finds none
        // and always starts the out animation.
        if (container.getAnimation() != null) {
            Animation animation = container.getAnimation();
            if (!animation.hasEnded()) {
                animation.cancel();
            }
            container.clearAnimation();
        }
        Animation animation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimRes.skip_view_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
                if (skipListener != null) {
                    skipListener.onHidden(skipType);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playAnimation(animation);

    }

    public void showSkip(int type, long duration) {
        if (container != null) {
            skipType = type;
            // Type 0 puts the intro length in whole seconds in the title, so 8500 gives 8s, and
            // hides the seconds text. Any type other than 0 and 2 takes the interlude texts and
            // counts a statistics event.
            if (type == 2) {
                titleText.setText("离结束还有");
                skipText.setText("跳过尾奏");
                secondsText.setVisibility(View.VISIBLE);
            } else if (type == 0) {
                titleText.setText("前奏有" + (duration / 1000) + "s，可以 ");
                skipText.setText("跳过前奏");
                secondsText.setVisibility(View.GONE);
            } else {

                titleText.setText("离演唱还有");
                skipText.setText("跳过间奏");
                secondsText.setVisibility(View.VISIBLE);
                KtvStatistics.onEvent(activity, "ktv_skip_interlude");
            }
            Animation animation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimRes.skip_view_in);
            playAnimation(animation);
            container.setVisibility(View.VISIBLE);
            // inProgress is cleared only here, so each shown prompt accepts one skip or cancel.
            inProgress = false;
            if (skipListener != null) {
                skipListener.onShown(skipType);
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. It skips only while the
     * prompt is visible.
     */
    public void onEventMainThread(KeyEventMessage event) {
        // Skips without checking enabled, at most once per shown prompt.
        if (event != null && event.getType() == 3) {
            if (container != null && container.isShown()) {
                if (skipText != null && !inProgress) {
                    inProgress = true;
                    performSkip();
                }
            }
        }
    }

    public void playAnimation(Animation animation) {
        // When another animation is still running, it is cleared and the new one is not started.
        Animation curAnimation = container.getAnimation();
        container.clearAnimation();
        if (curAnimation == null) {
            container.startAnimation(animation);
        } else if (curAnimation.hasEnded()) {
            container.startAnimation(animation);
        }
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    public void setSkipCallback(SkipCallback callback) {
        this.skipCallback = callback;
    }
}
