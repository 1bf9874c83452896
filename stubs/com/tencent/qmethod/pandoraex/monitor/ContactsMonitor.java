// Stand-in for a third-party SDK class that no registry serves (the SDK is not part of this project).
package com.tencent.qmethod.pandoraex.monitor;

public class ContactsMonitor {
	public static android.database.Cursor query(android.content.ContentResolver contentResolver, android.net.Uri uri, java.lang.String[] strings, java.lang.String text, java.lang.String[] strings2, java.lang.String text2) {
		return contentResolver.query(uri, strings, text, strings2, text2);
	}
}
