/*
 * Wraps a list of EventCommentInfo; the getter returns null if the list was never set.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class EventCommentList {
	private List<EventCommentInfo> eventCommentInfo;

	public List<EventCommentInfo> getEventCommentInfo() {
		return eventCommentInfo;
	}
}
