// Stand-in for the host app's BulletSpeed (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.bullet;

public enum BulletSpeed {
	COMMENT, DEFAULT;
}
