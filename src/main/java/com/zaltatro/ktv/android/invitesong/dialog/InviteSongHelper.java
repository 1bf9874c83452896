/*
 * Static entry points that start a sing invite. sendInviteRequest asks the server through
 * AcceptInviteTypeProtocol whether the invite may go ahead, then branches on the reply. The reply
 * leads to a limit dialog, to the invite page (or the caller's ProceedCallback), or to a
 * paid-invite dialog that offers a private chat instead. startInvite rejects empty or self targets
 * before calling it, and openInvitePage opens InviteSongFragment directly, marked as coming from
 * H5.
 */
package com.zaltatro.ktv.android.invitesong.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.SAcceptInviteType;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.invitesong.InviteSongFragment;
import com.zaltatro.ktv.android.invitesong.entity.InviteSongInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class InviteSongHelper {

	public static void sendInviteRequest(final Context context, int playerId, final int songId, final int price, final String targetName, final String portal, final ProceedCallback callback) {
		new com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol(context).acceptInviteType(playerId, songId, new com.zaltatro.ktv.android.protocol.invite.AcceptInviteTypeProtocol.AcceptInviteTypeCallback() {
			@Override
			public void onSuccess(SAcceptInviteType data) {
				// A null reply is ignored silently, with no dialog and no toast.
				if (data != null) {
					// Both limit checks come before any type test, so an over-limit reply blocks
					// the invite whatever its type.
					if (data.getIsOverLimit() == 1) {
						KtvStatistics.logEvent(context, "ktv_invitesong_invite_too_much_prompt");
						KtvDialogs.showDialog(context, "已经发起很多约歌啦，先和他们聊聊吧", "我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, null, null);
					} else if (data.getIsOverEvilRejectLimit() == 1) {
						// The length of the restriction comes from getEvilRejectLimit, passed
						// through TextFormatter.formatDays.
						String msg = "近期有恶意拒收记录，已被限制" + TextFormatter.formatDays(data.getEvilRejectLimit()) + "天内无法发起约歌";
						KtvDialogs.showDialog(context, msg, "我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, null, null);
					} else if (data.getType() == 1 || (data.getType() == 2 && data.getStatus() == 1)) {
						if (callback != null) {
							callback.onProceed();
						} else {
							Bundle args = new Bundle();
							InviteSongInfo inviteSongInfo = new InviteSongInfo();
							inviteSongInfo.setPlayerId(songId);
							inviteSongInfo.setKtvPortal(portal);
							args.putParcelable("inviteSongInfo", inviteSongInfo);
							args.putString("ktyPortal", portal);
							FragmentLauncher.launch(InviteSongFragment.class, args);
						}
					} else {
						// The formatted price fills the cancel label and appears twice in each
						// message. In each dialog the first listener logs a statistic tagged 8 or
						// 9, opens a chat with targetName and then dismisses; the other listener
						// only dismisses.
						String usedPrice = FileSizeFormat.format(price);
						String cancelText = context.getString(R.string.k0, usedPrice);
						String confirmText = context.getString(R.string.b_);
						// Only type 0, and type 2 with status 0, get a dialog here; any other
						// combination, such as type 2 with status 3, falls through and shows
						// nothing.
						if (data.getType() == 0) {
							String message = context.getString(R.string.jx, usedPrice, usedPrice);
							KtvDialogs.showDialog(context, message, cancelText, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									KtvStatistics.logEvent(context, "ktv_send_private_message", "8");
									ChatLauncher.launchChat(targetName, songId);
									dialog.dismiss();
								}
							}, confirmText, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						} else if (data.getType() == 2 && data.getStatus() == 0) {
							String message = context.getString(R.string.iz, usedPrice, usedPrice);
							KtvDialogs.showDialog(context, message, cancelText, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									KtvStatistics.logEvent(context, "ktv_send_private_message", "9");
									ChatLauncher.launchChat(targetName, songId);
									dialog.dismiss();
								}
							}, confirmText, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					}
				}
			}

			@Override
			public void onError(int errCode, String errMsg, ProtocolError protocolError) {
				// A failure only shows errMsg as a toast; the callback is not called.
				ToastUtils.show(context, errMsg);
			}
		});
	}

	/**
	 * Opens the invite page for the invited player (a link's), marked as opened from H5.
	 */
	public static void openInvitePage(int playerId, String portal) {
		Bundle args = new Bundle();
		InviteSongInfo inviteSongInfo = new InviteSongInfo();
		inviteSongInfo.setPlayerId(playerId);
		inviteSongInfo.setKtvPortal(portal);
		args.putParcelable("inviteSongInfo", inviteSongInfo);
		args.putString("ktyPortal", portal);
		args.putString("keyFrom", "H5");
		FragmentLauncher.launch(InviteSongFragment.class, args);
	}

	/**
	 * Starts an invite to the player shown on a page (no song picked yet: the invite page lets the
	 * user choose one).
	 */
	public static void startInvite(Context context, int userId, int targetPlayerId, int targetSex, String targetName,
			String portal, ProceedCallback callback) {
		// Returns silently for a non-positive target or for the user themself, for example userId
		// 42 with targetPlayerId 42, or targetPlayerId 0.
		if (targetPlayerId <= 0 || targetPlayerId == userId) {
			return;
		}
		sendInviteRequest(context, userId, targetPlayerId, targetSex, targetName, portal, callback);
	}
}
