// Stand-in for the host app's SkinWidget (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public interface SkinWidget {

	default void updateSkin() {
	}
}
