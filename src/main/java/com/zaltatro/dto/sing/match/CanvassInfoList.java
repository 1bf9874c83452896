/*
 * Canvass limit message, canvass address, a CanvassInfo list and a count; the count is stored
 * apart, so it need not match the list size.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class CanvassInfoList {
	private String canvassUpperLimitMessage;
	private String canvassUrl;
	private List<CanvassInfo> judgeFromOutsideList;
	private int judgeFromOutsideNum;

	public String getCanvassUpperLimitMessage() {
		return canvassUpperLimitMessage;
	}

	public String getCanvassUrl() {
		return canvassUrl;
	}

	public List<CanvassInfo> getJudgeFromOutsideList() {
		return judgeFromOutsideList;
	}

	public int getJudgeFromOutsideNum() {
		return judgeFromOutsideNum;
	}
}
