// Stand-in for the host app's com.zaltatro.common.entity.source.PlaySource (the host app is not part of this project).
package com.zaltatro.common.entity.source;

public class PlaySource {
	public static java.lang.Object current() {
		return null;
	}
}
