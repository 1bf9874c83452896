/*
 * A View that hosts explosion animations. explode snapshots a target view into a bitmap, builds an
 * ExplosionAnimator over the target's rectangle, and adds it to a list that onDraw walks on every
 * frame. Each animator invalidates this view while it runs, so frames keep coming. When an
 * animator ends, it is removed from the list and the end is forwarded to the caller's listener.
 * The target is hidden at start by setting its alpha to 0 at once.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ExplosionField extends View {
    /**
     * One Canvas is shared by every snapshot. The lock keeps two callers from binding different
     * bitmaps to it at the same time.
     */
    private static final Canvas sCanvas = new Canvas();
    private ArrayList<ExplosionAnimator> explosions;
    private OnClickListener clickListener;

    public ExplosionField(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        explosions = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator explosion : explosions) {
            explosion.draw(canvas);
        }
    }

    public void explode(final View targetView, final AnimatorListenerAdapter listener) {

        Bitmap src = createViewBitmap(targetView);

        if (src != null) {
            Rect viewRect = new Rect();


            // The target's left, top, right and bottom are its position inside its own parent, and
            // the particles are drawn at those coordinates on this view's canvas.
            viewRect.set(targetView.getLeft(), targetView.getTop(), targetView.getRight(),
                    targetView.getBottom());
            final ExplosionAnimator explosion = new ExplosionAnimator(this, src, viewRect);
            explosions.add(explosion);
            explosion.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                    targetView.animate().alpha(0f).setDuration(0).start();
                }

                @Override public void onAnimationEnd(Animator animation) {
                    // Removing the finished animator keeps onDraw from drawing it again. The
                    // caller's listener receives null instead of the animator.
                    explosions.remove(animation);
                    if(listener != null) {
                        listener.onAnimationEnd(null);
                    }
                }
            });
            explosion.start();
        }
    }

    private Bitmap createViewBitmap(View view) {
        // Stays null if allocation runs out of memory, and explode then does nothing for that
        // view.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            synchronized (sCanvas) {
                sCanvas.setBitmap(bitmap);
                view.draw(sCanvas);
                sCanvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * Builds a click listener once and caches it. The listener explodes whichever view was clicked
     * and passes no end callback.
     */
    private OnClickListener getOnClickListener() {
        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override public void onClick(View v) {
                    explode(v, null);
                }
            };
        }
        return clickListener;
    }
}
