/*
 * Event carrying a rectangle's left, top, right and bottom coordinates as public fields.
 */
package com.zaltatro.ktv.android.message.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class BoundsArgs extends BaseEvent {
	
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	public BoundsArgs(int _left,int _top,int _right,int _bottom) {
		left = _left;
		top = _top;
		right = _right;
		bottom = _bottom;
	}

}
