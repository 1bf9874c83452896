// Stand-in for the host app's com.zaltatro.common.msgcenter.contact.MsgContactManager (the host app is not part of this project).
package com.zaltatro.common.msgcenter.contact;

public class MsgContactManager {
	public static java.util.ArrayList<com.zaltatro.common.msgcenter.entity.PhoneContact> getContacts() {
		return new java.util.ArrayList<>();
	}
}
