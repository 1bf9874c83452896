// Stand-in for the host app's com.zaltatro.framework.database.contact.ContactDao (the host app is not part of this project).
package com.zaltatro.framework.database.contact;

public class ContactDao {
	public static java.util.List<com.zaltatro.framework.database.contact.ContactRecord> loadContacts(java.lang.Object obj) {
		return new java.util.ArrayList<>();
	}

	public static java.util.List<com.zaltatro.framework.database.contact.ContactRecord> loadContacts(int value) {
		return new java.util.ArrayList<>();
	}
}
