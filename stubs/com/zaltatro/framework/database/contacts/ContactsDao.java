// Stand-in for the host app's com.zaltatro.framework.database.contacts.ContactsDao (the host app is not part of this project).
package com.zaltatro.framework.database.contacts;

public class ContactsDao {
	public static java.util.List<com.zaltatro.framework.database.contacts.ContactEntity> getContacts(int value) {
		return new java.util.ArrayList<>();
	}
}
