/*
 * Holds a page number and an extra object, both passed to BaseRequestItem.
 */
package com.zaltatro.ktv.android.nearby.task;

import com.zaltatro.ktv.android.common.model.BaseRequestItem;

public class NearbyRequestItem extends BaseRequestItem {
	
	public NearbyRequestItem(int page, Object extra) {
		super(page, extra);
	}
	
}
