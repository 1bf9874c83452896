package com.zaltatro.ktv.android.common.log;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chorus works a list has shown, by opus id; adding a work again replaces the older copy.
 */
public class ChorusOpusCache {

	private final Map<Long, ChorusOpusInfo> opuses = new LinkedHashMap<Long, ChorusOpusInfo>();

	public void add(ChorusOpusInfo info) {
		if (info != null) {
			opuses.put(info.getOpusId(), info);
		}
	}

	public ChorusOpusInfo get(long opusId) {
		return opuses.get(opusId);
	}

	public int size() {
		return opuses.size();
	}

	public void clear() {
		opuses.clear();
	}
}
