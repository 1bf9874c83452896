package com.zaltatro.ktv.android.match.widget.model;

/**
 * One ripple of the water wave view: it grows from startRadius to endRadius and fades from
 * startAlpha to endAlpha, starting at startTime (animation clock, ms).
 */
public class WaveState {
    public float startRadius;
    public float endRadius;
    public int startAlpha;
    public int endAlpha;
    public long startTime;
}
