// Stand-in for the host app's ISkinUpdate (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public interface ISkinUpdate {

	default void updateSkin() {
	}
}
