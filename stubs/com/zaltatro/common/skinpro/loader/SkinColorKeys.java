// Stand-in for the host app's SkinColorKeys (the host app is not part of this project).
package com.zaltatro.common.skinpro.loader;

public enum SkinColorKeys {
	CHECKED, PRIMARY, SECONDARY_ICON, DISABLED;
}
