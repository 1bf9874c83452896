/*
 * Event carrying one visibility flag; the field defaults to true, but the constructor always sets
 * it.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class VisibleEvent extends BaseEvent {
	public boolean visible = true;

	/**
	 * @param visible
	 *            播放页可见标志
	 */
	public VisibleEvent(boolean visible) {
		this.visible = visible;
	}
}
