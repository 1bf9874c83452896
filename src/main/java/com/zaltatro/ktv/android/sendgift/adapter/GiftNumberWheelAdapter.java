/*
 * Supplies the strings of a list to a wheel picker and styles each row by its distance from the
 * selected index: the selected row gets the primary skin color at size 16, rows one step away the
 * secondary color, and all others the tertiary color, both at 14.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.wheelView.AbstractWheelTextAdapter;

import java.util.List;

public class GiftNumberWheelAdapter extends AbstractWheelTextAdapter {
	private final LayoutInflater inflater;
	
	/** Texts shown on the wheel. */
	private List<String> items;
	
	private int selectedPosition = 0;

	public GiftNumberWheelAdapter(Context context, List<String> items) {
		super(context, R.layout.lt, 0);
		setItemTextResource(R.id.kw);

	    this.items = items;
	    
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Maps a row index to a list index; it is the identity, so row 3 reads items.get(3).
	 */
	public int getValue(int position) {
		return position;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Example: with selectedPosition 5, index 5 is primary, 4 and 6 are secondary, and 3 is
		// tertiary.
		if (selectedPosition == getValue(index)) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
			mTextView.setTextSize(16);
		} else if (Math.abs(selectedPosition - getValue(index)) == 1) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
			mTextView.setTextSize(14);	
		} else {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.TERTIARY_TEXT));
			mTextView.setTextSize(14);
		}
		return items.get(getValue(index));
	}
	
	/**
	 * Only stores the index; getItemText compares against it on each later call.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
