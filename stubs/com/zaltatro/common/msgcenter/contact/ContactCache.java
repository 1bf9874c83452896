// Stand-in for the host app's com.zaltatro.common.msgcenter.contact.ContactCache (the host app is not part of this project).
package com.zaltatro.common.msgcenter.contact;

public class ContactCache {
	public static java.util.ArrayList<com.zaltatro.common.msgcenter.entity.ContactFriend> getContacts() {
		return new java.util.ArrayList<>();
	}
}
