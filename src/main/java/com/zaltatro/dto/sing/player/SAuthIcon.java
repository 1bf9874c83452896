/*
 * Holds a single icon link string, which stays null until set.
 */
package com.zaltatro.dto.sing.player;

public class SAuthIcon {
	/** 图标链接 (50*50像素) */
	private String iconLinks; 
	public String getIconLinks() {
		return iconLinks;
	}

	public void setIconLinks(String iconLinks) {
		this.iconLinks = iconLinks;
	}
}
