// Stand-in for the host app's com.zaltatro.common.flutter.helper.KtvHotSongProtocol (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class KtvHotSongProtocol {
	public static com.zaltatro.common.flutter.helper.KtvHotSongProtocol.Response parse(java.lang.String text, java.lang.String text2) {
		return null;
	}

	public static com.zaltatro.common.flutter.helper.KtvHotSongProtocol.Response request(int value, int value2, java.lang.String text, boolean flag) {
		return null;
	}

	public static boolean isValid(java.lang.Object obj) {
		return false;
	}

	public static class Response {
		public java.util.List<com.zaltatro.android.common.entity.KGSong> getSongs() {
			return new java.util.ArrayList<>();
		}

		public int getCode() {
			return 0;
		}
	}
}
