/*
 * Shows and hides the skip bar for a song's intro, interlude or outro, with a countdown, a skip
 * button and a close icon. The owner calls showSkip with a type, allows taps with setEnabled, and
 * feeds the remaining time through onTick. onTick updates the countdown and fades the bar out once
 * a second or less remains. A tap on the skip button, or volume key code 3 arriving through
 * EventBus, hides the bar and passes the stored type to SkipClickListener; the icon only hides it.
 * SkipStateListener hears shows and hides, and unregisterEvents undoes the EventBus registration
 * made in the constructor.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.event.VolumeKeyEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class InterludeSkipHelper implements View.OnClickListener {
    
    /**
     * Receives the skipType current when the skip was requested: 0 for the intro, 2 for the outro
     * and any other value for the interlude, matching the labels set in showSkip.
     */
    public interface SkipClickListener {
        public void onSkipRequested(int type);
    }

    private Activity context;

    // views
    private View container;
    private ImageView iconImg;
    private TextView titleTxt;
    private TextView countDownTxt;
    private TextView skipTxt;

    /**
     * enabled gates taps and stays off until setEnabled(true). clicked lets each showing act on at
     * most one tap or key press, and only showSkip resets it.
     */
    private boolean enabled = false;
    private boolean clicked = false;

    private SkipClickListener clickListener;
    private SkipStateListener mStateListener;
    
    private int skipType = 0;
    
    public InterludeSkipHelper(Activity activity, View parentView) {
        context = activity;
        // Registers onEventMainThread to receive VolumeKeyEvent; the helper stays registered until
        // unregisterEvents is called.
        EventBus.getDefault().register(this);
        bindViews(parentView);
        bindClickListeners();
    }
    
    public void setStateListener(SkipStateListener listener)
    {
        mStateListener = listener;
    }

    private void bindViews(View parent) {
        container = parent.findViewById(ResourceIds.ViewIds.skipLayout);
        titleTxt = (TextView) parent.findViewById(ResourceIds.ViewIds.skipTitle);
        countDownTxt = (TextView) parent.findViewById(ResourceIds.ViewIds.skipCountdown);
        skipTxt = (TextView) parent.findViewById(ResourceIds.ViewIds.skipAction);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffe154"));
        drawable.setCornerRadius(DensityUtils.dpToPx(36.0f));
        skipTxt.setBackgroundDrawable(drawable);
        iconImg = (ImageView) parent.findViewById(ResourceIds.ViewIds.skipIcon);
        iconImg.setColorFilter(new PorterDuffColorFilter(RecordTheme.getSecondaryTextColor(), PorterDuff.Mode.SRC_ATOP));
        applyTheme();
    }

    private void applyTheme() {
        RecordTheme.applyTitleStyle(titleTxt);
        RecordTheme.applyTitleStyle(countDownTxt);
        RecordTheme.applyBodyStyle(skipTxt);
        // Only a GradientDrawable background is recoloured with the mask colour; any other
        // background type keeps its look from the layout.
        Drawable containerBg = container.getBackground();
        if (containerBg != null && containerBg instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) containerBg;
            gradientDrawable.setColor(RecordTheme.getMaskColor());
        }
    }

    private void bindClickListeners() {
        iconImg.setOnClickListener(this);
        skipTxt.setOnClickListener(this);
    }
    
    /**
     * 更新倒计时
     * @param millisTillFinish 
     */
    public void updateCountdown(long millisTillFinish)
    {
        if (countDownTxt != null) {
            // Integer division truncates: 4500 ms shows 4. Anything under 1000 ms gives 0 and
            // leaves the previous text in place.
            long counter = millisTillFinish / 1000;
            if (counter > 0) {
                countDownTxt.setText(context.getResources().getString(ResourceIds.StringIds.skipCountdownText, counter));
            }
        }
    }

    public void setClickListener(SkipClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public void onTick(long millsInFuture)
    {
        // At exactly 1000 ms or less the bar hides instead, so the countdown never reaches 0; 2300
        // ms shows 2.
        if (millsInFuture > 1000) {
            updateCountdown(millsInFuture);
        } else {
            hideWithAnimation();
        }
    }
    
    private void onSkipClicked()
    {
        // Only the interlude type (1) is reported to statistics. The fade-out starts before the
        // listener is called.
        if (skipType == 1) {
            KtvStatistics.report(context, "ktv_skip_interlude_click");
        }
        hideWithAnimation();
        if (clickListener != null) {
            clickListener.onSkipRequested(skipType);
        }
    }

    @Override
    public void onClick(View v) {
        // Both flags flip before dispatch, so a second tap during the fade-out is ignored. A new
        // showSkip resets clicked, but enabled stays false until the owner sets it again.
        if (enabled && !clicked) {
            this.clicked = true;
            this.enabled = false;
            int id = v.getId();
            if (id == ResourceIds.ViewIds.skipAction) {
                onSkipClicked();
            } else if (id == ResourceIds.ViewIds.skipIcon) {
                // The icon acts as cancel: it hides the bar without calling SkipClickListener.
                if (skipType == 1) {
                    KtvStatistics.report(context, "ktv_skip_interlude_cancel");
                }
                hideWithAnimation();
            }
        }
    }

    /**
     * Hides without fading and notifies onHidden right away, even if the bar was already gone.
     */
    public void hideImmediately() {
        container.clearAnimation();
        container.setVisibility(View.GONE);
        if (mStateListener != null) {
            mStateListener.onHidden(skipType);
        }
    }

    public void hideWithAnimation() {
        // Does nothing once the bar or an ancestor is hidden. While it is visible, any running
        // animation is cancelled and cleared first, so playAnimation sees no animation and starts
        // the fade-out.
        if (container.isShown()) {
            if (container.getAnimation() != null) {
                Animation anim = container.getAnimation();
                if (!anim.hasEnded()) {
                    anim.cancel();
                }
                container.clearAnimation();
            }
            Animation fadeOut = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.fadeOut);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // onHidden is reported only after the fade completes.
                    container.setVisibility(View.GONE);
                    if (mStateListener != null) {
                        mStateListener.onHidden(skipType);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            playAnimation(fadeOut);
        }
    }

    /**
     * Type 2 labels the outro, 0 the intro and every other value the interlude. The interlude is
     * also the only type counted as a statistics impression.
     */
    public void showSkip(int type) {
        Log.d("xyz", "skip:" + type);
        if (container != null) {
            skipType = type;
            if (skipType == 2) {
                titleTxt.setText("离结束还有");
                skipTxt.setText("跳过尾奏");
            } else if (skipType == 0) {
                titleTxt.setText("离演唱还有");
                skipTxt.setText("跳过前奏");
            } else {
                titleTxt.setText("离演唱还有");
                skipTxt.setText("跳过间奏");
                KtvStatistics.report(context, "ktv_skip_interlude");
            }
            // The alpha animation is started before the bar becomes visible; playAnimation skips
            // it if an earlier animation is still running.
            Animation alphaAnim = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.alphaNone);
            playAnimation(alphaAnim);
            
            container.setVisibility(View.VISIBLE);

            // Resetting clicked lets the new showing accept one tap; enabled is not touched here.
            clicked = false;
            if (mStateListener != null) {
                mStateListener.onShown(skipType);
            }
        }
    }
    
    /**
     * 接收按键事件
     */
    public void onEventMainThread(VolumeKeyEvent event) {
        // Key code 3 triggers the skip directly. It bypasses the enabled check, but acts once per
        // showing like a tap and requires the bar to be visible.
        if (event != null && event.getKey() == 3) {
            if (container != null && container.isShown()
                && skipTxt != null && !clicked) {
                clicked = true;
                // 模拟跳过间奏
                onSkipClicked();
            }
        }
    }

    /**
     * Reads the current animation before clearAnimation detaches it, then starts the new one only
     * if there was none or it had ended. A still-running animation is cleared and the new one is
     * not started.
     */
    public void playAnimation(Animation anim) {
        Animation oldAnim = container.getAnimation();
        container.clearAnimation();
        if (oldAnim == null) {
            container.startAnimation(anim);
        } else if (oldAnim.hasEnded()) {
            container.startAnimation(anim);
        }
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public interface SkipStateListener {
        public void onShown(int skipType);
        public void onHidden(int skipType);
    }

}
