package com.zaltatro.ktv.module;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * A message helper of the module the host is handed (the chat helper): what the host's chat and
 * message pages call on it.
 */
public abstract class BaseKtvHelper {

	public abstract void setInviteId(long inviteId);

	public abstract void setTargetPlayerId(int targetPlayerId);

	/** A command button of a chat message was tapped. */
	public abstract void onItemClick(AbsFrameworkFragment fragment, int command);

	/** Replies to the comment or opus a message is about. */
	public abstract void replayComment(MsgCenterEntity entity, String message, ProtocolListener listener);

	public abstract void goOpusPlayFragment(AbsFrameworkFragment fragment, MsgCenterEntity entity);

	public abstract void goZoneFragment(AbsFrameworkFragment fragment, MsgCenterEntity entity);
}
