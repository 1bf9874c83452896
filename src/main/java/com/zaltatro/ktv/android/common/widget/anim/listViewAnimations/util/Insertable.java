package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

/**
 * Interface for inserting items at a given position.
 * 
 * 
 * @param <T> the element type.
 */
public interface Insertable<T> {

	/**
	 * Inserts the given data element at a given position.
	 * 
	 * @param position the position
	 * @param object the element
	 */
	void add(int position, T object);

}
