/*
 * Carries a selected PlayerRemark, shaped like RemarkConfirmEvent, with the remark null after the
 * empty constructor.
 */
package com.zaltatro.ktv.android.share.model;

import com.zaltatro.dto.sing.opus.PlayerRemark;

public class RemarkSelectedEvent {
	public PlayerRemark remark;

	public RemarkSelectedEvent() {
	}

	public RemarkSelectedEvent(PlayerRemark remark) {
		this.remark = remark;
	}

	public PlayerRemark getRemark() {
		return remark;
	}
}
