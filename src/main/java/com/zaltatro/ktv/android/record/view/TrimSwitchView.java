/*
 * Draws a pill-shaped switch whose state is a progress value from 0 to 100. The track color blends
 * from a fixed dark color to the skin primary color, and a white thumb slides from the left end to
 * the right end while its opacity rises from 0.6 to 1. The off label is drawn right-aligned only
 * at exactly 0, and the on label left-aligned only at exactly 100, so in-between values show no
 * text. onLayout must run before drawing because it sets the thumb size from the height.
 * setChecked jumps between the two ends, while setProgress lets a caller draw in-between
 * positions.
 */
package com.zaltatro.ktv.android.record.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.utils.DisplayUtils;

public class TrimSwitchView extends View {

    public TrimSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RectF trackRect;
    private Paint trackPaint;
    private TextPaint textPaint;
    private int inactiveTrackColor = Color.parseColor("#393641");
    private int activeTrackColor;
    private int padding;
    private int progress;
    private int thumbSize;
    private int thumbColor = 0xFFFFFFFF;
    private String onText;
    private String offText;

    public TrimSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        trackRect = new RectF();
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        progress = 0;
        onText = "已修音";
        offText = "未修音";
        padding = DisplayUtils.dip2px(KGCommonApplication.getContext(), 4f);
        activeTrackColor = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.dip2px(KGCommonApplication.getContext(), 12f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This blends the two ARGB colours channel by channel; 0 and 100 give the two exact colours.
        trackPaint.setColor((Integer) new ArgbEvaluator().evaluate(progress / 100f, inactiveTrackColor, activeTrackColor));
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(trackRect, getHeight() / 2, getHeight() / 2, trackPaint);

        trackPaint.setColor(thumbColor);
        // At progress 0 the thumb alpha is 153 (0.6*255), and at 100 it is fully opaque.
        float alpha = 0.6f + 0.4f * (progress / 100f);
        trackPaint.setAlpha((int) (alpha * 255));
        // The thumb centre travels from padding + thumbSize/2 to width - padding - thumbSize/2.
        // With width 100, height 40 and padding 8, thumbSize is 24, the travel is 60 and the start
        // is 20, so progress 50 puts the centre at x 50. The integer math truncates.
        int thumbMaxMoveWidth = getWidth() - padding * 2 - thumbSize;
        int thumbCircleStart = padding + thumbSize / 2;
        canvas.drawCircle(thumbCircleStart + thumbMaxMoveWidth * progress / 100, getHeight() / 2, thumbSize / 2, trackPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offsetting by the midpoint of top and bottom centres the text's line box vertically on
        // the track.
        float drawTextY = getHeight() / 2 - (fm.top + fm.bottom) / 2;
        if (progress == 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setAlpha(178);
            // Each label sits 2*padding in from the edge opposite the thumb.
            canvas.drawText(offText, getWidth() - padding * 2, drawTextY, textPaint);
        } else if (progress == 100) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setAlpha(255);
            canvas.drawText(onText, padding * 2, drawTextY, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        trackRect.set(0, 0, getWidth(), getHeight());
        // The thumb's diameter is the height less the padding above and below.
        thumbSize = getHeight() - padding * 2;
    }

    public void setProgress(int pro) {
        // The value is stored as given with no clamping; the thumb and color math assume 0–100.
        progress = pro;
        invalidate();
    }

    public void setChecked(boolean checked) {
        if (checked)
            setProgress(100);
        else
            setProgress(0);
    }

    public int getProgress() {
        return progress;
    }

    public boolean isChecked() {
        // Only exactly 100 counts as checked, so in-between values report false.
        return (progress == 100);
    }
}
