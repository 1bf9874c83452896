// Stand-in for the host app's com.zaltatro.framework.database.contact.PhoneContactDao (the host app is not part of this project).
package com.zaltatro.framework.database.contact;

public class PhoneContactDao {
	public static java.util.List<com.zaltatro.framework.database.contact.PhoneContact> queryContacts(java.lang.Object obj) {
		return new java.util.ArrayList<>();
	}

	public static java.util.List<com.zaltatro.framework.database.contact.PhoneContact> queryContacts(int value) {
		return new java.util.ArrayList<>();
	}
}
