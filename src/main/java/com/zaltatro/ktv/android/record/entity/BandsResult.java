package com.zaltatro.ktv.android.record.entity;

/**
 * The saved equalizer bands: the preset type (1 is the user's custom curve) and the band gains.
 */
public class BandsResult {

	public int type;

	public double[] bands;

	/** How many band gains were parsed. */
	public int count;
}
