/*
 * Read-only holder of a single image address string.
 */
package com.zaltatro.dto.sing.match;

public class JudgePrivilegeExtra {
	private String img;

	public String getImg() {
		return img;
	}
}
