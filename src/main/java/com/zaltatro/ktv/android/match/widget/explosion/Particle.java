/*
 * Holds one explosion fragment: its position, radius, color and alpha, plus the rectangle it
 * started in. create places fragments on a grid of cellSize steps from the rectangle's top-left
 * corner. update moves each fragment by a random amount scaled by the animation progress.
 */
package com.zaltatro.ktv.android.match.widget.explosion;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class Particle {
    public static final int cellSize = ExplosionUtils.dpToPx(2); // 小块的大小，2dp换算成px

    static Random random = new Random();
    float x;                 //当前x坐标
    float y;                 //当前y坐标
    float alpha;             //透明度
    float radius;            //小块半径
    int color;               //小块颜色
    Rect bounds;

    public static Particle create(int color, Rect bounds, Point point) {
        int row = point.y;
        int column = point.x;
        Particle p = new Particle();
        p.bounds = bounds;
        p.color = color;
        p.alpha = 1.0f;
        p.radius = cellSize;
        p.x = bounds.left + column * cellSize;
        p.y = bounds.top + row * cellSize;
        return p;
    }

    public void update(float factor) {
        // Horizontal drift is a random share of the width, centered on zero by subtracting 0.5, so
        // fragments spread both ways. Vertical drift is never negative, so fragments only move
        // down.
        x += random.nextInt(bounds.width()) * factor * (random.nextFloat() - 0.5f);
        y += random.nextInt(bounds.height() / 2) * factor;
        // nextInt(2) yields 0 or 1, so each call shrinks the radius by either nothing or the
        // current factor.
        radius -= random.nextInt(2) * factor;
        // Alpha lies between 0 and twice (1 - factor), so early in the animation it can exceed 1.
        alpha = (1f - factor) * (random.nextFloat() + 1f);
    }
}
