// Stand-in for the host app's SkinDrawableType (the host app is not part of this project).
package com.zaltatro.common.skinpro.attrs;

public enum SkinDrawableType {
	BACKGROUND;
}
