// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.ContactFriend (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class ContactFriend {
	public int getUserId() {
		return 0;
	}

	public java.lang.String getNickName() {
		return "";
	}
}
