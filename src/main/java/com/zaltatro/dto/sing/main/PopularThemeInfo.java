/*
 * Read-only theme entry: name, description, an int type, and a full image address and a thumbnail
 * address, each kept as its own field.
 */
package com.zaltatro.dto.sing.main;

public class PopularThemeInfo {
	private String description;
	private String imgUrl;
	private String themeName;
	private int themeType;
	private String thumbnailUrl;

	public String getDescription() {
		return description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getThemeName() {
		return themeName;
	}

	public int getThemeType() {
		return themeType;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
