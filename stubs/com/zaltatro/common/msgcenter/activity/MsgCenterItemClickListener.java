// Stand-in for the host app's com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener (the host app is not part of this project).
package com.zaltatro.common.msgcenter.activity;

/** The host's message centre hands a tapped entry of a module's tag to the module's listener. */
public interface MsgCenterItemClickListener {
	void onItemClick(BaseMsgCenterFragment fragment, com.zaltatro.common.msgcenter.entity.MsgEntity msgItem);
}
