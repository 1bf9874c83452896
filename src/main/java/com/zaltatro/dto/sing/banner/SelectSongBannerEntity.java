/*
 * Holds a list of SelectSongBanner items in a public field, which the bannerList accessors also
 * read and write.
 */
package com.zaltatro.dto.sing.banner;

import java.util.List;

public class SelectSongBannerEntity {
	public List<SelectSongBanner> banner;

	public List<SelectSongBanner> getBannerList() {
		return banner;
	}

	public void setBannerList(List<SelectSongBanner> banner) {
		this.banner = banner;
	}
}
