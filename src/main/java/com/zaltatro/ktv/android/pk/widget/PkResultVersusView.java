/*
 * Draws a left-versus-right score comparison: two large score numbers on either side of two
 * bottom-aligned bars, with a versus image between the bars. setScores only stores the two values.
 * playScoreAnimation runs a 1.5 second animator that counts both numbers up from zero and grows
 * the bars, with the higher score's bar reaching full height and the other sized in proportion.
 * The animator is created once and reused, reads the current score fields on each frame, and is
 * cancelled when the view leaves the window.
 */
package com.zaltatro.ktv.android.pk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.KtvResourceIds;

/**
 * PK_VS
 */
public class PkResultVersusView extends LinearLayout {

    private TextView leftScoreView;
    private TextView rightScoreView;

    private View leftBar;
    private View rightBar;

    private int leftScore = 0;
    private int rightScore = 0;

    /**
     * Full bar height, reached by the higher score at the end of the animation; it is read from
     * resources while the view is being constructed.
     */
    private int maxBarHeight = (int) getResources().getDimension(KtvResourceIds.dimen.ktv_pk_result_bar_height);
    /**
     * Floor that clampBarHeight applies to the lower score's bar, and the end height of both bars
     * in a 0 to 0 tie.
     */
    private int minBarHeight = DisplayUtils.dpToPx(5.0F);

    private ValueAnimator scoreAnimator;

    public PkResultVersusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Bottom gravity lines up the numbers, the bars and the versus image along the bottom
        // edge.
        setGravity(Gravity.BOTTOM);

        leftScoreView = new TextView(context);
        rightScoreView = new TextView(context);
        leftScoreView.setTypeface(Typeface.MONOSPACE);
        rightScoreView.setTypeface(Typeface.MONOSPACE);
        leftScoreView.setGravity(Gravity.END);
        rightScoreView.setGravity(Gravity.START);
        leftScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
        rightScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
        leftScoreView.setTextColor(Color.parseColor("#ffa8a8"));
        rightScoreView.setTextColor(Color.parseColor("#97f3ff"));
        // Zero width with weight 1 gives the two score views equal shares of the space left after
        // the fixed-width bars and image, which keeps the middle group centred.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // descent is positive, so this margin is negative and pulls the number down by about a
        // third of its descent, bringing the digits closer to the base of the bars.
        params.bottomMargin = (int) (leftScoreView.getPaint().descent() * -0.35F);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        addView(leftScoreView, params);

        leftBar = new View(context);
        rightBar = new View(context);
        leftBar.setBackgroundResource(KtvResourceIds.drawable.ktv_pk_result_left_bar);
        rightBar.setBackgroundResource(KtvResourceIds.drawable.ktv_pk_result_right_bar);
        // Without font padding there is no extra space above and below the digits, so the bottom
        // alignment applies to the glyphs themselves.
        leftScoreView.setIncludeFontPadding(false);
        rightScoreView.setIncludeFontPadding(false);
        int barWidth = DisplayUtils.dpToPx(30.0F);
        // The left bar starts at full height and the right bar at the minimum height until the
        // animation sets both.
        LayoutParams leftParams = new LayoutParams(barWidth, maxBarHeight);
        leftParams.gravity = Gravity.BOTTOM;
        leftParams.setMargins(DisplayUtils.dpToPx(10.0F), 0, DisplayUtils.dpToPx(17.5F), 0);
        addView(leftBar, leftParams);

        ImageView vsView = new ImageView(context);
        vsView.setImageResource(KtvResourceIds.drawable.ktv_pk_result_vs);
        LayoutParams vsViewParams = new LayoutParams(DisplayUtils.dpToPx(50.0F), DisplayUtils.dpToPx(25.0F));
        vsViewParams.gravity = Gravity.BOTTOM;
        addView(vsView, vsViewParams);
        LayoutParams rightParams = new LayoutParams(barWidth, minBarHeight);
        rightParams.gravity = Gravity.BOTTOM;
        rightParams.setMargins(DisplayUtils.dpToPx(17.5F), 0, DisplayUtils.dpToPx(10.0F), 0);
        addView(rightBar, rightParams);

        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.bottomMargin = (int) (rightScoreView.getPaint().descent() * -0.35F);

        addView(rightScoreView, params);
    }

    /**
     * Only stores the scores; the numbers and bars change the next time playScoreAnimation runs.
     */
    public void setScores(int leftScore, int rightScore) {
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        postInvalidate();
    }

    public void playScoreAnimation() {
        // The animator is built on the first call only, and later calls restart it. Because the
        // listener reads the score fields on every frame, new scores take effect on replay.
        if (scoreAnimator == null) {
            scoreAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            scoreAnimator.setDuration(1500);
            scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // factor runs from 0 to 1, so with a leftScore of 80 the left text shows 40
                    // halfway through.
                    final Float factor = (Float) animation.getAnimatedValue();
                    leftScoreView.setText(String.valueOf((int) (factor * leftScore)));
                    rightScoreView.setText(String.valueOf((int) (factor * rightScore)));

                    // Example with maxBarHeight 100 px, factor 0.5 and scores 80 and 40: the left
                    // bar is 50 px and the right bar is 100 × 0.5 × 40 / 80 = 25 px, which is then
                    // held to at least minBarHeight.
                    if (leftScore > rightScore) {
                        leftBar.getLayoutParams().height = (int) (maxBarHeight * factor);
                        rightBar.getLayoutParams().height = clampBarHeight((int) (maxBarHeight * factor * rightScore / leftScore));
                    } else if (leftScore < rightScore) {
                        rightBar.getLayoutParams().height = (int) (maxBarHeight * factor);
                        leftBar.getLayoutParams().height = clampBarHeight((int) (maxBarHeight * factor * leftScore / rightScore));
                    } else {
                        // In a tie both bars grow together; in a 0 to 0 tie they end at the
                        // minimum height instead of full height.
                        int leftMaxHeight = leftScore == 0 ? minBarHeight : maxBarHeight;
                        int rightMaxHeight = rightScore == 0 ? minBarHeight : maxBarHeight;
                        leftBar.getLayoutParams().height = (int) (leftMaxHeight * factor);
                        rightBar.getLayoutParams().height = (int) (rightMaxHeight * factor);
                    }
                    // Changing the height in the layout params does not resize a view by itself;
                    // requestLayout makes it measure again.
                    leftBar.requestLayout();
                    rightBar.requestLayout();
                }
            });
        }
        scoreAnimator.start();
    }

    /**
     * Caps target at maxBarHeight and raises it to at least minBarHeight, so a score far below the
     * other still shows a visible bar.
     */
    private int clampBarHeight(int target) {
        if (target > maxBarHeight) {
            target = maxBarHeight;
        }
        if (target < minBarHeight) {
            return minBarHeight;
        }

        return target;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates once the view is no longer in the window.
        if (scoreAnimator != null) {
            scoreAnimator.cancel();
        }
    }
}
