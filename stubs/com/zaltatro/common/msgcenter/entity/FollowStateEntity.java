// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.FollowStateEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class FollowStateEntity {
	public int errorCode;
	public java.lang.Object errorMsg;
	public int followStatus;
	public int state;
}
