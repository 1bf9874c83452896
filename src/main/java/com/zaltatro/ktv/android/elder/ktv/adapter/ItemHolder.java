package com.zaltatro.ktv.android.elder.ktv.adapter;

/**
 * The view holder of one row bound by a {@link DelegateAdapter}; kept as the row view's tag.
 */
public interface ItemHolder {
}
