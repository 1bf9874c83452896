// Stand-in for the host app's SkinColorKey (the host app is not part of this project).
package com.zaltatro.common.skinpro.colors;

public enum SkinColorKey {
	DEFAULT, HIGHLIGHT;
}
