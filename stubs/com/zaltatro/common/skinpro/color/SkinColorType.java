// Stand-in for the host app's SkinColorType (the host app is not part of this project).
package com.zaltatro.common.skinpro.color;

public enum SkinColorType {
	PRIMARY_COLOR, BACKGROUND;
}
