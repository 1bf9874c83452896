// Stand-in for the host app's com.zaltatro.common.message.AlbumInfoCache (the host app is not part of this project).
package com.zaltatro.common.message;

public class AlbumInfoCache {
	public AlbumInfoCache() {
	}

	public static com.zaltatro.common.message.AlbumInfoCache getInstance() {
		return INSTANCE;
	}

	public void addListener(java.lang.Object obj) {
	}

	public void removeListener(java.lang.Object obj) {
	}

	private static final AlbumInfoCache INSTANCE = new AlbumInfoCache();
}
