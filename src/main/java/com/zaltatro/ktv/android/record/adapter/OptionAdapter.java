/*
 * Backs an AdapterView with a copy of a list of EarphoneMenuItem options. setList replaces the
 * adapter's own list and refreshes the view. getItemT returns an item, or null for an out-of-range
 * position. getView builds or reuses a plain centred white TextView with the item's icon drawn
 * above its name.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.ktv.android.record.entity.EarphoneMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the ear-back picker: each shows its icon above its name.
 */
public class OptionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter owns this list. setList copies the elements into it, so later changes to the
     * caller's list are not seen.
     */
    private final List<EarphoneMenuItem> items = new ArrayList<EarphoneMenuItem>();

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<EarphoneMenuItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public EarphoneMenuItem getItemT(int position) {
        // The position is bounds-checked, so getItem and getView get null instead of an exception.
        // For example, position 3 of a 3-item list gives null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemT(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        EarphoneMenuItem item = getItemT(position);
        // For a null item, a reused view keeps whatever text and icon it last showed.
        if (item != null) {
            view.setText(item.getName());
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
        }
        return view;
    }
}
