// Stand-in for the host app's com.zaltatro.common.tag.SourceTag (the host app is not part of this project).
package com.zaltatro.common.tag;

public class SourceTag {
	public static void of(java.lang.String text) {
	}
}
