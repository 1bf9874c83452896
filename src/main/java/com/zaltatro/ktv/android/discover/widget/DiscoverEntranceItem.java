/*
 * Looks up the slot, icon, title and subtitle views of one entrance under a root view by the given
 * ids, and offers setters that check each view for null before using it.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One entrance slot of the discover header: the slot view with its icon, title and subtitle.
 */
public class DiscoverEntranceItem {

    private final View itemView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;

    public DiscoverEntranceItem(View root, int itemId, int iconId, int titleId, int subTitleId) {
        // findViewById returns null for an id that is absent from the root, so any of these views
        // may be null; the setters guard against that, while the getters hand the null back.
        itemView = root.findViewById(itemId);
        iconView = (ImageView) root.findViewById(iconId);
        titleView = (TextView) root.findViewById(titleId);
        subTitleView = (TextView) root.findViewById(subTitleId);
    }

    public View getItemView() {
        return itemView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setVisible(boolean visible) {
        if (itemView != null) {
            // Hidden slots use GONE, so they take no space in the header layout.
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSubTitle(CharSequence subTitle) {
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
        }
    }

    public void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * The listener is set on the slot view itself, not on its icon or text views.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
    }
}
