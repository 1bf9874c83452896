// Stand-in for the host app's SkinUpdatable (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public interface SkinUpdatable {

	default void updateSkin() {
	}
}
