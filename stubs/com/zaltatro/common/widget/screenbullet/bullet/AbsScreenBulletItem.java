// Stand-in for the host app's AbsScreenBulletItem (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.bullet;

public class AbsScreenBulletItem {

	/** Horizontal position of the bullet's left edge, in pixels from the view's right edge. */
	public int position;
	/** Extra horizontal offset, in pixels. */
	public int offset;
	/** Pixels moved per frame. */
	public int speed = BulletSpeed.DEFAULT;
	/** The track (row) the bullet runs on; -1 before it is shown. */
	public int trackIndex = -1;

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public boolean isRecycled() {
		return false;
	}

	public int getDrawWidth() {
		return 0;
	}
}
