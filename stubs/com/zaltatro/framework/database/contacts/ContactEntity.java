// Stand-in for the host app's com.zaltatro.framework.database.contacts.ContactEntity (the host app is not part of this project).
package com.zaltatro.framework.database.contacts;

public class ContactEntity {
	public int getPlayerId() {
		return 0;
	}

	public java.lang.String getName() {
		return "";
	}
}
