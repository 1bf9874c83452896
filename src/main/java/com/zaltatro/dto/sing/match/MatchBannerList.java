/*
 * Wraps a list of MatchBanner objects. The list stays null until setBannerList is called.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class MatchBannerList {
	
	private List<MatchBanner> bannerList;

	public List<MatchBanner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<MatchBanner> bannerList) {
		this.bannerList = bannerList;
	}

}
