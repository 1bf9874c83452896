/*
 * A path key point, its optional quadratic control point, and the segment style reaching it.
 */
package com.zaltatro.ktv.android.live.present;

public class PathKeyPoint {
	public float x;
	public float y;
	
	public float controlX;
	public float controlY;
	
	public int linkStyle;
	
	public static final int LINEAR = 0;
	public static final int QUADRATIC = 1;
	public static final int ARC = 2;
}
