/*
 * Describes a banner image by its id, image address and theme id, plus an int gotype code paired
 * with a goUrl address.
 */
package com.zaltatro.dto.sing.ads;

public class AdsBannerImage {
	private int bannerId;
	private int gotype;
	private String goUrl;
	private int themeId;
	private String url;

	public int getBannerId() {
		return bannerId;
	}

	public int getGotype() {
		return gotype;
	}

	public String getGoUrl() {
		return goUrl;
	}

	public int getThemeId() {
		return themeId;
	}

	public String getUrl() {
		return url;
	}
}
