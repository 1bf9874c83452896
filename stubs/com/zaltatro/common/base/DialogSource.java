// Stand-in for the host app's DialogSource (the host app is not part of this project).
package com.zaltatro.common.base;

public class DialogSource {

	public static final int SONG_DOWNLOAD = 29301;
}
