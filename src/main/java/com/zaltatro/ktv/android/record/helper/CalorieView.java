/*
 * Tracks a calorie total while a recording plays and shows it in a panel that the user can slide
 * in or out. Each call to accumulateCalorie adds a fixed amount chosen by the playback speed to a
 * static total, which every instance shares and which lasts until resetCalorie runs. A click on
 * the toggle or on the panel flips the flag, saves it to preferences and calls updateView, which
 * slides and toasts. setCalorieShown and the constructor only show or hide the panel, with no
 * slide and no toast. While enabled, any change in the one-decimal reading makes the number pulse.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalorieView implements View.OnClickListener {
    private Context context;
    /**
     * Static, so the total survives recreating this view, and resetCalorie clears it for every
     * instance.
     */
    private static double calories = 0;
    /**
     * Marks a user toggle so that updateView slides and toasts instead of just showing or hiding;
     * updateView clears it after use.
     */
    private boolean justToggled = false;
    /**
     * Local copy of the saved preference; toggleCalorieView flips it and writes it back.
     */
    private boolean calorieEnabled;

    private View calorieLayout;
    private TextView calorieValue;
    private TextView calorieLabel;
    private TextView calorieUnit;
    private View toggleView;

    /**
     * 是否开启燃脂模式
     */
    public static boolean isCalorieEnabled() {
        // Reads the stored preference rather than an instance field, and defaults to true when the
        // key was never written.
        return KtvPreferences.getBoolean("keyShowCalorieView", true);
    }

    /**
     * 匹配设置显示或隐藏燃脂界面
     */
    public void setCalorieShown(boolean show) {
        if (show) {
            // updateView still obeys calorieEnabled, so show=true hides the panel when the feature
            // is off; each call also logs a show or hide statistics event.
            updateView();
        } else {
            calorieLayout.setVisibility(View.GONE);
        }
    }

    public CalorieView(Context context, View root, boolean calorieMode) {
        this.context = context;
        if (calorieMode) {
            // Zeroes the shared total before any views are bound.
            resetCalorie();
        }
        this.calorieLayout = root.findViewById(ResourceIds.ViewIds.calorie_layout);
        this.calorieValue = (TextView) root.findViewById(ResourceIds.ViewIds.calorie_value);
        this.calorieLabel = (TextView) root.findViewById(ResourceIds.ViewIds.calorie_label);
        this.calorieUnit = (TextView) root.findViewById(ResourceIds.ViewIds.calorie_unit);
        this.toggleView = root.findViewById(ResourceIds.ViewIds.calorie_toggle);
        // The panel starts hidden until setCalorieShown(true) or a toggle shows it.
        calorieLayout.setVisibility(View.GONE);
        toggleView.setOnClickListener(this);
        calorieLayout.setOnClickListener(this);
        calorieEnabled = KtvPreferences
                .getBoolean("keyShowCalorieView", true);
    }

    /**
     * 重置燃脂数据
     */
    public static void resetCalorie() {
        calories = 0;
    }

    /**
     * 获取当前累计消耗的卡路里
     */
    public static float getCalorie() {
        // Rounds the exact binary value of the double half-up to one decimal, e.g. 0.1332 becomes
        // 0.1 and 0.1776 becomes 0.2.
        return new BigDecimal(calories).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    public static String getCalorieText() {
        // The same rounded value as text, which pulseCalorieText compares against the displayed
        // number.
        return String.valueOf(new BigDecimal(calories).setScale(1, RoundingMode.HALF_UP).floatValue());
    }

    /**
     * 按速度累计消耗量
     */
    public void accumulateCalorie() {
        int speed = KtvPlaybackController.getInstance().getSpeed();
        double currentAmount = 0f;
        // Speed tiers: above 90 adds 0.0444, 61 to 90 adds 0.0370, and 30 to 60 adds 0.0296. Below
        // 30 the method returns early, with no addition and no pulse. For example, three calls at
        // speed 100 give 0.1332, which is shown as 0.1.
        if (speed > 90) {
            currentAmount = 0.044399999999999995d;
        } else if (speed > 60 && speed <= 90) {
            currentAmount = 0.0370d;
        } else if (speed >= 30 && speed <= 60) {
            currentAmount = 0.0296d;
        } else {
            return;
        }
        calories += currentAmount;
        pulseCalorieText();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ClickFilter drops rapid repeats.
        if ((id == ResourceIds.ViewIds.calorie_toggle || id == ResourceIds.ViewIds.calorie_layout) && !ClickFilter.isFastClick()) {
            EventBus.getDefault().post(new RecordEvent(306));
            toggleCalorieView();
        }
    }

    public void toggleCalorieView() {
        // Set before updateView so that this path takes the animated branch with a toast.
        justToggled = true;
        calorieEnabled = !calorieEnabled;
        // Saving it lets isCalorieEnabled and later constructors see the new state.
        KtvPreferences.putBoolean("keyShowCalorieView", calorieEnabled);
        updateView();
    }

    private void updateView() {
        if (calorieEnabled) {
            if (justToggled) {
                slideIn();
                KtvStatistics.trackEvent(context, "ktv_record_calorie_show");
                ToastUtils.showToast(context, "已开启燃脂模式");
                justToggled = false;
            } else {
                showCalorieView();
                KtvStatistics.trackEvent(context, "ktv_record_calorie_show");
            }
        } else {
            if (justToggled) {
                slideOut();
                KtvStatistics.trackEvent(context, "ktv_record_calorie_hide");
                ToastUtils.showToast(context, "已关闭燃脂模式");
                justToggled = false;
            } else {
                hideCalorieView();
                KtvStatistics.trackEvent(context, "ktv_record_calorie_hide");
            }
        }
    }

    /**
     * 更新数字后会放大效果
     */
    private void pulseCalorieText() {
        // Compares with the rounded text, so the number pulses only when its one-decimal reading
        // changes, not on every small addition.
        if (calorieEnabled && !calorieValue.getText().equals(getCalorieText())) {
            calorieValue.setText(getCalorieText());
            // shrink, enlarge, then restore the text scale
            ViewCompat.animate(calorieValue).scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction(new
                            Runnable() {
                                @Override
                                public void run() {
                                    ViewCompat.animate(calorieValue).scaleX(1.3f).scaleY(1.3f).setDuration(300).
                                            withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewCompat.animate(calorieValue).scaleX(1f).scaleY(1f).setDuration
                                                            (200).start();
                                                }
                                            }).start();
                                }
                            }
            ).start();
        }
    }

    public void showCalorieView() {
        calorieValue.setVisibility(View.VISIBLE);
        calorieValue.setText(getCalorieText());
        calorieLabel.setText("已消耗");
        // Removes any compound drawables from the label, leaving only the text.
        calorieLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        calorieUnit.setVisibility(View.VISIBLE);
        calorieLayout.setVisibility(View.VISIBLE);
    }

    public void hideCalorieView() {
        calorieLayout.setVisibility(View.GONE);
    }

    public void slideIn() {
        // The panel starts 118 dp to the right and animates back to a translation of 0.
        int width = ScreenUtils.dpToPx(context, 118f);
        calorieLayout.setVisibility(View.VISIBLE);
        calorieLayout.setTranslationX(width);
        ViewPropertyAnimator propertyAnimator = calorieLayout.animate();
        propertyAnimator.setDuration(400);
        propertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        propertyAnimator.translationX(0);
        // Clears the hide listener that slideOut leaves on the view's animator, so the end of this
        // slide-in does not hide the panel.
        propertyAnimator.setListener(null);
        propertyAnimator.start();
    }

    public void slideOut() {
        int width = ScreenUtils.dpToPx(context, 118f);
        ViewPropertyAnimator propertyAnimator = calorieLayout.animate();
        propertyAnimator.setDuration(350);
        propertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        propertyAnimator.translationX(width);
        propertyAnimator.start();
        // When the slide-out finishes, the listener sets the panel to GONE, and it stays shifted
        // right until slideIn resets it.
        propertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideCalorieView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

}
