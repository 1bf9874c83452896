/*
 * Event carrying an int code, an int position and a string message, all three assigned at once in
 * the constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class TypedStringEvent extends BaseEvent {
	public int code;
	public int position;
	public String message;

	public TypedStringEvent(int code, int position, String message) {
		this.code = code;
		this.position = position;
		this.message = message;
	}
}
