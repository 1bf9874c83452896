/*
 * Supplies random 2D points from a pool that is built on the first nextPoint call and then
 * replayed in a fixed cycle, so after count calls the same points repeat in the same order.
 */
package com.zaltatro.ktv.android.sendgift.glgift.gl;

public class PointSource {
    private int count;
    private float maxX;
    private float maxY;
    private float minX;
    private float minY;

    private int index;
    private float[] points;

    public PointSource(int count, float minX, float maxX, float minY, float maxY) {
        this.count = count;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Raising count to 1 keeps the pool non-empty and stops the modulo in nextPoint from
        // dividing by zero.
        if (this.count < 1) {
            this.count = 1;
        }
    }

    public float[] nextPoint() {
        if (points == null) {
            points = generatePoints();
            index = 0;
        }
        float[] result = { points[index * 2], points[index * 2 + 1] };
        index++;
        index %= count;
        return result;
    }

    private float[] generatePoints() {
        float[] result = new float[count * 2];
        for (int i = 0; i < count; i++) {
            float[] xInfo = { minX + 0.3f, maxX - 0.3f };
            float[] yInfo = { minY + 0.3f, maxY - 0.3f };
            // Each coordinate is uniform within the bounds pulled in by 0.3 on each side; for
            // example, minX 0 and maxX 2 give x in [0.3, 1.7).
            result[i * 2] = (float) (xInfo[0] + (xInfo[1] - xInfo[0]) * Math.random());
            result[i * 2 + 1] = (float) (yInfo[0] + (yInfo[1] - yInfo[0]) * Math.random());
        }
        return result;
    }

}
