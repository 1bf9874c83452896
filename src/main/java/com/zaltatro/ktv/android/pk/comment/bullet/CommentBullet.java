/*
 * A bullet item that carries one comment's drawable and is reused through a static pool. obtain
 * pops a pooled instance or makes a new one, init binds a message and a speed, and recycle resets
 * the bullet and pushes it back.
 */
package com.zaltatro.ktv.android.pk.comment.bullet;

import android.graphics.Bitmap;

import com.zaltatro.common.widget.screenbullet.bullet.AbsScreenBulletItem;
import com.zaltatro.common.widget.screenbullet.bullet.BulletSpeed;

public class CommentBullet extends AbsScreenBulletItem {

    public ScreenBulletDrawable drawable = new ScreenBulletDrawable();//actual drawable to be displayed


    /**
     * Binds first so the drawable's width and bitmap are ready before the bullet reaches the
     * drawer; returns this so obtain().init(...) can be chained.
     */
    public CommentBullet init(CommentMessage message, int speed) {
        drawable.bind(message);

        setSpeed(speed);

        return this;
    }

    @Override
    public int getDrawWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public boolean isRecycled() {
        return drawable.recycled;
    }

    public Bitmap getBitmap() {
        return drawable.getBitmap();
    }


    //object pool
    private static final Object poolLock = new Object();
    /**
     * Head of a singly linked free list threaded through nextInPool, guarded by poolLock and
     * holding at most 50 bullets.
     */
    private static CommentBullet pool;
    private static int poolSize = 0;

    private CommentBullet nextInPool;

    public void recycle() {
        reset();

        synchronized (poolLock) {
            // Once 50 bullets are pooled, this instance is still reset but is not kept.
            if (poolSize < 50) {
                nextInPool = pool;
                pool = this;
                poolSize++;
            }
        }
    }

    public static CommentBullet obtain() {
        synchronized (poolLock) {
            if (pool != null) {
                CommentBullet result = pool;
                pool = result.nextInPool;
                result.nextInPool = null;
                poolSize--;
                return result;
            }
        }

        return new CommentBullet();
    }

    /**
     * Private so instances come only from obtain.
     */
    private CommentBullet() {
    }
    private void reset() {
        // Returns the drawable's bitmap to the width cache and marks it recycled, so isRecycled
        // reports true until the next init.
        drawable.recycle();

        position = 0;
        offset = 0;

        //will be updated later
        speed = BulletSpeed.DEFAULT;
    }
}
