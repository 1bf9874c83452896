package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * No constructor; all three fields stay 0 until assigned directly.
 */
public class OpusCountEvent extends BaseEvent{
	
	public long opusId;
	public int start;
	public int end;
	/** Where the page was opened from (0: a page without the competition panel). */
	public int state;

}
