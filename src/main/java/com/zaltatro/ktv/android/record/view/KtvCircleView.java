/*
 * An ImageView drawn inside a circle. It paints a filled circle in the background colour, clips
 * the canvas to the same circle, fills the clip with that colour, then lets ImageView draw the
 * image within the clip, and finally restores the canvas so later drawing is unclipped.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.ktv.AppResources;

public class KtvCircleView extends ImageView {

    private int color;
    private Path clipPath;
    private Paint paint;
    /**
     * Adds anti-aliasing and bitmap filtering to the canvas while the image is drawn, to smooth
     * the clipped edge.
     */
    public PaintFlagsDrawFilter drawFilter;

    public KtvCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KtvCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        color = getContext().getResources().getColor(AppResources.color.ktv_circle_background);
        drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getMeasuredHeight();
        float width = getMeasuredWidth();
        // The clip path is rebuilt from the current measured size on each draw.
        if(clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        // The radius is half the shorter side, so a 200 × 100 view gets a circle of radius 50
        // centred at (100, 50).
        clipPath.addCircle(width / 2, height / 2, (float)Math.min(width / 2, height / 2.0), Path.Direction.CCW);
        clipPath.close();
        canvas.drawCircle(width/2, height/2, Math.min(width/2, height/2), paint);
        // The count is taken before save, so restoreToCount removes the clip even if the image
        // drawing saves more layers.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        // From API 28 the one-argument clipPath, which intersects, is used; older versions use the
        // REPLACE op.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(color);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);

    }
}
