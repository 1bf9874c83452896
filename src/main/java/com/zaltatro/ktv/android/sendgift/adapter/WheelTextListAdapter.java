/*
 * Supplies string items to a wheel picker and styles each item's text by its distance from the
 * selected index. The selected item is larger and in the accent colour, its direct neighbours use
 * the secondary colour, and all others use the tertiary colour. setSelectedIndex only stores the
 * index, so the new styling appears when the wheel next asks for item text.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.wheelView.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 列表wheel选项
 */
public class WheelTextListAdapter extends AbstractWheelTextAdapter {

	private List<String> items;
	private LayoutInflater inflater;
	private int selectedIndex = 0;

	public WheelTextListAdapter(Context context, List<String> items) {
		super(context, ResourceIds.LayoutIds.wheel_text_item, 0);
		setItemTextResource(ResourceIds.ViewIds.wheel_item_text);
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Styling is applied to mTextView, inherited from the base adapter, as a side effect of
		// fetching the text. E.g. with selectedIndex 3, index 3 is accent at 16sp, indexes 2 and 4
		// are secondary at 14sp, and index 0 is tertiary at 14sp.
		if (selectedIndex == getPosition(index)) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.ACCENT_TEXT));
			mTextView.setTextSize(16f);
		} else if (Math.abs(selectedIndex - getPosition(index)) == 1) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
			mTextView.setTextSize(14f);
		} else {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.TERTIARY_TEXT));
			mTextView.setTextSize(14f);
		}
		return items.get(getPosition(index));
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * Maps a wheel index to a list position one to one; both the style distance and items.get go
	 * through it.
	 */
	public int getPosition(int index) {
		return index;
	}
	
}
