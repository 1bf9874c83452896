/*
 * Shows each OptionItem as a white name label with an icon above it and an optional "new" badge.
 * getFindViewByIDs names the two views that renderData later fetches from the holder. The label is
 * dimmed and the badge can appear only for types 8, 9 and 10, and the badge stays hidden once
 * EarbackManager reports the tip as shown.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.OptionItem;
import com.zaltatro.ktv.android.record.helper.EarbackManager;

public class TagAdapter  extends BaseListAdapter<OptionItem> {

	public TagAdapter(Context mContext){
		super(mContext);
	}

	@Override
	public int[] getFindViewByIDs(int view_type) {
		// Both ids must be listed here because renderData fetches exactly these two views from the
		// holder.
		return new int[]{ResourceIds.IdRes.tag_name,ResourceIds.IdRes.tag_new_icon};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int view_type) {
		return inflater.inflate(ResourceIds.LayoutRes.tag_item,null);
	}

	@Override
	public void renderData(int position, View convertView,final ViewHolder holder) {
		OptionItem item = getItemT(position);
		TextView tvTagName = (TextView) holder.getView(ResourceIds.IdRes.tag_name);
		ImageView ivNew = (ImageView) holder.getView(ResourceIds.IdRes.tag_new_icon);
		tvTagName.setText(item.getName());
		// Passing 0 for the left, right and bottom slots leaves them empty, so the icon sits above
		// the text.
		tvTagName.setCompoundDrawablesWithIntrinsicBounds(0,item.getIconRes(), 0, 0);
		if (item.getType() == 10) {
			// Alpha 0x4d out of 0xff makes type 10 labels roughly 30% opaque white, while every
			// other type gets fully opaque white.
			tvTagName.setTextColor(Color.parseColor("#4dffffff"));
		} else {
			tvTagName.setTextColor(Color.parseColor("#ffffffff"));
		}
		// Each branch sets the badge visibility, so a reused row never keeps another item's badge
		// state.
		if (item.getType() == 10 || item.getType()==8 || item.getType()==9 ) {
			if (EarbackManager.hasShownNewTip()) {
				// INVISIBLE rather than GONE keeps the badge's space, so the row layout is the
				// same whether it shows or not.
				ivNew.setVisibility(View.INVISIBLE);
			} else {
				ivNew.setVisibility(View.VISIBLE);
			}
		}else {
			ivNew.setVisibility(View.INVISIBLE);
		}
	}
}
