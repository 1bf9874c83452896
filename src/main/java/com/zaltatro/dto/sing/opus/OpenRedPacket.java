/*
 * Read-only outcome with a success flag, a message, button text, an activity page address, an int
 * kb and an open count; success stays false unless filled.
 */
package com.zaltatro.dto.sing.opus;

public class OpenRedPacket {
	private String activityH5;
	private String buttonText;
	private int kb;
	private String message;
	private int openTimes;
	private boolean success;

	public String getActivityH5() {
		return activityH5;
	}

	public String getButtonText() {
		return buttonText;
	}

	public int getKb() {
		return kb;
	}

	public String getMessage() {
		return message;
	}

	public int getOpenTimes() {
		return openTimes;
	}

	public boolean isSuccess() {
		return success;
	}
}
