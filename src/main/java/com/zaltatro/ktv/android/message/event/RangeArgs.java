/*
 * Event carrying an index together with an offset and a length as public fields.
 */
package com.zaltatro.ktv.android.message.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class RangeArgs extends BaseEvent {
	
	public int index;
	public int offset;
	public int length;

	public RangeArgs(int _index,int _offset,int _length) {
		index = _index;
		offset = _offset;
		length = _length;
	}

}
