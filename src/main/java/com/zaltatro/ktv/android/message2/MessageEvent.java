/*
 * A text message and an integer code, carried as public fields.
 */
package com.zaltatro.ktv.android.message2;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class MessageEvent extends BaseEvent{

	
	/**
	 * These defaults are overwritten by the constructor.
	 */
	public String message = "";
	public int code = 0;
	public MessageEvent(String message, int code){
		this.message = message;
		this.code = code;
	}
}
