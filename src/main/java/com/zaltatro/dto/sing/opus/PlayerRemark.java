/*
 * Wraps one image URL string, read through its getter only.
 */
package com.zaltatro.dto.sing.opus;

public class PlayerRemark {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
