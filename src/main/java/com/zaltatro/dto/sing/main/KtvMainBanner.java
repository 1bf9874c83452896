/*
 * Read-only banner entry with an int id, image address, title and target page; no setter or
 * constructor assigns them.
 */
package com.zaltatro.dto.sing.main;

public class KtvMainBanner {
	private int bannerId;
	private String imgUrl;
	private String title;
	private String bannerUrl;

	public int getBannerId() {
		return bannerId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	/** The page the banner opens. */
	public String getBannerUrl() {
		return bannerUrl;
	}
}
