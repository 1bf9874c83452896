package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

/**
 * Instances of this can wrap adapter views.
 * 
 */
public interface ListViewWrapperSetter {

	/**
	 * Sets the {@link ListViewWrapper} for the class that implements this
	 * interface.
	 * 
	 * @param adapterViewWrapper the wrapper to be set.
	 */
	void setListViewWrapper(final ListViewWrapper adapterViewWrapper);
}
