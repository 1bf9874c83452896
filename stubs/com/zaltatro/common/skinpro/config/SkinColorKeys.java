// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.config;

public enum SkinColorKeys {
	BACKGROUND;
}
