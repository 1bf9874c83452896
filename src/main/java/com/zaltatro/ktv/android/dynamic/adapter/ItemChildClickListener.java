/*
 * Callback reporting a click on a child view of an item by its id.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.view.View;

public interface ItemChildClickListener {
	void onItemChildClick(final int id, View view);
}
