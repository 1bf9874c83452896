/*
 * Holds an int count alongside a list of EventInfo entries, both exposed only through getters.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class EventInfoList {
	private int count;
	private List<EventInfo> eventOpusInfo;

	public int getCount() {
		return count;
	}

	public List<EventInfo> getEventOpusInfo() {
		return eventOpusInfo;
	}
}
