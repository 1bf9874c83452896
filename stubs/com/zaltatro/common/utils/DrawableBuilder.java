// Stand-in for the host app's DrawableBuilder (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DrawableBuilder {

	public static Object builder() {
		return null;
	}
}
