/*
 * Read-only button content: title, subtitle, an image address and a background image address, all
 * strings.
 */
package com.zaltatro.dto.sing.match;

public class JudgePromoteButton {
	private String bgImg;
	private String imgUrl;
	private String subTitle;
	private String title;

	public String getBgImg() {
		return bgImg;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}
}
