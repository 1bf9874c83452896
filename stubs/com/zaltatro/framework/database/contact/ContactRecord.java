// Stand-in for the host app's com.zaltatro.framework.database.contact.ContactRecord (the host app is not part of this project).
package com.zaltatro.framework.database.contact;

public class ContactRecord {
	public int getUserId() {
		return 0;
	}

	public java.lang.String getNickName() {
		return "";
	}
}
