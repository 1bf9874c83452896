// Stand-in for the host app's SkinBackgroundKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.entity;

public enum SkinBackgroundKey {
	MAIN_BACKGROUND;
}
