/*
 * Renders a blurred, downscaled copy of another view as the background of this view, with an
 * overlay colour painted on top. On each draw, prepare() compares the blurred view's size with the
 * last one it saw. On a change it recomputes the scaled size and rebuilds the two small bitmaps,
 * the shrinking canvas and, when RenderScript is used, its allocations. onDraw then paints the
 * view into the small bitmap, calls the inherited blur() and maps mBlurredBitmap back up with a
 * scale-and-translate matrix. scaledWidth and scaledHeight are shared state that only prepare()
 * sets.
 */
package com.zaltatro.ktv.android.record.view.blur;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.blur.delegate.BlurDelegate;

@TargetApi(17)
public class BlurredViewDelegate extends BlurDelegate {

    /**
     * Size of the downsampled bitmaps, rounded down to a multiple of 4. onDraw divides by these,
     * so they must come from the same prepare() call that sized mBlurredBitmap.
     */
    private int scaledWidth;
    private int scaledHeight;

    public BlurredViewDelegate(View viewBeBlurred, AttributeSet attrs) {
        super(viewBeBlurred, attrs);
    }

    /**
     * Kept as a field and reset before each use, so no Matrix is allocated per frame.
     */
    private Matrix transformMatrix = new Matrix();

    @Override
    public void onDraw(Canvas canvas) {
        if (mBlurredView != null) {
            boolean canUsePrepared = prepare();
            DebugLog.log("blur_dev8","isPrepare : " + canUsePrepared);
            // If preparation failed or no bitmap exists yet, only the flat overlay colour is
            // painted.
            if (!canUsePrepared || (mBitmapToBlur == null)) {
                canvas.drawColor(mOverlayColor);
                return;
            }

            //将控件作为bitmap放入mBitmapToBlur后进行模糊操作
            if ((mBlurredView.getBackground()!=null)&&(mBlurredView.getBackground() instanceof ColorDrawable)){
                mBitmapToBlur.eraseColor(((ColorDrawable)mBlurredView.getBackground()).getColor());
            }else {
                mBitmapToBlur.eraseColor(Color.TRANSPARENT);
            }
            // mBlurringCanvas carries the downscale from prepare(), so the full-size view lands in
            // the small bitmap.
            mBlurredView.draw(mBlurringCanvas);
            blur();

            canvas.save();
            int[] blurredViewLocal = new int[2];
            mBlurredView.getLocationOnScreen(blurredViewLocal);
            int[] selfLocal = new int[2];
            view.getLocationOnScreen(selfLocal);
            transformMatrix.reset();
            // Inverse of the downscale applied in prepare(). For example, 1080 px wide gives 132
            // px scaled, so the factor is 1080/132 ≈ 8.18.
            transformMatrix.preScale(mBlurredViewWidth * 1f / scaledWidth,mBlurredViewHeight * 1f/scaledHeight);

            // If this view reports (0,0) on screen, the bitmap is shifted up by the height
            // difference of the two views. Otherwise it is moved by the screen offset between
            // them, so the blurred pixels line up under this view.
            if (selfLocal[0]==selfLocal[1]&&selfLocal[0]==0){
                int abs = Math.abs(mBlurredView.getHeight() - view.getHeight());
                transformMatrix.postTranslate(0,-abs);
            }else {
                transformMatrix.postTranslate(blurredViewLocal[0] - selfLocal[0],blurredViewLocal[1] - selfLocal[1]);
            }
            canvas.concat(transformMatrix);
            canvas.drawBitmap(mBlurredBitmap,0,0,null);
            canvas.restore();
            // Drawn after restore(), so the overlay covers the whole canvas without the matrix.
            canvas.drawColor(mOverlayColor);
        }
    }

    @Override
    protected boolean prepare() {
        // Set only when the size changed. The canvas and allocations below are rebuilt only in
        // that case.
        boolean hasNewSize = false;
        int currentBlurredViewWidth = mBlurredView.getWidth();
        int currentBlurredViewHeight = mBlurredView.getHeight();

        if (mBlurredViewWidth != currentBlurredViewWidth || mBlurredViewHeight != currentBlurredViewHeight) {
            hasNewSize = true;
            mDownsampleFactorChanged = false;
            mBlurredViewWidth = currentBlurredViewWidth;
            mBlurredViewHeight = currentBlurredViewHeight;

            // Example: 1080x1920 with factor 8 gives 135x240, which rounding trims to 132x240.
            scaledWidth = mBlurredViewWidth / mDownsampleFactor;
            scaledHeight = mBlurredViewHeight / mDownsampleFactor;
            scaledWidth -= scaledWidth % 4;
            scaledHeight -= scaledHeight % 4;

            // Bitmaps are kept when the rounded size is unchanged. For example, widths 1080 and
            // 1081 both give 132 at factor 8.
            if (mBlurredBitmap == null || mBlurredBitmap.getWidth() != scaledWidth
                    || mBlurredBitmap.getHeight() != scaledHeight) {

                mBitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

                if (mBitmapToBlur == null) {
                    return false;
                }

                mBlurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

                if (mBlurredBitmap == null) {
                    return false;
                }
            }
        }

        if (hasNewSize) {
            // The canvas scale depends on the full view size, so it is rebuilt on every size
            // change even when the bitmaps were kept.
            mBlurringCanvas = new Canvas(mBitmapToBlur);
            mBlurringCanvas.scale(scaledWidth * 1f / mBlurredViewWidth,
                    scaledHeight * 1f / mBlurredViewHeight);

            // The input allocation wraps mBitmapToBlur, and the output reuses its type, so both
            // match the scaled size.
            if (isUsingRenderScript()) {
                mBlurInput = Allocation.createFromBitmap(mRenderScript, mBitmapToBlur, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                mBlurOutput = Allocation.createTyped(mRenderScript, mBlurInput.getType());
            }
        }
        return true;
    }


}
