package com.zaltatro.ktv.android.dynamic.list;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.ktv.ResourceIds;

/**
 * A dialog that displays a simple list of text items.
 *
 * <p>Features:
 * <ul>
 *   <li>Dividers between items, none after the last one</li>
 *   <li>ViewHolder pattern for row reuse</li>
 *   <li>Customizable click listener</li>
 * </ul>
 */
public class ListDialog extends BaseDialog implements OpusMoreMenuDialog {

    /** The list view displaying the items */
    protected ListView listView = null;

    /** The list of items to display */
    private CharSequence[] items = null;

    /** The adapter populating the list */
    protected ItemAdapter adapter;

    /**
     * Create a list dialog with the specified items.
     *
     * @param context The context for the dialog
     * @param items   The array of item descriptions
     */
    public ListDialog(Context context, CharSequence[] items) {
        super(context);

        // Inflate the content view
        View contentView = this.getLayoutInflater().inflate(ResourceIds.LayoutIds.list_dialog, null);
        this.addBodyViews(new View[] { contentView });

        // Hide the title
        this.setTitleVisible(false);

        this.listView = contentView.findViewById(ResourceIds.ViewIds.list_dialog_list);
        this.items = items;

        // If the layout lacks the list, no adapter is set and the items are never shown.
        if (this.listView != null) {
            this.adapter = new ItemAdapter();
            this.listView.setAdapter(this.adapter);
            // 2 is View.OVER_SCROLL_NEVER, which turns off the overscroll glow and stretch.
            ViewCompat.setOverScrollMode(this.listView, 2);
        }
    }

    /**
     * Set the click listener for list items.
     *
     * @param listener The listener to call on item click
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Requires the list view to exist; otherwise listView is null here.
        this.listView.setOnItemClickListener(listener);
    }

    /**
     * View holder for list items.
     */
    static class ViewHolder {
        TextView label;
        View divider;
    }

    /**
     * Adapter for the list items.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // items must not be null; an empty array gives an empty list.
            return ListDialog.this.items.length;
        }

        @Override
        public Object getItem(int position) {
            return ListDialog.this.items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = null;
            ViewHolder holder = null;

            // Create a new view if needed, otherwise reuse
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = getLayoutInflater().inflate(ResourceIds.LayoutIds.list_dialog_item, null);
                holder.label = rowView.findViewById(ResourceIds.ViewIds.list_dialog_item_text);
                holder.divider = rowView.findViewById(ResourceIds.ViewIds.list_dialog_item_divider);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                // Recycled rows always carry the ViewHolder set when they were inflated.
                holder = (ViewHolder) rowView.getTag();
            }

            // Set the text
            holder.label.setText(ListDialog.this.items[position]);

            // Hide divider for the last item
            if (position == ListDialog.this.items.length - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                // Rows are recycled, so a row that was last earlier must get its divider back.
                holder.divider.setVisibility(View.VISIBLE);
            }

            return rowView;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they only stay stable while the items array is not replaced.
            return position;
        }
    }
}
