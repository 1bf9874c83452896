/*
 * Read-only holder of one string, imgUrls, kept as a single text value.
 */
package com.zaltatro.dto.sing.match;

public class JudgeMasks {
	private String imgUrls;

	public String getImgUrls() {
		return imgUrls;
	}
}
