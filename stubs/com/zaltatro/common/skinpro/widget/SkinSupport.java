// Stand-in for the host app's SkinSupport (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public interface SkinSupport {

	default void updateSkin() {
	}
}
