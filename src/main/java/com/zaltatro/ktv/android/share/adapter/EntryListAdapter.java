/*
 * Binds PoiEntry items into list rows for a ChorusAdapterBase. getLayout inflates the row layout,
 * and getFindViewByIDs returns the ids of the row's views, which renderData then fetches from the
 * holder. renderData writes the entry's name and shows or hides the selection mark according to
 * the entry's selected flag.
 */
package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.KtvResources.LayoutResourceIds;
import com.zaltatro.ktv.KtvResources.ViewResourceIds;
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.share.entry.PoiEntry;

public class EntryListAdapter extends ChorusAdapterBase<PoiEntry> {

    public EntryListAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int level) {
        return new int[]{ViewResourceIds.entry_name, ViewResourceIds.entry_detail, ViewResourceIds.entry_selected};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int level) {
        return inflater.inflate(LayoutResourceIds.entry_list_item, null);
    }

    @Override
    public void renderData(int level, View view, ViewHolder holder) {
        PoiEntry item = getItemT(level);
        // When no entry exists for this position, the row keeps whatever it showed before.
        if (item == null) return;
        TextView tv = (TextView) holder.findViewById(ViewResourceIds.entry_name);
        ImageView selectView = (ImageView) holder.findViewById(ViewResourceIds.entry_selected);
        tv.setText(item.getName());
        if (item.isSelected()) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unselected row reserves no space for the mark.
            selectView.setVisibility(View.GONE);
        }
    }
}
