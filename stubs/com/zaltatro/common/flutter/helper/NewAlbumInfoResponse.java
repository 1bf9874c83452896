// Stand-in for the host app's com.zaltatro.common.flutter.helper.NewAlbumInfoResponse (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class NewAlbumInfoResponse {
	public java.util.List<com.zaltatro.framework.netmusic.bills.entity.NewAlbumInfo> getData() {
		return new java.util.ArrayList<>();
	}
}
