// Stand-in for the host app's com.zaltatro.common.flutter.helper.AlbumDetailProtocolV2 (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

/** The host's album details service; the stand-in knows no albums and answers nothing. */
public class AlbumDetailProtocolV2 {
	public static rx.Observable<NewAlbumInfoResponse> request(java.util.List<java.lang.Integer> list) {
		return rx.Observable.empty();
	}
}
