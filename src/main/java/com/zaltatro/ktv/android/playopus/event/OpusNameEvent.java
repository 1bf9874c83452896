/*
 * Event carrying a name and an optional subtitle; the name is fixed at construction and stays null
 * with the no-argument constructor, while the subtitle is set afterwards.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class OpusNameEvent extends BaseEvent {

	private String name;
	private String subtitle;

	public OpusNameEvent() {
	}

	public OpusNameEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
