/*
 * Renders masked singers as a row of items, each with a name and a rounded-corner avatar loaded by
 * Glide. The items are spaced so that the outer ones get a wider edge margin.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.match.MaskedSinger;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

public class MaskedSingerAdapter extends BaseListAdapter2<MaskedSinger> {

	/**
	 * Pixel sizes converted from dp; these initializers run after super(context) returns, so they
	 * see mContext as the base constructor left it.
	 */
	private int edgeMargin = DisplayUtils.dip2px(mContext, 18.0F);
	private int itemMargin = DisplayUtils.dip2px(mContext, 12.0F);
	private int cornerRadius = DisplayUtils.dip2px(mContext, 3.0F);
	
	public int getEdgeMargin() {
		return edgeMargin;
	}
	
	public int getItemMargin() {
		return itemMargin;
	}

	public MaskedSingerAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{R.id.lr, R.id.ls, R.id.lq};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.bo, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder h) {
		MaskedSinger maskedSinger = getItemT(position);
		View content = h.findView(R.id.lq);
		// For a null item nothing is rebound, so a recycled view keeps its previous content.
		if (maskedSinger != null) {
			if (content.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
				// The right margin is reset first because a recycled view may still carry the last
				// item's margin. The first item gets edgeMargin on the left, the last gets
				// itemMargin on the left and edgeMargin on the right, and the rest get itemMargin
				// on the left. A single item takes the first branch, so it has no right edge
				// margin.
				layoutParams.rightMargin = 0;
				if (position == 0) {
					layoutParams.leftMargin = edgeMargin;
				} else if (position == getCount() - 1 && position != 0) {
					layoutParams.leftMargin = itemMargin;
					layoutParams.rightMargin = edgeMargin;
				} else {
					layoutParams.leftMargin = itemMargin;
				}
			}
			ImageView avatar = (ImageView) h.findView(R.id.lr);
			TextView singerName = (TextView) h.findView(R.id.ls);
			singerName.setText(maskedSinger.getMaskedSingerName());
			// With no image URL the placeholder is shown, replacing any previous avatar.
			if (!FileSizeFormat.isEmpty(maskedSinger.getMaskedSingerImg())) {
				String url = ImageUrlUtils.buildUrl(maskedSinger.getMaskedSingerImg());
				Glide.with(mContext).load(url)
						.placeholder(R.drawable.kt)
						.transform(new RoundedCornersTransformation(mContext, cornerRadius, cornerRadius))
						.into(avatar);
			} else {
				Glide.with(mContext).load(R.drawable.kt).into(avatar);
			}
		}
	}
}
