// Stand-in for the host app's com.zaltatro.common.flutter.helper.AlbumDetailProtocolV2 (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class AlbumDetailProtocolV2 {
	public static java.lang.Object request(java.util.List<java.lang.Integer> list) {
		return null;
	}
}
