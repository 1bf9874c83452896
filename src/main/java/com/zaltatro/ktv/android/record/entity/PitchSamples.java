/*
 * Pairs a double array of samples with a separately stored int count.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 采样点
 */

public class PitchSamples {

    public double[] samples;
    public int count;

}
