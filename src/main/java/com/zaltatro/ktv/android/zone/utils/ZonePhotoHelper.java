package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.chat.SendMessageProtocol;

/**
 * Asks a singer with an empty photo wall for photos, by a private message of the given type.
 */
public final class ZonePhotoHelper {
	/** The message type that asks for photos. */
	public static final int MESSAGE_ASK_PHOTO = 8;

	private ZonePhotoHelper() {
	}

	/** Sends the request to playerId; the toast thanks by the owner's sex (0 or 1) on a first message. */
	public static void requestPhoto(int playerId, final int gender, int messageType, final Context context) {
		new SendMessageProtocol(context).sendMessage(playerId, messageType, new SendMessageProtocol.SendMessageCallback() {
			@Override
			public void onSuccess(Boolean sendFirstMessage) {
				boolean first = sendFirstMessage != null && sendFirstMessage;
				if (first && gender == 0) {
					ToastUtils.show(context, R.string.a5n);
				} else if (first && gender == 1) {
					ToastUtils.show(context, R.string.a5m);
				} else {
					ToastUtils.show(context, R.string.a5l);
				}
			}

			@Override
			public void onFail(int what, String errorMessage, ProtocolError protocolError) {
				if (StringUtils.isEmpty(errorMessage)) {
					ToastUtils.show(context, R.string.a5l);
				} else {
					ToastUtils.show(context, errorMessage);
				}
			}
		});
	}
}
