/*
 * Supplies string items to a wheel view and styles each row's text by its distance from the
 * selected index, so the selected row stands out, its direct neighbours come next, and rows
 * further away fade most.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.wheelView.AbstractWheelTextAdapter;

import java.util.List;

public class StringWheelAdapter extends AbstractWheelTextAdapter {
    private List<String> items;
    private LayoutInflater inflater;
    private int selectedIndex = 0;

    public StringWheelAdapter(Context context, List<String> items) {
        super(context, ResourceIds.LayoutIds.wheelTextItem, 0);
        setItemTextResource(ResourceIds.ViewIds.wheelItemText);
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Styling is applied to the inherited text view each time an item's text is fetched; e.g.
        // with selectedIndex 3, index 4 gives |3 - 4| = 1, so that row gets the secondary color at
        // size 14.
        if(selectedIndex == toIndex(index)) {
            mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            mTextView.setTextSize(16);
		}else if(Math.abs(selectedIndex - toIndex(index)) == 1) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
			mTextView.setTextSize(14);
		} else {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.TERTIARY_TEXT));
			mTextView.setTextSize(14);
		}
		// An index outside the list makes List.get throw, since toIndex passes the position
		// through unchanged.
		final String item = items.get(toIndex(index));
        return item;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    // Maps a wheel position to an index in the item list.
    public int toIndex(int index) {
        return index;
    }

    /**
     * Only stores the index; a row shows the new styling the next time getItemText runs for it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
