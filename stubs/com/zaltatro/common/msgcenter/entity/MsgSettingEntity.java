// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgSettingEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgSettingEntity {
	public int receiveType;
	public int blockFlag;
}
