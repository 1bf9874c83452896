/*
 * A plain mutable record of one particle's color, alpha, size, start time, position, rotation and
 * velocities, with no behavior of its own.
 */
package com.zaltatro.ktv.android.match.widget.particle;

public class WaveState {
    public int color;
    public int alpha;
    public float radius;
    public long startTime;
    public float xPos,yPos;
    public float rotation;
    public float angularVelocity;
    public float xVelocity, yVelocity;
}
