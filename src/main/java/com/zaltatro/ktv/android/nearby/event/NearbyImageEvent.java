/*
 * Pairs an int event code with one untyped payload object.
 */
package com.zaltatro.ktv.android.nearby.event;

public class NearbyImageEvent {
	public int event;
	public Object obj;

	public NearbyImageEvent() {
	}

	public NearbyImageEvent(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}
}
