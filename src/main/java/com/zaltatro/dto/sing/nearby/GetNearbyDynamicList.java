/*
 * Read-only page of NearbyDynamicEntity items plus a total kept apart from the list's size.
 */
package com.zaltatro.dto.sing.nearby;

import java.util.List;

public class GetNearbyDynamicList {
	private List<NearbyDynamicEntity> tangFeedList;
	private int total;

	public List<NearbyDynamicEntity> getTangFeedList() {
		return tangFeedList;
	}

	public int getTotal() {
		return total;
	}
}
