/*
 * Renders selectable items as a name with an icon. The row at selectedIndex is marked with a
 * rounded coloured background, a selected icon and bright text. The caller sets selectedIndex, the
 * locked flag and the background colour, and each change takes effect on the next render.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.ItemEntity;

public class ItemSelectAdapter extends BaseListAdapter2<ItemEntity>
{
	/**
	 * 选择的索引
	 */
	public int selectedIndex = 0;
	
	/**
	 * 选择的颜色
	 */
	private int selectedColor = Color.WHITE;
	
	/**
	 * 未选择的颜色
	 */
	private int normalColor = Color.parseColor("#4BFFFFFF");
	/**
	 * 是否加锁
	 */
	private boolean locked;
	/**
	 * 选中时的默认图标
	 */
	private Drawable defaultIcon;
	/**
	 * 选中时的特殊图标
	 */
	private Drawable specialIcon;
	/**
	 * 背景样式
	 */
	private GradientDrawable selectedBackground;

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public ItemSelectAdapter(Context context)
	{
		super(context);
		defaultIcon = context.getResources().getDrawable(R.drawable.record_item_selected_icon);
		specialIcon = context.getResources().getDrawable(R.drawable.record_item_selected_special_icon);
		selectedBackground = new GradientDrawable();
		// One shared drawable serves as the selected row's background. Its corner radius is 50 dp
		// converted to pixels, and its colour stays unset until setBackgroundColor is called.
		selectedBackground.setCornerRadius(DisplayUtils.dipToPx(KGCommonApplication.getContext(), 50.0F));
	}

	public void setBackgroundColor(int color) {
		selectedBackground.setColor(color);
	}
	
	@Override
	public int[] getFindViewByIDs(int groupPosition)
	{
		return new int[] { R.id.select_item_name, R.id.select_item_icon, R.id.select_item_vip_mark };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int groupPosition)
	{
		return layoutInflater.inflate(R.layout.ktv_record_select_item, null);
	}

	@Override
	public void renderData(int position, View layout, ViewHolder holder)
	{
		// A position with no item returns early and leaves the recycled row as it was.
		final ItemEntity entity = this.getItemT(position);
		if (entity == null)
		{
			return;
		}
		
		TextView tvName = (TextView) holder.getView(R.id.select_item_name);
		KGImageView ivIcon = (KGImageView) holder.getView(R.id.select_item_icon);
		View hasVipRes = holder.getView(R.id.select_item_vip_mark);
		
		if (entity.vip) {
			hasVipRes.setVisibility(View.VISIBLE);
		} else {
			hasVipRes.setVisibility(View.GONE);
		}
		
		if (selectedIndex == position) {
			// The special icon needs both an unlocked adapter and an item of type 1; otherwise the
			// default selected icon is used.
			if (!locked && entity.type == 1) {
				ivIcon.setImageDrawable(specialIcon);
			} else {
				ivIcon.setImageDrawable(defaultIcon);
			}
			ivIcon.setBackgroundDrawable(selectedBackground);
			tvName.setTextColor(selectedColor);
		} else {
			// Unselected rows show the item's own icon and drop the background, which undoes the
			// selected styling on a recycled row.
			ivIcon.setImageResource(entity.iconRes);
			ivIcon.setBackgroundDrawable(null);
			tvName.setTextColor(normalColor);
		}
		tvName.setText(entity.name);
	}
}
