// Stand-in for the host app's com.zaltatro.common.userinfo.entity.UserToken (the host app is not part of this project).
package com.zaltatro.common.userinfo.entity;

public class UserToken {
	public java.lang.Object userId;
	public java.lang.Object token;
}
