/*
 * Mutable banner with an image string and a target address string, each with a plain getter and
 * setter.
 */
package com.zaltatro.dto.sing.match;

public class MatchBanner {
	private String banner;
	private String bannerUrl;

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
}
