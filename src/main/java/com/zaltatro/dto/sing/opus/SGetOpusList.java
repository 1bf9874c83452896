/*
 * Holds one opus list response: the PBOpusInfo entries and a separate long total count.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class SGetOpusList {
	/** 作品详情数量总数 **/
	private long count;
	private List<PBOpusInfo> opusInfo;
	public List<PBOpusInfo> getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(List<PBOpusInfo> opusInfo) {
		this.opusInfo = opusInfo;
	}

	/**
	 * Set on its own; nothing here ties it to the size of opusInfo.
	 */
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
