package com.zaltatro.ktv.android.match.widget.flower;

/**
 * One flower of the fly-in animation: its picture, size in pixels, the scale it ends at and how
 * long it flies (ms).
 */
public class FlowerConfig {
    public int resId;
    public float scale = 1f;
    public int duration = 1600;
    public int width;
    public int height;
}
