// Stand-in for the host app's result of loading a lyric (the host app is not part of this project).
package com.zaltatro.framework.lyric;

public class LyricResult extends LyricInfo {
	public boolean failed;
}
