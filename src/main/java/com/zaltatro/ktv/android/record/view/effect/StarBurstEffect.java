/*
 * Each start adds one star with a random sideways drift of up to 30 units either way, an upward
 * rise of 20 to 80 units and one of three star types; draw moves every star along its path, fades
 * it, and drops it once DURATION ms have passed, so isRunning stays true while any star remains.
 */
package com.zaltatro.ktv.android.record.view.effect;

import android.graphics.Canvas;

import com.zaltatro.ktv.android.record.view.PitchDrawer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stars that fly up from the hit point and fade out (several bursts may run at once).
 */
public class StarBurstEffect extends PointEffect {

    private static final long DURATION = 600;
    private static final int STAR_TYPES = 3;

    private final List<Star> stars = new ArrayList<Star>();
    private final Random random = new Random();

    private static class Star {
        float x;
        float y;
        float dx;
        float dy;
        int type;
        long startTime = -1;
    }

    @Override
    public void start(float x, float y) {
        Star star = new Star();
        star.x = x;
        star.y = y;
        star.dx = (random.nextFloat() - 0.5f) * 60f;
        star.dy = -(20f + random.nextFloat() * 60f);
        star.type = random.nextInt(STAR_TYPES);
        // The list is locked in start, draw and isRunning, so adding and drawing never overlap.
        synchronized (stars) {
            stars.add(star);
        }
    }

    @Override
    public void draw(Canvas canvas, long time, PitchDrawer drawer) {
        synchronized (stars) {
            Iterator<Star> it = stars.iterator();
            while (it.hasNext()) {
                Star star = it.next();
                // A star's clock starts at its first draw.
                if (star.startTime < 0) {
                    star.startTime = time;
                }
                float progress = (time - star.startTime) / (float) DURATION;
                if (progress >= 1f) {
                    it.remove();
                    continue;
                }
                float y = star.y + star.dy * progress;
                // The y is clamped to the view's height once bounds are set; a boundHeight of 0
                // leaves it unclamped.
                if (boundHeight > 0 && y > boundHeight) {
                    y = boundHeight;
                }
                drawer.drawStar(canvas, star.x + star.dx * progress, y, 1f - progress, star.type);
            }
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (stars) {
            return !stars.isEmpty();
        }
    }
}
