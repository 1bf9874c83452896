/*
 * Pairs a PBOpusInfo with a long cursorId. WholeInviteList carries a list of these, and each entry
 * holds its own cursor value.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.opus.PBOpusInfo;

public class WholeInviteInfo {
	
	private PBOpusInfo opusInfo; // 作品信息
	
	private long cursorId;		// 分页标记，游标id

	public PBOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(PBOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

	public long getCursorId() {
		return cursorId;
	}

	public void setCursorId(long cursorId) {
		this.cursorId = cursorId;
	}
	

}
