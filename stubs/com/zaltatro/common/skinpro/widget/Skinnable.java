// Stand-in for the host app's Skinnable (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget;

public interface Skinnable {

	default void updateSkin() {
	}
}
