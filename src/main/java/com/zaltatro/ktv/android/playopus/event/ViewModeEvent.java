/*
 * Event describing a view mode together with an optional sub-mode or flag; each constructor sets
 * the mode plus at most one of the two, leaving the other at its default of 0 or false. MODE_ONE
 * and MODE_TWO hold 1 and 2 as static fields.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 界面模式事件
 * 
 * 
 */
public class ViewModeEvent extends BaseEvent {

	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;
	
	public int mode = 0;
	public int subMode = 0;
	public boolean flag = false;

	/**
	 * 初始化界面模式
	 */
	public ViewModeEvent(int mode, int subMode) {
		
		this.mode = mode;
		this.subMode = subMode;
	}
	
	/**
	 * 初始化界面模式
	 */
	public ViewModeEvent(int mode, boolean flag) {
		this.mode = mode;
		this.flag = flag;
	}
	
	/**
	 * 初始化界面模式
	 */
	public ViewModeEvent(int mode) {
		this.mode = mode;
	}
}
