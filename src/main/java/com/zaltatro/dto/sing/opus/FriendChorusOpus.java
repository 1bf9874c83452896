/*
 * Holds an int flag and two separate ChorusOpusInfo lists; each list is stored and returned by
 * reference, with no null defaulting.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class FriendChorusOpus {
	/**
	 * A plain int with no range check that reads 0 until set.
	 */
	private int isNext;
	private List<ChorusOpusInfo> chorusOpusInfos;
	private List<ChorusOpusInfo> opusInfos;
	public int getIsNext() {
		return isNext;
	}
	public void setIsNext(int isNext) {
		this.isNext = isNext;
	}
	public List<ChorusOpusInfo> getChorusOpusInfos() {
		return chorusOpusInfos;
	}
	public void setChorusOpusInfos(List<ChorusOpusInfo> chorusOpusInfos) {
		this.chorusOpusInfos = chorusOpusInfos;
	}
	public List<ChorusOpusInfo> getOpusInfos() {
		return opusInfos;
	}
	public void setOpusInfos(List<ChorusOpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
	
}
