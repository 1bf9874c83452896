// Stand-in for the host app's com.zaltatro.common.userinfo.entity.UserTokenInfo (the host app is not part of this project).
package com.zaltatro.common.userinfo.entity;

public class UserTokenInfo {
	public java.lang.Object userId;
	public java.lang.Object token;
}
