/*
 * Pairs an int count with a list of ZoneHomeOpusInfo; the count is stored on its own and is not
 * derived from the list's size.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class SGetOpusList_V2 {
	private int count;
	private List<ZoneHomeOpusInfo> opusInfo;

	public int getCount() {
		return count;
	}

	public List<ZoneHomeOpusInfo> getOpusInfo() {
		return opusInfo;
	}
}
