/*
 * Hands out a fixed set of random 2D positions inside a rectangle, one pair per next() call,
 * looping over the set. The set is built on the first next() call and kept afterwards, so the same
 * points repeat in the same order.
 */
package com.zaltatro.ktv.android.sendgift.glgift.util;

/**
 * 作用：一个粒子源
 * 描述二维工作区中的局部位置
 */
public class ParticleSource {

    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    private int count; // xy 点数量
    private float[] points;
    private int index; // 当前索引

    /**
     * Count is raised to at least 1, so next() always has a point to return and the modulo step
     * never divides by zero.
     */
    public ParticleSource(int count, float minX, float maxX, float minY, float maxY) {
        this.count = count;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        if (this.count < 1) this.count = 1;
    }

    /**
     * Each call returns a new two-element array {x, y}. With count 3 the calls return points 0, 1,
     * 2, 0, 1 and so on, because index wraps with % count.
     */
    public float[] next() {
        if (points == null) {
            points = generatePoints();
            index = 0;
        }
        float next[] = new float[] {points[index*2], points[index*2 + 1]};
        index ++; // index * 2 + 1 < points.length
        index %= count;
        return next;
    }

    /**
     * 生成粒子点位置，随机产出点xy位置
     */
    private float[] generatePoints() {
        // Each point is kept 0.3 inside every edge. For minX -1 and maxX 1, x lies in [-0.7, 0.7);
        // the right and top ends are never reached because Math.random() is below 1.
        float[] points = new float[count*2];

        for (int i = 0; i < count; i ++) {
            float wastedlen = 0.3f; // 和边缘空出来一定的距离
            float left = minX + wastedlen;
            float right = maxX - wastedlen;
            float top = maxY - wastedlen;
            float bottom = minY + wastedlen;
            points[i*2] = (float) (left + Math.random() * (right - left));
            points[i*2 + 1] = (float) (bottom + Math.random() * (top - bottom));
        }

        return points;
    }

}
