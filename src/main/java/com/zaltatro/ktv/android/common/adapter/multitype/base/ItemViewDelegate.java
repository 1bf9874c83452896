package com.zaltatro.ktv.android.common.adapter.multitype.base;

/**
 * One kind of row of a multi-type list: its layout, which items it shows, and how it binds one.
 * A delegate implements one of the two forms (getItemViewLayoutId/isForViewType/convert, or
 * getLayoutId/isForType/bindView); each leads to the other.
 */
public interface ItemViewDelegate<T> {

	default int getItemViewLayoutId() {
		return getLayoutId();
	}

	default boolean isForViewType(T item, int position) {
		return isForType(item, position);
	}

	default void convert(ItemViewHolder holder, T item, int position) {
		if (holder instanceof AdapterViewHolder) {
			bindView((AdapterViewHolder) holder, item, position);
		}
	}

	default int getLayoutId() {
		return 0;
	}

	default boolean isForType(T item, int position) {
		return false;
	}

	default void bindView(AdapterViewHolder holder, T item, int position) {
	}
}
