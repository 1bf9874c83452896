// Stand-in for the host app's com.zaltatro.common.filemanager.protocol.UrlRequestType (the host app is not part of this project).
package com.zaltatro.common.filemanager.protocol;

public class UrlRequestType {
	public static final int TYPE_RINGTONE = 1;
}
