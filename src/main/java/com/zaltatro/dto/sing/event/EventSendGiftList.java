/*
 * Wraps a list of EventSendGiftInfo; the getter returns null if the list was never set.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class EventSendGiftList {
	private List<EventSendGiftInfo> eventGiftList;

	public List<EventSendGiftInfo> getEventGiftList() {
		return eventGiftList;
	}
}
