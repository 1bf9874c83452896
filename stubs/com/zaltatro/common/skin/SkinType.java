// Stand-in for the host app's SkinType (the host app is not part of this project).
package com.zaltatro.common.skin;

public enum SkinType {
	DEFAULT;
}
