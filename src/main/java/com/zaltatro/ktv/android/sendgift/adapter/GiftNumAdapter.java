/*
 * Binds each GiftNum item to a row built from the gift_num_item layout, showing its image and
 * title plus hit and selected markers driven by the item's flags. The view ids returned by
 * getFindViewByIDs are the same ones renderData fetches from the ViewHolder, so the two lists must
 * stay in step. The divider lines around each row are shown or hidden from the row's position
 * alone.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.gift.GiftNum;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * @Todo 送礼数目的adapter
 */
public class GiftNumAdapter extends BaseListAdapter2<GiftNum> {
	public GiftNumAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		int ids[] = { ResourceIds.ViewIds.gift_num_image, ResourceIds.ViewIds.gift_num_title,
				ResourceIds.ViewIds.gift_num_left_line, ResourceIds.ViewIds.gift_num_right_line,
				ResourceIds.ViewIds.gift_num_bottom_line, ResourceIds.ViewIds.gift_num_hit,
				ResourceIds.ViewIds.gift_num_select };
		return ids;
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.LayoutIds.gift_num_item, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder wrapper) {
		GiftNum g = getItemT(position);
		ImageView img = (ImageView) wrapper.getView(ResourceIds.ViewIds.gift_num_image);
		TextView text = (TextView) wrapper.getView(ResourceIds.ViewIds.gift_num_title);
		ImageView hit = (ImageView) wrapper.getView(ResourceIds.ViewIds.gift_num_hit);
		View select = wrapper.getView(ResourceIds.ViewIds.gift_num_select);
		View tv_left = wrapper.getView(ResourceIds.ViewIds.gift_num_left_line);
		View tv_right = wrapper.getView(ResourceIds.ViewIds.gift_num_right_line);
		View tv_bottom = wrapper.getView(ResourceIds.ViewIds.gift_num_bottom_line);
		// Positions are taken in groups of four: the first of each group (mod 0) hides its left
		// line and the last (mod 3) hides its right line. E.g. position 4 hides the left line,
		// position 7 hides the right line, and position 5 shows both.
		int mod = position % 4;
		if (mod == 0) {
			tv_left.setVisibility(View.INVISIBLE);
		} else {
			tv_left.setVisibility(View.VISIBLE);
		}
		if (mod == 3) {
			tv_right.setVisibility(View.INVISIBLE);
		} else {
			tv_right.setVisibility(View.VISIBLE);
		}
		// Every visibility is set explicitly in both directions because the row view passed in may
		// still carry the state of an earlier bind.
		tv_bottom.setVisibility(View.VISIBLE);

		img.setImageResource(g.res);
		text.setText(g.title);
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// when isHit or isSelect changes.
		if (g.isHit) {
			hit.setVisibility(View.VISIBLE);
		} else {
			hit.setVisibility(View.INVISIBLE);
		}
		if (g.isSelect) {
			select.setVisibility(View.VISIBLE);
		} else {
			select.setVisibility(View.INVISIBLE);
		}
	}

}
