/*
 * Scales the drawable to cover the whole view, centres it across and pins it to the top, so any
 * overflow is cut from the bottom. The drawing is then clipped to a rounded rectangle with a
 * radius for each corner. The image matrix is rebuilt whenever the frame is set and whenever a new
 * drawable arrives. The clip is used only when at least one radius is positive.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image scaled to fill the view's width and cropped from the top, drawn inside rounded
 * corners (radii in pixels: top-left, top-right, bottom-right, bottom-left).
 */
public class RoundTopCropImageView extends ImageView {

    /**
     * Holds eight values, an x and a y radius for each corner, in the order addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundTopCropImageView(Context context) {
        this(context, null);
    }

    public RoundTopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The matrix scale type is needed so that the matrix built in updateMatrix is what places
        // the drawable.
        setScaleType(ScaleType.MATRIX);
    }

    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix(r - l, b - t);
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix(getWidth(), getHeight());
    }

    private void updateMatrix(int width, int height) {
        Drawable drawable = getDrawable();
        // When there is no drawable, no laid-out size or no intrinsic size, the matrix is left as
        // it was; a plain colour drawable, for instance, reports no intrinsic size.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // Taking the larger ratio makes the image cover both sides. A 100x100 drawable in a
        // 200x300 view scales by 3 to 300x300 and moves 50 px left to stay centred, with nothing
        // cut vertically. In a 300x200 view it also scales by 3, and its bottom 100 px are cut.
        float scale = Math.max((float) width / dw, (float) height / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - dw * scale) / 2f, 0);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any single positive radius is enough to turn on the clipping path.
        boolean rounded = false;
        for (float r : radii) {
            if (r > 0) {
                rounded = true;
                break;
            }
        }
        if (!rounded) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
