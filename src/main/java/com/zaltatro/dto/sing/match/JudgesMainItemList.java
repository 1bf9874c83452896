/*
 * Carries a list of JudgesMainItem pairings together with the position at which a support card is
 * to be inserted. The position starts at -1, a value that is not a valid list index, until a
 * setter stores a real one.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgesMainItemList {
	/**
	 * Default -1 lets a reader tell "never set" apart from position 0.
	 */
	private int 						rndInsertCardIndex	= -1;	// 插入支持卡位置
	private	List<JudgesMainItem>		opusPKList					;	// 对战对列表

	public List<JudgesMainItem> getOpusPKList() {
		return opusPKList;
	}
	public void setOpusPKList(List<JudgesMainItem> opusPKList) {
		this.opusPKList = opusPKList;
	}
	public int getRndInsertCardIndex() {
		return rndInsertCardIndex;
	}
	public void setRndInsertCardIndex(int rndInsertCardIndex) {
		this.rndInsertCardIndex = rndInsertCardIndex;
	}

}
