/*
 * An event that carries four integer values as public, mutable fields, all set at once by its
 * constructor.
 */
package com.zaltatro.ktv.android.message.model;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class MessageRange extends BaseEvent {
	public int startIndex = 0;
	public int count = 0;
	public int endIndex = 0;
	public int flags = 0;

	/**
	 * Stores the values as given, without checking that the start index, count and end index
	 * agree.
	 */
	public MessageRange(int startIndex, int count, int endIndex, int flags) {
		super();
		this.startIndex = startIndex;
		this.count = count;
		this.endIndex = endIndex;
		this.flags = flags;
	}
	
	
}
