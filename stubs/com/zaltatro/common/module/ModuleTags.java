// Stand-in for the host app's com.zaltatro.common.module.ModuleTags (the host app is not part of this project).
package com.zaltatro.common.module;

public class ModuleTags {
	public static void of(java.lang.String text) {
	}
}
