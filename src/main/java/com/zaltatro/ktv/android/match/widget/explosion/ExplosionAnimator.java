/*
 * Turns a bitmap snapshot of a view into a grid of colored circles and moves them during an 1100
 * ms animation whose value runs from 0 to 1. The constructor builds the grid once. The hosting
 * view must call draw from its own drawing pass. Each draw call advances every particle by the
 * current animated value, paints it, and invalidates the container so that another frame follows
 * while the animator is running. start also invalidates the container so that the first frame is
 * requested.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.Random;

public class ExplosionAnimator extends ValueAnimator {
    /**
     * Indexed as rows by columns. It stays null when the constructor gets a null bitmap, and draw
     * then paints nothing.
     */
    private Particle[][] mParticles;
    private View mContainer;
    private Random random;
    private Matrix matrix;
    private Path path;
    private Paint paint = new Paint();

    public ExplosionAnimator(View container, Bitmap bitmap, Rect bound) {
        mContainer = container;
        setFloatValues(0f, 1f);
        setDuration(1100);
        path = new Path();
        random = new Random();
        matrix = new Matrix();
        if (bitmap != null) {
            mParticles = createParticles(bitmap, bound);
        }
    }

    /**
     * Sizes the grid from the on-screen bound, one cell per Particle.cellSize pixels, but samples
     * colors from the bitmap at a step scaled to the bitmap's own size. Example: a 100 px wide
     * bound with a 4 px cell gives 25 columns, and a 100 px wide bitmap gives a 4 px sample step,
     * so column j reads pixel x = 4j.
     */
    private Particle[][] createParticles(Bitmap bitmap, Rect bound) {
        int w = bound.width();
        int h = bound.height();
        int horizontalParticleCount = w / Particle.cellSize;
        int verticalParticleCount = h / Particle.cellSize;
        int particleWidth = bitmap.getWidth() / horizontalParticleCount;
        int particleHeight = bitmap.getHeight() / verticalParticleCount;
        Particle[][] particles = new Particle[verticalParticleCount][horizontalParticleCount];
        for (int i = 0; i < verticalParticleCount; i++) {
            for (int j = 0; j < horizontalParticleCount; j++) {
                int color = bitmap.getPixel(j * particleWidth, i * particleHeight);
                Point point = new Point(j, i);
                particles[i][j] = Particle.create(color, bound, point);
            }
        }
        return particles;
    }

    public void draw(Canvas canvas) {
        // Each frame invalidates the container so the next frame is requested; once the animator
        // ends, isStarted turns false and the redraw chain stops.
        if (isStarted() && mParticles != null) {
            for (Particle[] ps : mParticles) {
                for (Particle p : ps) {
                    // update adds to the particle's position on every call, so movement
                    // accumulates across frames rather than following directly from the animated
                    // value.
                    p.update((Float) getAnimatedValue());
                    paint.setColor(p.color);
                    drawParticle(canvas, p);
                }
            }
            mContainer.invalidate();
        }
    }

    private void drawParticle(Canvas canvas, Particle particle) {
        canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
    }

    @Override public void start() {
        super.start();
        mContainer.invalidate();
    }
}
