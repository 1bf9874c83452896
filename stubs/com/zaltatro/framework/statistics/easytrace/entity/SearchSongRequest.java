// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.entity.SearchSongRequest: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace.entity;

public class SearchSongRequest {
	public SearchSongRequest(android.app.Activity activity) {
	}

	public void query(java.lang.String text, int value, int value2, int value3, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("SearchSongRequest.query", text, value, value2, value3, obj);
	}

	public interface RequestCallback {
		default void onSuccess(com.zaltatro.framework.statistics.easytrace.entity.AccSearchSongEntity accSearchSongEntity) {
		}

		default void onError(java.lang.String text, java.lang.Enum enumValue) {
		}
	}
}
