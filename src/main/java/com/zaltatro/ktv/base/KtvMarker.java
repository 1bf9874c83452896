package com.zaltatro.ktv.base;

/**
 * Marks a floating view of the module (a popup or menu) that a screen closes when it goes away.
 */
public interface KtvMarker {

	boolean isShowing();

	void dismiss();
}
