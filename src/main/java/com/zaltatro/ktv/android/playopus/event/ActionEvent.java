package com.zaltatro.ktv.android.playopus.event;

/**
 * An action on the opus page (291 gift icon flies from a point, 292 gift sent, 293 share done).
 */
public class ActionEvent {
	public int event;
	public int x;
	public int y;
	public String iconUrl;

	public ActionEvent(int event) {
		this.event = event;
	}

	public ActionEvent setLocation(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public ActionEvent setImageUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		return this;
	}
}
