package com.zaltatro.ktv.android.share.dialog;

import android.content.Context;

import com.zaltatro.dto.sing.opus.OpenRedPacket;
import com.zaltatro.dto.sing.opus.RedPacket;

/**
 * The result of opening a red packet, under the name the red packet dialog uses; see
 * {@link RedPacketOpenDialog}.
 */
public class OpenRedPacketDialog extends RedPacketOpenDialog {

	public OpenRedPacketDialog(Context context, RedPacket redPacket, OpenRedPacket openRedPacket) {
		super(context, redPacket, openRedPacket);
	}
}
