/*
 * Splits a bitmap into a grid of particles and animates them as an explosion over a 0-to-1
 * fraction lasting 1100 ms. The constructor builds the grid once, sampling one pixel colour per
 * cell. The view's drawing code is expected to call drawParticles on each frame; that updates
 * every particle with the current fraction, draws it as a circle and invalidates the view, which
 * brings the next frame.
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

import java.lang.reflect.Array;
import java.util.Random;

public class ExplosionParticleAnimator extends ValueAnimator {

    private Particle[][] particles;
    private Paint paint = new Paint();
    private Path path;
    private Matrix matrix;
    private Random random;

    private View view;

    public ExplosionParticleAnimator(View view, Bitmap bitmap, Rect bound) {
        this.view = view;
        // This fraction, not the elapsed time, is what each particle receives in update.
        this.setFloatValues(0f, 1f);
        this.setDuration(1100);
    
        path = new Path();
        random = new Random();
        matrix = new Matrix();
        
        if (bitmap != null) {
            particles = createParticles(bitmap, bound);
        }
    }

    private Particle[][] createParticles(Bitmap bitmap, Rect bound) {
        // Get partition for bitmap.
        int partitionX;
        int partitionY;
        // Integer division, so the bound must be at least cellSize in each direction; otherwise a
        // partition is 0 and the division just below throws ArithmeticException.
        partitionX = (bound.width() / Particle.cellSize);
        partitionY = (bound.height() / Particle.cellSize);

        // Pixel step in the bitmap for each particle.
        int bitmapPartitionX = bitmap.getWidth() / partitionX;
        // For example, a bitmap 200 pixels wide split into 10 columns gives a step of 20, so
        // colours are sampled at x = 0, 20, …, 180.
        int bitmapPartitionY = bitmap.getHeight() / partitionY;
        
        int[] dims = new int[2];
        // Rows come first, so the grid is indexed as particles[y][x].
        dims[0] = partitionY;
        dims[1] = partitionX;
        Particle[][] particles = (Particle[][]) Array.newInstance(Particle.class, dims);

        // Create each particle for view.
        for (int particleY = 0; particleY < partitionY; particleY++) {
            for (int particleX = 0; particleX < partitionX; particleX++) {
                // Get color from bitmap.
                int color = bitmap.getPixel(
                        particleX * bitmapPartitionX,
                        particleY * bitmapPartitionY
                );
                // Grid position of the particle.
                Point point = new Point(particleX, particleY);
                Particle particle = Particle.create(color, bound, point);
                particles[particleY][particleX] = particle;
            }
        }

        return particles;
    }

    public void drawParticles(Canvas canvas) {
        // Returning here before start, and after the animation ends, stops the invalidate loop
        // below.
        if (!this.isStarted()) {
            return;
        }
        if (particles == null) {
            return;
        }
        for (Particle[] particleRow : particles) {
            for (Particle particle : particleRow) {
                particle.update((Float) getAnimatedValue());
                paint.setColor(particle.color);
                drawParticle(canvas, particle);
            }
        }
        // Asks for another draw, which calls this method again; the loop runs while the animator
        // is started.
        view.invalidate();
    }

    private void drawParticle(Canvas canvas, Particle particle) {
        canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
    }


    @Override
    public void start() {
        super.start();
        // Triggers the first drawParticles call.
        view.invalidate();
    }
}
