package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

/**
 * Interface for adapters that implement swappable operation.
 * 
 */
public interface Swappable {

	/**
	 * Swaps the positions of two given position indexes.
	 * 
	 * @param positionOne the first index
	 * @param positionTwo the second index
	 */
	void swapItems(int positionOne, int positionTwo);

}
