/*
 * Shows a dialog with a grid of preset gift quantities, built once in the constructor and handed
 * to a GiftNumAdapter. Callers attach a click listener through setOnItemClickListener and turn the
 * clicked position into a quantity with getGiftNum. refreshHitState copies the public hit flag
 * into the first two entries and redraws the grid, so changing hit has no visible effect until
 * that call.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.GiftNum;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.sendgift.adapter.GiftNumAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftNumDialog extends BaseDialog2 {
	/**
	 * Read when the first two entries are built and again by refreshHitState; instance fields are
	 * set before the constructor body runs, so those two entries always start with false.
	 */
	public boolean hit = false;
	private GiftNumAdapter adapter;
	private GridView gridView;

	private List<GiftNum> gifts;

	public GiftNumDialog(Context context) {
		super(context);
		adapter = new GiftNumAdapter(context);
		gifts = new ArrayList<GiftNum>();
		gifts.clear();
		// Order matters because getGiftNum indexes this list by grid position; the All in entry
		// carries Integer.MAX_VALUE and the last entry carries 0.
		gifts.add(new GiftNum("1", ResourceIds.DrawableRes.ktv_gift_num_1, 1, hit));
		gifts.add(new GiftNum("10", ResourceIds.DrawableRes.ktv_gift_num_10, 10, hit));
		gifts.add(new GiftNum("50V", ResourceIds.DrawableRes.ktv_gift_num_50, 50, true));
		gifts.add(new GiftNum("100 心", ResourceIds.DrawableRes.ktv_gift_num_100, 100, true));
		gifts.add(new GiftNum("300 爱", ResourceIds.DrawableRes.ktv_gift_num_300, 300, true));
		gifts.add(new GiftNum("520 爱之箭", ResourceIds.DrawableRes.ktv_gift_num_520, 520, true));
		gifts.add(new GiftNum("1314 一生一世", ResourceIds.DrawableRes.ktv_gift_num_1314, 1314, true));
		gifts.add(new GiftNum("3344 生生世世", ResourceIds.DrawableRes.ktv_gift_num_3344, 3344, true));
		gifts.add(new GiftNum("6666 心心相印", ResourceIds.DrawableRes.ktv_gift_num_6666, 6666, true));
		gifts.add(new GiftNum("9999 长长久久", ResourceIds.DrawableRes.ktv_gift_num_9999, 9999, true));
		gifts.add(new GiftNum("All in", ResourceIds.DrawableRes.ktv_gift_num_all_in, Integer.MAX_VALUE, false));
		gifts.add(new GiftNum("自定义数量", ResourceIds.DrawableRes.ktv_gift_num_custom, 0, false));
		adapter.setList(gifts);

		// findViewById here expects the layout from getContentView to be in place once
		// super(context) returns.
		gridView = (GridView) findViewById(ResourceIds.ViewIds.ktv_gift_num_grid);
		// A fully transparent selector, so pressing a cell draws no highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setAdapter(adapter);

		findViewById(ResourceIds.ViewIds.ktv_gift_num_content).setBackgroundDrawable(createBackground());
		findViewById(ResourceIds.ViewIds.ktv_gift_num_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 刷新前两个礼物数量的命中标识
	 */
	public void refreshHitState() {
		// Positions 0 and 1 are the 1 and 10 entries; notifyDataSetChanged runs even if the size
		// check fails.
		if (gifts != null && gifts.size() >= 2) {
			gifts.get(0).isHit = hit;
			gifts.get(1).isHit = hit;
		}
		adapter.notifyDataSetChanged();
	}

	private Drawable createBackground() {
		// 圆角半径
		int radius = DisplayUtils.dip2px(KGCommonApplication.getContext(), 5);
		GradientDrawable gradientDrawable = new GradientDrawable();
		// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the top two corners are rounded, by 5dp converted to pixels.
		gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
		gradientDrawable.setColor(Color.WHITE);
		return gradientDrawable;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_gift_num_dialog, null);
	}

	public int getGiftNum(int position) {
		// Out-of-range positions return 0, the same value as the last entry, so the result alone
		// cannot tell the two apart.
		if (position>=0 && position<gifts.size()) {
			GiftNum g = gifts.get(position);
			return g.num;
		}

		return 0;
	}

}
