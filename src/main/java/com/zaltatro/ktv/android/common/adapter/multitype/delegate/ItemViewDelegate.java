package com.zaltatro.ktv.android.common.adapter.multitype.delegate;

/**
 * One kind of row of a {@link com.zaltatro.ktv.android.common.adapter.multitype.MultiTypeAdapter}:
 * which items it shows, its layout and how it binds one.
 */
public interface ItemViewDelegate<T> {

	boolean isForViewType(T item, int position);

	void bindView(MultiTypeViewHolder holder, T item, int position);

	int getLayoutId();
}
