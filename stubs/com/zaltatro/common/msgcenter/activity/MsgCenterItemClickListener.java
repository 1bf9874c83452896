// Stand-in for the host app's com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener (the host app is not part of this project).
package com.zaltatro.common.msgcenter.activity;

public interface MsgCenterItemClickListener {
}
