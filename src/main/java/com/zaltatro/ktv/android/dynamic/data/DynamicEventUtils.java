package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.List;

public class DynamicEventUtils {

	/**
	 * Keeps the items that have a work and are not marked hidden.
	 */
	public static List<EventInfo> filter(List<EventInfo> list) {
		return DynamicDataHelper.filter(list);
	}
}
