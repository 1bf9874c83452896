/*
 * Draws a rounded-rectangle background behind a LinearLayout's children, filled with one color or
 * a horizontal two-color gradient. The constructor reads the corner type, radius and colors from
 * styled attributes. When a skin key is given, the skin color is looked up again on every draw, so
 * the fill follows the current skin. Setters store a value and invalidate. dispatchDraw sizes the
 * shape, builds the gradient when needed, paints the background and then lets the children draw on
 * top.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.R;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class RoundBgLinearLayoutView extends LinearLayout {
    
    /**
     * Reused on every draw, so dispatchDraw sets its edges each time instead of allocating a new
     * rectangle.
     */
    RectF rect = new RectF();
    protected Paint mPaint;
    float rx;
    private int roundType;//0完整圆角矩形，1底部向下延伸addHeight，2顶部向上延伸addHeight
    private int addHeight = 10;
    private int normalColor;//默认底色
    private boolean isGradientColor;//是否渐变
    private LinearGradient shader;
    private int[] colors = new int[2];
    private float[] positions = new float[2];
    private String strSkinNormalColor;
    private int defaultNormalColor;
    private int transparentColor = getResources().getColor(R.color.transparent);



    //设置圆角矩形超出控件边界的高度
    public void setAddHeight(int addHeight) {
        this.addHeight = addHeight;
        invalidate();
    }


    //设置底色
    public void setBgColor(int normalColor) {
        // If a skin key was given in XML, the next draw runs checkSkinColor, which replaces this
        // color with the skin color or the XML fill color. This setter therefore only lasts when
        // no skin key is set.
        this.normalColor = normalColor;
        mPaint.setColor(this.normalColor);
        invalidate();
    }

    //设置圆角半径
    public void setRxy(float rx) {
        this.rx = rx;
        invalidate();
    }
    //设置渐变色，仅在isGradientColor为true时生效
    public void setGradientColor(int color1, int color2) {
        // The colors span the full width: color1 at x = 0 and color2 at x = width.
        colors[0] = color1;
        positions[0] = 0;
        colors[1] = color2;
        positions[1] = 1;
        // Clearing the shader makes dispatchDraw build a new gradient from these colors on the
        // next draw. Until then the paint keeps any older shader.
        shader = null;
        invalidate();
    }


    public RoundBgLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedt = context.obtainStyledAttributes(attrs, com.zaltatro.common.R.styleable.ktv_RoundRectView);
        roundType = typedt.getInt(com.zaltatro.common.R.styleable.ktv_RoundRectView_roundCornerType, 0);
        normalColor = typedt.getColor(com.zaltatro.common.R.styleable.ktv_RoundRectView_ktv_fillColor, Color.parseColor("#ffffff"));
        isGradientColor = typedt.getBoolean(com.zaltatro.common.R.styleable.ktv_RoundRectView_ktv_isGradientColor, false);
        int startColor = typedt.getColor(com.zaltatro.common.R.styleable.ktv_RoundRectView_ktv_startColor, normalColor);
        int endColor = typedt.getColor(com.zaltatro.common.R.styleable.ktv_RoundRectView_ktv_endColor, normalColor);
        // Kept as the fallback that checkSkinColor restores when the skin lookup returns
        // transparent.
        defaultNormalColor = normalColor;
        strSkinNormalColor = typedt.getString(R.styleable.ktv_RoundRectView_ktv_fillColorSkinKeyName);
        typedt.recycle();
        
        TypedArray typedts = context.obtainStyledAttributes(attrs, com.zaltatro.common.R.styleable.ktv_PloodView);
        rx = typedts.getDimension(com.zaltatro.common.R.styleable.ktv_PloodView_ktv_roundRx, ViewUtils.dipToPx(context, 6.0f));
        // The extension is always 5dp here, replacing the field's initial 10 px. Only setAddHeight
        // changes it afterwards.
        addHeight = DisplayUtils.dp2px(context, 5.0f);
        typedts.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        checkSkinColor();
        if (isGradientColor)
            setGradientColor(startColor, endColor);
        
    }
    
    private void checkSkinColor() {
        if(strSkinNormalColor != null) {
            // The result is compared with transparent: any other color becomes the fill, while
            // transparent restores the XML fill color.
            int color = SkinManager.getInstance().getSkinColor(strSkinNormalColor, R.color.transparent);
            if(color != transparentColor) {
                normalColor = color;
            } else {
                normalColor = defaultNormalColor;
            }
        }
        mPaint.setColor(normalColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shader = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Example with height 100 and addHeight 15: type 0 gives top 0 and bottom 100. Type 1
        // gives 0 to 115, so with rx up to 15 the bottom corners lie below the view and only the
        // top looks rounded. Type 2 gives -15 to 100, so only the bottom looks rounded. Other
        // types leave top and bottom as they were on the previous draw.
        rect.left = 0;
        switch (roundType) {
            case 0:
                rect.top = 0;
                rect.bottom = getHeight();
                break;
            case 1:
                rect.top = 0;
                rect.bottom = getHeight() + addHeight;
                break;
            case 2:
                rect.top = -addHeight;
                rect.bottom = getHeight();
                break;
        }
        rect.right = getWidth();

        // The gradient is created lazily once the view has a size, because its end x is the view
        // width. A size change clears the shader so it is rebuilt here.
        if (isGradientColor && shader == null && getHeight() > 0) {
            shader = new LinearGradient(0, 0, getWidth(), 0, this.colors, this.positions, Shader.TileMode.REPEAT);
            mPaint.setShader(shader);
        }
        // Runs before drawRoundRect on every draw, so a skin switch shows up whenever the view is
        // redrawn.
        checkSkinColor();//设置皮肤对应的底色
        canvas.drawRoundRect(rect, rx, rx, mPaint);
        // The background is painted first so the child views draw over it.
        super.dispatchDraw(canvas);
    }

}
