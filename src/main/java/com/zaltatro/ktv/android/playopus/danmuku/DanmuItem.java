/*
 * Renders one moving comment into a cached bitmap and carries the position, rotation, speed and
 * size fields that DanmuView reads directly when drawing. prepare builds the bitmap through
 * renderBitmap, places the item and picks its speed. renderBitmap reuses the cached bitmap unless
 * it is null or recycled, and returns null when the bitmap cannot be drawn.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.StaticLayout;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;

public class DanmuItem {

    /**
     * These pixel sizes are converted from dp once, when the class loads, using the application
     * context.
     */
    public static final int ICON_SIZE = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 20.0F);
    public static final int TEXT_GAP = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 15.0F);
    public static final int PADDING_LEFT = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 5.0F);
    public static final int PADDING_TOP = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 5.0F);
    public static final int TEXT_SIZE = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 12.0F);

    private static Bitmap defaultIcon = null;
    private static Bitmap defaultAvatar = null;
    private static Bitmap defaultBackground = null;


    float x, y, rotation, speed, elapsed;
    int width, height;

    private final String tag = "DanmuItem";

    Bitmap bitmap;
    private StaticLayout textLayout;
    /**
     * Copies the shared default at construction, so later changes to defaultBackground do not
     * reach items that already exist.
     */
    private Bitmap background = defaultBackground;
    private Bitmap avatar = defaultAvatar;
    private NinePatchDrawable bubbleDrawable;


    public DanmuItem() {
    }

    public void prepare(float sx, float sy, float maxX) {
        bitmap = renderBitmap();
        // On a failed render nothing else is set and bitmap stays null, so DanmuView calls prepare
        // again on the next frame.
        if (bitmap == null) {
            return;
        }
        x = sx;
        y = sy;
        if (maxX <= 0) {
            speed = (float) Math.random() * 50 + 50;
        } else {
            // Makes speed times 5 equal the distance width + maxX: a width of 200 and a maxX of
            // 1000 give 240.
            speed = (width + maxX) / 5;
        }
        rotation = 0;
        elapsed = 0;
        try {
            // bitmap is replaced only when scaling succeeds; on an exception or OutOfMemoryError
            // the unscaled bitmap is kept.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            if ( DebugLog.enabled ){
                DebugLog.log(e.toString());
            }
        } catch ( OutOfMemoryError e ){
            if ( DebugLog.enabled ){
                DebugLog.log(e.toString());
            }
        }
    }

    public Bitmap renderBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        final Bitmap im;
        try {
            // createBitmap throws IllegalArgumentException for a zero width or height, and the
            // catch below turns that into null.
            im = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            if (im == null) {
                return null;
            }
            final Canvas canvas = new Canvas(im);

            final Matrix matrix = new Matrix();
            // The last matrix entry is the homogeneous divisor, so the background is drawn scaled
            // by ICON_SIZE over its own width: a 40 px background with ICON_SIZE 20 gives a
            // divisor of 2 and a 20 px icon.
            float[] values = new float[]{1f, 0, 0, 0, 1f, 0, 0, 0, (float) background.getWidth() / ICON_SIZE};
            matrix.setValues(values);
            canvas.drawBitmap(background, matrix, new Paint());
            bubbleDrawable.draw(canvas);
            // Text starts past the background's unscaled width plus TEXT_GAP and is centred
            // vertically using integer halves: a height of 40 and a text height of 16 put it at
            // 12.
            canvas.translate(background.getWidth() + TEXT_GAP, height / 2 - textLayout.getHeight() / 2);
            textLayout.draw(canvas);
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        return (bitmap = im);
    }

}
