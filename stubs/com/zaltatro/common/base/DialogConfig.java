// Stand-in for the host app's DialogConfig (the host app is not part of this project).
package com.zaltatro.common.base;

public class DialogConfig {

	public static final int TYPE_DEFAULT = 81869;
}
