/*
 * Event carrying a numeric code, a position and a message string, all three set together by the
 * constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class TypedMessageEvent extends BaseEvent {
	public int code;
	public int position;
	public String message;

	public TypedMessageEvent(int code, int position, String message) {
		this.code = code;
		this.position = position;
		this.message = message;
	}
}
