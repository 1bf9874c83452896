/*
 * Holds a numeric code and a file address, both exposed only through getters.
 */
package com.zaltatro.dto.sing;

public class VideoFileUrl {
	private int code;
	private String fileUrl;

	public int getCode() {
		return code;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
