// Stand-in for the host app's com.zaltatro.common.module.ModuleTags (the host app is not part of this project).
package com.zaltatro.common.module;

public class ModuleTags {
	/** The tag a module part is known by (the text itself). */
	public static java.lang.String of(java.lang.String text) {
		return text;
	}
}
