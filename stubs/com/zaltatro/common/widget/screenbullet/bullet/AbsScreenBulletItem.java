// Stand-in for the host app's AbsScreenBulletItem (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.bullet;

public class AbsScreenBulletItem {

	public boolean isRecycled() {
		return false;
	}

	public int getDrawWidth() {
		return 0;
	}
}
