package com.zaltatro.ktv.android.message.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.android.chat.ChatInviteDetailFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.common.util.KtvProgressHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.chat.SendMessageProtocol;
import com.zaltatro.ktv.android.protocol.opus.AddCommentProtocol;
import com.zaltatro.ktv.module.BaseKtvHelper;

public class MsgChatHelper extends BaseKtvHelper {
	private int targetPlayerId;
	private long mInviteId;

	public void setInviteId(long inviteId) {
		this.mInviteId = inviteId;
	}
	
	public void setTargetPlayerId(int targetPlayerId) {
		this.targetPlayerId = targetPlayerId;
	}
	
	/**
	 * Command codes come from the message center. Any code not listed here is ignored.
	 */
	public void onItemClick(final AbsFrameworkFragment fragment,int command) {
		switch (command) {
		case 208:
			KtvProgressHelper.dismissProgress(fragment.getActivity());
			ZoneNavigator.openZoneTab(AccountManager.getPlayerId(), false, 2);
			break;
		case 209:
			/* 发送联系方式 */
			sendContract(fragment, this.targetPlayerId);
			break;
		case 211:
			/* 立即填写 */
			try {
				Class<?> myclass = null;
				// The activity class is looked up by name at runtime. If it is not present, the
				// exception is printed and nothing opens.
				myclass = Class.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
				Intent intent = new Intent(fragment.getActivity(), myclass);
				fragment.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 213:
		// Every invite-related command opens the same detail screen, using the id set earlier
		// through setInviteId. If that id was never set, it is 0.
		case 214:
		case 217:
		case 218:
		case 220:
		case 221:
		case 222:
		{
			KtvProgressHelper.dismissProgress(fragment.getActivity());
			Bundle args = new Bundle();
			args.putLong("inviteId", mInviteId);
			fragment.startFragment(ChatInviteDetailFragment.class, args);
		}
		break;
		default:
			break;
		}
	}

	/* 发送联系方式 */
	private void sendContract(final AbsFrameworkFragment fragment,final int targetPlayerId) {

		// On success, a false result means the sender has not filled in contact details, so the
		// user is asked to fill them in rather than shown a success toast.
		new SendMessageProtocol(fragment.getActivity()).sendMessage(
				targetPlayerId, 10, new SendMessageProtocol.SendMessageCallback() {
					@Override
					public void onSuccess(Boolean noError) {
						if(noError){
							ServiceManager.refresh();
							ToastUtils.show(fragment.getActivity(), "发送联系方式成功");
						}else{
							KtvDialogs.showConfirmDialog(
									fragment.getActivity(),
									"你还没有填写联系方式，快去填写了发送给他", "马上填写",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												Class<?> myclass = null;
												myclass = Class
														.forName("com.zaltatro.android.useraccount.ModifyUserInfoActivity");
												Intent intent = new Intent(
														fragment.getActivity(),
														myclass);
												fragment.startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
											dialog.dismiss();
										}
									}, "暂不填写",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					}
					@Override
					public void onFail(int error, String msg, ProtocolError errorResult) {
						ToastUtils.show(fragment.getActivity(), msg);
					}
				});
	}
	
	/***
	 * 对评论进行回复
	 */
	public void replayComment(MsgCenterEntity entity, String message,final ProtocolListener listener) {
		// Message types not listed below fall through with these defaults: player 0, opus -1,
		// comment 0.
		int toPlayerId = 0;
		long toOpusId = -1;
		int toCommentType = 0;
		long toCommentId = 0;
		
		// Types 601, 604 and 607 reply to a specific comment. If the comment id cannot be parsed,
		// it stays 0 and only a debug log records the failure.
		if (entity.getMsgType() == 604 ||
				entity.getMsgType() == 607 ||
				entity.getMsgType() == 601) {
			// 回复歌曲
			toOpusId = entity.getOpusId();
			try {
				toCommentId = Long.parseLong(entity.getCommentId());
			}catch (Exception e) {
				if (DebugLog.isDebug) DebugLog.logError("msglog", e);
			}
			toCommentType = 0;
			toPlayerId = entity.getSender().getPlayerId();
		}else if (entity.getMsgType() == 603 || entity.getMsgType() == 605) {
			toCommentId = 0;
			toOpusId = entity.getOpusId();
			toCommentType = 1;
			toPlayerId = entity.getSender().getPlayerId();
		}
		Context context = KGCommonApplication.getContext();
		AddCommentProtocol protocol = new AddCommentProtocol(context);
		protocol.setReportTag("ktv_message_comment");
		if(DebugLog.isDebug)DebugLog.logDebug("msglog MsgChatHelper","replayComment :\n" +
				"playerId:" + toPlayerId + "\n" +
				"opusId:" + toOpusId + "\n" +
				"source:" + toCommentType + "\n" +
				"commentId:" + toCommentId 
				);
		protocol.request(toPlayerId, toOpusId, 
				message, toCommentId, AccountManager.getPlayerId(), toPlayerId, 2, toCommentType, new AddCommentProtocol.CommentRequestCallback() {
					
					@Override
					public void onSuccess(SAddOpusComment comment) {
						if(null != listener){
							// The comment id from the response is parsed as a long. A non-numeric
							// id throws inside the callback before the listener is reached.
							listener.onSuccess(Long.valueOf(comment.getCommentId()));
						}
					}
					@Override
					public void onFail(int error, String msg, ProtocolError errorResult) {
						if(null != listener){
							listener.onFail(error, msg, errorResult);
						}
					}
				});
	}
	
	public void goOpusPlayFragment(AbsFrameworkFragment fragment, final MsgCenterEntity entity) {
		// Only opus-related message types open playback. Every other type does nothing.
		if ( entity.getMsgType() == 601
				||
				entity.getMsgType() == 603 ||
				entity.getMsgType() == 604 ||
				entity.getMsgType() == 605 ||
				entity.getMsgType() == 607) {
				long opusId = entity.getOpusId();
				String opusName = entity.getOpusName();
				Bundle args = new Bundle();
				args.putLong("PLAY_OPUS_ID_KEY",opusId);
				args.putString("PLAY_OPUS_NAME_KEY", opusName);
				fragment.startFragment(PlayOpusFragment.class, args);
		}
	}
	
	public void goZoneFragment(AbsFrameworkFragment fragment, final MsgCenterEntity entity) {
		// For message types other than the opus-related ones, openZone is still called, with
		// playerId -1.
		int playerId = -1;
		if ( entity.getMsgType() == 601
				||
				entity.getMsgType() == 603 ||
				entity.getMsgType() == 604 ||
				entity.getMsgType() == 605 ||
				entity.getMsgType() == 607) {
			playerId = entity.getSender().getPlayerId();
		}
		ZoneNavigator.openZone(playerId);
	}
}
