/*
 * Renders equalizer preset items, each row inflated from ktv_record_select_item. renderData sets
 * the item's icon and highlights the row at selectedPosition with a shared oval drawable and the
 * theme colour. It appends " NEW" to new items' names unless a header is shown. Of the two state
 * setters, only setThemeColor refreshes the views itself.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.PresetItem;

/**
 * The equalizer presets: icon and name, the selected one on a round background in the theme
 * colour.
 */
public class PresetAdapter extends BaseListAdapter2<PresetItem> {

	/**
	 * This field is public and is compared to the row position in renderData. Callers that change
	 * it must call notifyDataSetChanged themselves.
	 */
	public int selectedPosition = 0;

	/**
	 * Unselected names use white with alpha 0x4B, which is about 29% opacity.
	 */
	private final int normalColor = Color.parseColor("#4BFFFFFF");

	/**
	 * A single drawable instance serves as the background of the selected icon only. setThemeColor
	 * recolours it in place.
	 */
	private final GradientDrawable selectedBackground = new GradientDrawable();

	private int themeColor = Color.WHITE;

	public PresetAdapter(Context context) {
		super(context);
		selectedBackground.setShape(GradientDrawable.OVAL);
		selectedBackground.setColor(themeColor);
	}

	public void setThemeColor(int color) {
		themeColor = color;
		selectedBackground.setColor(color);
		notifyDataSetChanged();
	}

	public void setAccentColor(int color) {
		setThemeColor(color);
	}

	private boolean headerVisible;

	/** The grid shows a header row above the presets; the "new" badge is then left to the header. */
	public void setHeaderVisible(boolean visible) {
		// There is no refresh here, so the badge change shows only when the rows are next
		// rendered.
		headerVisible = visible;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.select_item_name, R.id.select_item_icon };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int position) {
		return layoutInflater.inflate(R.layout.ktv_record_select_item, null);
	}

	@Override
	public void renderData(int position, View layout, ViewHolder holder) {
		PresetItem item = getItemT(position);
		if (item == null) {
			return;
		}
		TextView name = (TextView) holder.getView(R.id.select_item_name);
		ImageView icon = (ImageView) holder.getView(R.id.select_item_icon);
		icon.setImageResource(item.iconRes);
		boolean selected = position == selectedPosition;
		icon.setBackgroundDrawable(selected ? selectedBackground : null);
		name.setTextColor(selected ? themeColor : normalColor);
		// When headerVisible is false and isNew is true, a preset named "Rock" is shown as "Rock
		// NEW".
		name.setText(!headerVisible && item.isNew ? item.name + " NEW" : item.name);
	}
}
