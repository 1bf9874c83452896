/*
 * Wraps the KtvMainBanner list; the getter hands back the stored list, not a copy.
 */
package com.zaltatro.dto.sing.main;

import java.util.List;

public class KtvMainBannerEntity {
	private List<KtvMainBanner> bannerList;

	public List<KtvMainBanner> getBannerList() {
		return bannerList;
	}
}
