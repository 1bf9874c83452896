// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.PhoneContact (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class PhoneContact {
	public java.lang.CharSequence getPhone() {
		return "";
	}

	public java.lang.String getNickname() {
		return "";
	}
}
