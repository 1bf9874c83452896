package com.zaltatro.ktv.android.common.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that keep their rows as a list of items.
 */
public abstract class ItemAdapterBase extends BaseAdapter {
}
