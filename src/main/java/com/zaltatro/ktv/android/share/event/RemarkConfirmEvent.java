/*
 * Carries a confirmed PlayerRemark; the no-argument constructor leaves the remark null until the
 * public field is set.
 */
package com.zaltatro.ktv.android.share.event;

import com.zaltatro.dto.sing.opus.PlayerRemark;

public class RemarkConfirmEvent {
	public PlayerRemark remark;

	public RemarkConfirmEvent() {
	}

	public RemarkConfirmEvent(PlayerRemark remark) {
		this.remark = remark;
	}

	public PlayerRemark getRemark() {
		return remark;
	}
}
