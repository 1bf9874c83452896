package com.zaltatro.ktv.android.dynamic.data;

import com.zaltatro.dto.sing.event.EventOpusInfo;

import java.util.ArrayList;
import java.util.List;

public class OpusFilter {

	/**
	 * Drops the items that have no work or are marked hidden. A null list gives an empty list.
	 */
	public static List<EventOpusInfo> filter(List<EventOpusInfo> list) {
		List<EventOpusInfo> result = new ArrayList<EventOpusInfo>();
		if (list == null) {
			return result;
		}
		for (EventOpusInfo info : list) {
			if (info != null && info.getOpusBaseInfo() != null && !info.isNeedHide()) {
				result.add(info);
			}
		}
		return result;
	}
}
