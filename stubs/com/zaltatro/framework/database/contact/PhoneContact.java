// Stand-in for the host app's com.zaltatro.framework.database.contact.PhoneContact (the host app is not part of this project).
package com.zaltatro.framework.database.contact;

public class PhoneContact {
	public int getPlayerId() {
		return 0;
	}

	public java.lang.String getName() {
		return "";
	}
}
