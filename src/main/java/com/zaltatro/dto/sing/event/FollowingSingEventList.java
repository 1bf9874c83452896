/*
 * Holds a list of FllowingSingEventInfo entries with an int num, both exposed only through
 * getters.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class FollowingSingEventList {
	private List<FllowingSingEventInfo> fllowingSingEventInfo;
	private int num;

	public List<FllowingSingEventInfo> getFllowingSingEventInfo() {
		return fllowingSingEventInfo;
	}

	public int getNum() {
		return num;
	}
}
