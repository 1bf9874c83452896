/*
 * Keeps one red packet for a fragment and opens the red-packet dialog for it; setRedPacket marks
 * the controller available when the packet's status is 1, and showDialog builds a new
 * RedPacketOpenDialog2 over the fragment's activity.
 */
package com.zaltatro.ktv.android.share;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.opus.RedPacket;
import com.zaltatro.ktv.android.share.dialog.RedPacketOpenDialog2;

/**
 * 红包控制
 */
public class RedPacketController {

	/** 红包状态为 1 时为 true */
	private boolean valid;
	private RedPacket redPacket;

	private AbsFrameworkFragment fragment;
	public boolean isAvailable() {
		return valid;
	}

	public void setRedPacket(RedPacket redPacket) {
		this.redPacket = redPacket;
		// This only ever sets valid to true, so a later null or other-status packet leaves an
		// earlier true in place.
		if (redPacket != null && redPacket.getStatus() == 1) {
			valid = true;
		}
	}

	public RedPacketController(final AbsFrameworkFragment fragment) {
		this.fragment = fragment;
	}

	public void showDialog() {
		if (fragment == null) {
			return;
		}

		RedPacketOpenDialog2 openDialog = new RedPacketOpenDialog2(fragment.getActivity(), redPacket);
		if (openDialog.isShowing()) {
			return;
		}

		openDialog.show();
	}
}
