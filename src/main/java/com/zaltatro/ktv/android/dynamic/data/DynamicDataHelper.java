package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class DynamicDataHelper {

	/**
	 * Drops the items that have no work or are marked hidden. A null list gives an empty list.
	 */
	public static List<EventInfo> filter(List<EventInfo> list) {
		List<EventInfo> result = new ArrayList<EventInfo>();
		if (list == null) {
			return result;
		}
		for (EventInfo info : list) {
			if (info != null && info.getOpusBaseInfo() != null && !info.isNeedHide()) {
				result.add(info);
			}
		}
		return result;
	}
}
