/*
 * Event carrying two booleans, an enabled flag and a visible flag. The constructor sets both, and
 * they are private and read only through getters, so receivers cannot change either value after
 * the event is built.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 权限状态事件
 * 
 * 
 */
public class PermissionStateEvent extends BaseEvent {

	private boolean enabledFlag;

	private boolean visibleFlag;

	/**
	 * @param enabledFlag
	 *            标志值
	 * @param visibleFlag
	 *            可见标志值
	 */
	public PermissionStateEvent(boolean enabledFlag, boolean visibleFlag) {
		this.enabledFlag = enabledFlag;
		this.visibleFlag = visibleFlag;
	}

	public boolean getEnabledFlag() {
		return this.enabledFlag;
	}

	public boolean getVisibleFlag() {
		return this.visibleFlag;
	}
}
