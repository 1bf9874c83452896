/*
 * Event carrying a single index as a public field.
 */
package com.zaltatro.ktv.android.message.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class IndexArgs extends BaseEvent {

	public int index;
	
	public IndexArgs(int _index) {
		index = _index;
	}

}
