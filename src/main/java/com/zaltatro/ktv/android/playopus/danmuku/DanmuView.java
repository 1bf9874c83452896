/*
 * Draws moving comment items in horizontal lanes whose y positions, lineYs, come from the view
 * height and the paddingTop and paddingBottom fields. Lanes are rebuilt whenever either padding is
 * set, and built lazily on the first draw that can build them. Each onDraw prepares any item still
 * lacking a bitmap at the right edge on the next lane, draws each item rotated about its centre,
 * and updates a frames-per-second figure. A size change empties the list and restarts the
 * animator.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DanmuView extends View {

    private ArrayList<DanmuItem> danmuList = new ArrayList<DanmuItem>();
    private ArrayList<DanmuItem> idlePool;
    private int danmuCount;
    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private Matrix matrix = new Matrix();
    private int viewWidth;
    private int paddingTop;
    private int paddingBottom;
    private int lineCount;
    private int opusOwnerId;
    private int[] lineYs;

    public DanmuView(Context context) {
        super(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the value set through setPaddingTop rather than the View's own padding.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        initLines();
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        initLines();
    }

    public int getDanmuCount() {
        return danmuCount;
    }

    long startTime;
    long fpsStartTime;
    long resetTime;
    int frameCount;
    String fpsText;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        danmuList.clear();
        danmuCount = 0;
        animator.cancel();
        startTime = fpsStartTime = System.currentTimeMillis();
        resetTime = System.currentTimeMillis();
        animator.start();
    }

    private boolean initLines() {
        boolean success = false;
        // The product is nonzero only when the height and both paddings are all nonzero; otherwise
        // lineYs is left as it was and false is returned.
        if ( getHeight() * paddingTop * paddingBottom != 0 ){
            int bottom = getHeight() - paddingBottom;
            // The usable height is split into lineCount + 2 slots, and lanes sit at the slot
            // centres: a height of 600, paddings of 50 and a lineCount of 3 give slots of 100 and
            // lanes at 100, 200 and 300.
            int lineHeight = (bottom - paddingTop) / (lineCount + 2);
            lineYs = new int[lineCount];
            int y;
            for ( int i=0; i<lineCount; i++ ){
                y = i * lineHeight + lineHeight/2 + paddingTop;
                lineYs[i] = y;
            }
            success = true;
        }
        return success;
    }

    int danmuIndex;
    boolean drawing;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawing = true;
        if (lineYs == null) {
            if (!initLines()) {
                drawing = false;
                return;
            }
        }
        for ( int i=0; i < danmuCount; i++) {
            DanmuItem danmu = danmuList.get(i);
            if ( danmu.bitmap == null ){
                // New items enter at the right edge, viewWidth, on the next lane, with a speed of
                // (width + viewWidth) / 5.
                danmu.prepare(viewWidth, getNextDandao(), viewWidth);
            }

            // A lane that getNextDandao marks as busy leaves y at -999, and such items are
            // skipped.
            if ( danmu.y < 0 ){
                continue;
            }
            // The centre is moved to the origin, rotated, then moved back and offset by x and y,
            // so the rotation turns about the item's centre.
            matrix.setTranslate(-danmu.width / 2, -danmu.height / 2);
            matrix.postRotate(danmu.rotation);
            matrix.postTranslate(danmu.width / 2 + danmu.x,
                    danmu.height / 2 + danmu.y);
            Bitmap bm = danmu.renderBitmap();
            if ( bm == null || bm.isRecycled() ){
                continue;
            }
            canvas.drawBitmap(bm, matrix, null);
        }
        long time = System.currentTimeMillis();
        long dt = time - fpsStartTime;
        frameCount++;
        // Averages over windows longer than one second: 45 frames in 1500 ms give an fpsText of
        // 30.0.
        if (dt > 1000) {
            fpsStartTime = time;
            fpsText = "" + (frameCount / (dt / 1000f));
            frameCount = 0;
        }
        drawing = false;
    }



    private int getNextDandao(){
        // Lanes are handed out round robin, and the first item already on the chosen lane decides
        // whether that lane is free.
        int line = danmuIndex++ % lineCount;
        int dandao = lineYs[line];
        int size = danmuCount;
        DanmuItem item;
        for ( int i=0; i<size; i++ ){
            item = danmuList.get(i);
            if ( item.y == dandao ){
                dandao = isVisible(item) ? dandao : -999;
                break;
            }
        }
        return dandao;
    }

    private DanmuItem getIdleItem() {
        synchronized (idlePool) {
            DanmuItem item = null;
            if (idlePool != null && idlePool.size() > 0) {
                int size = idlePool.size();
                item = idlePool.get(size - 1);
                idlePool.remove(size - 1);
            } else {
                item = new DanmuItem();
            }
            return item;
        }
    }

    /**
     * True only once the item's right edge has passed left of viewWidth, that is, once it has
     * fully entered the view.
     */
    private boolean isVisible(DanmuItem item) {
        if (item.x + item.width < viewWidth) {
            return true;
        }
        return false;
    }

    //设置作品的拥有者ID
    public void setOpusOwnerId(int userId) {
        this.opusOwnerId = userId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
