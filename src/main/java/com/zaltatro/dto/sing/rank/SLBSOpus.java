/*
 * Wraps a list of LBSOpus entries with a separate total count, which is never derived from the
 * list's size.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SLBSOpus {
	private List<LBSOpus> opusInfo;
	private int total;
	public List<LBSOpus> getOpusInfo() {
		return opusInfo;
	}
	public void setOpusInfo(List<LBSOpus> opusInfo) {
		this.opusInfo = opusInfo;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
