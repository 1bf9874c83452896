// Stand-in for the host app's DialogScene (the host app is not part of this project).
package com.zaltatro.common.base;

public class DialogScene {

	public static final int KTV_PLAY = 67227;
}
