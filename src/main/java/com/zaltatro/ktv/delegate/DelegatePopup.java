package com.zaltatro.ktv.delegate;

/**
 * A popup a screen's delegate opens; the delegate closes what is still showing when the screen
 * goes away.
 */
public interface DelegatePopup {

	boolean isShowing();

	void dismiss();
}
