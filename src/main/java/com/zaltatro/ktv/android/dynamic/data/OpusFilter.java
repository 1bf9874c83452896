package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventOpusInfo;

import java.util.ArrayList;
import java.util.List;

public class OpusFilter {

	/**
	 * Drops the items that are marked hidden, and the work items (event type 0) that have no work;
	 * live, fan-star and group items (event types 1 to 3) have none and stay. A null list gives an
	 * empty list.
	 */
	public static List<EventOpusInfo> filter(List<EventOpusInfo> list) {
		List<EventOpusInfo> result = new ArrayList<EventOpusInfo>();
		if (list == null) {
			return result;
		}
		for (EventOpusInfo info : list) {
			if (info != null && (info.getEventType() != 0 || info.getOpusBaseInfo() != null) && !info.isNeedHide()) {
				result.add(info);
			}
		}
		return result;
	}
}
