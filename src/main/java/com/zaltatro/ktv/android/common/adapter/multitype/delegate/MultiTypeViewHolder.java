/*
 * Gives the multi-type adapter and its delegates a holder type of their own; it adds nothing to
 * RecyclerViewHolder.
 */
package com.zaltatro.ktv.android.common.adapter.multitype.delegate;

import android.view.View;

import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;

/**
 * One row of a {@link com.zaltatro.ktv.android.common.adapter.multitype.MultiTypeAdapter}.
 */
public class MultiTypeViewHolder extends RecyclerViewHolder {

	public MultiTypeViewHolder(View itemView) {
		super(itemView);
	}
}
