/*
 * Draws a ring: a filled circle as wide as the view in the stroke color, then a smaller circle in
 * the skin background color inset by 2 dp. The stroke color comes from an XML attribute with a
 * resource default, and the background is read once from the skin manager. Only the width is used,
 * so the shape is sized by width whatever the height is.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;

public class CircleView extends View {
    private Paint paint = new Paint();
    private int bgColor;
    private int strokeColor;
    private int strokeWidth;
    /**
     * One RectF is reused across draws instead of being allocated on each onDraw.
     */
    RectF rectF = new RectF();

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ktv_CircleView);
        strokeColor = arr.getColor(ResourceIds.styleable.strokeColor, context.getResources().getColor(ResourceIds.color.defaultStroke));
        arr.recycle();
        strokeWidth = DisplayUtils.dip2px(context,2.0F);
        // The color is read once here, so later skin changes do not reach an existing view.
        bgColor = SkinResourceManager.getInstance().getColor(SkinColorType.BACKGROUND);
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStrokeWidth(0); //设置宽度
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int cx = w / 2; //圆的中心点x坐标


        //画边框
        paint.setColor(strokeColor);

        rectF.left = 0;
        rectF.top = 0;
        rectF.right = rectF.bottom = w;
        // On a square, corner radii of half the width make a circle; w = 100 gives a diameter of
        // 100.
        canvas.drawRoundRect(rectF, cx, cx, paint);


        //画内图
        paint.setColor(bgColor);

        rectF.left = strokeWidth;
        rectF.top = strokeWidth;
        rectF.bottom = w - strokeWidth;
        rectF.right = w - strokeWidth;

        // For w = 100 and a 6 px stroke, the inner square runs from 6 to 94 and the radius is (100
        // - 6) / 2 = 47.
        int radio = (w - strokeWidth)/2;
        canvas.drawRoundRect(rectF, radio, radio, paint);
        super.onDraw(canvas);
    }
}
