// Stand-in for the host app's com.zaltatro.framework.lyric3.drawer.DrawerType (the host app is not part of this project).
package com.zaltatro.framework.lyric3.drawer;

public class DrawerType {
	public static final int CUSTOM = 1;
}
