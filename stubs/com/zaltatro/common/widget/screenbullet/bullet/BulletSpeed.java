// Stand-in for the host app's BulletSpeed (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.bullet;

/** Bullet speeds in pixels per frame. */
public class BulletSpeed {
	public static final int DEFAULT = 4;
	public static final int COMMENT = 3;

	private BulletSpeed() {
	}
}
