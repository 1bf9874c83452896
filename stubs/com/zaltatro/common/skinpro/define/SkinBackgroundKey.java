// Stand-in for the host app's SkinBackgroundKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.define;

public enum SkinBackgroundKey {
	MAIN_BG;
}
