/*
 * Read-only holder of a single head image address string.
 */
package com.zaltatro.dto.sing.match;

public class CanvassInfo {
	private String headImg;

	public String getHeadImg() {
		return headImg;
	}
}
