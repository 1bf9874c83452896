/*
 * Wraps a single LotteryInfo. The field has package access, so code in this package can read or
 * write it without going through the accessors.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.LotteryInfo;

/**
 * 邀歌结果
 */
public class SInviteSongResult {

	LotteryInfo lotteryInfo;

	public LotteryInfo getLotteryInfo() {
		return lotteryInfo;
	}

	public void setLotteryInfo(LotteryInfo lotteryInfo) {
		this.lotteryInfo = lotteryInfo;
	}
}
