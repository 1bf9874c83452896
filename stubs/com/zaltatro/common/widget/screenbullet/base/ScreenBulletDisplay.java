// Stand-in for the host app's ScreenBulletDisplay (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.base;

public class ScreenBulletDisplay {
}
