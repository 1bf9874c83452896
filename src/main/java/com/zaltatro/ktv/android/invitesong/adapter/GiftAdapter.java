/*
 * Renders a grid of gifts with image, name, price and coupon count, keeping a single selection by
 * gift id. Tapping an image stores that gift's id in selectedId and refreshes the list, so the
 * matching item draws the tinted highlight background and indicator while every other item clears
 * them.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.SquareLayout;

public class GiftAdapter extends BaseListAdapter2<Gift> {

	private Fragment fragment;
	/**
	 * Starts at 0, so a gift whose id is 0 shows as selected until another is picked.
	 */
	private int selectedId = 0;
	

	public GiftAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{R.id.ye, R.id.yf,R.id.yg,R.id.yi,R.id.yj, R.id.yh};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.en, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		
		final Gift gift = getItemT(position);
		
		if (null != gift) {
			SquareLayout itemLayout = (SquareLayout) holder.getView(R.id.ye);
			ImageView imgView = (ImageView) holder.getView(R.id.yf);
			ImageView indicateView = (ImageView) holder.getView(R.id.yg);
			TextView nameText = (TextView) holder.getView(R.id.yi);
			TextView priceText = (TextView) holder.getView(R.id.yj);
			TextView couponText = (TextView) holder.getView(R.id.yh);
			
			// Glide.with(fragment) ties the image load to the fragment's lifecycle.
			Glide.with(fragment).load(ImageUrlUtils.getImageUrl(gift.getImg())).into(imgView);
			nameText.setText(gift.getName());
			// A price of 0 shows the free label instead of the formatted price; likewise a coupon
			// count of 0 hides the coupon text.
			if (gift.getPrice() == 0) {
				priceText.setText("免费");
			} else {
				priceText.setText(mContext.getString(R.string.hk, gift.getPrice()));
			}
			if (gift.getCouponNum() == 0) {
				couponText.setVisibility(View.GONE);
			} else {
				couponText.setVisibility(View.VISIBLE);
				couponText.setText(mContext.getString(R.string.jg, gift.getCouponNum()));
			}
			
			// The selected item gets the resource background tinted with the skin highlight color;
			// the else branch clears both so a recycled view does not keep them.
			if (selectedId == gift.getId()) {
				itemLayout.setBackgroundResource(R.drawable.px);
				Drawable d = itemLayout.getBackground();
				SkinColorManager skin = SkinColorManager.getInstance();
				d.setColorFilter(skin.getColorFilter(skin.getColor(SkinColorType.HIGHLIGHT)));
				indicateView.setVisibility(View.VISIBLE);
			} else {
				itemLayout.setBackgroundDrawable(null);
				indicateView.setVisibility(View.GONE);
			}
			
			imgView.setOnClickListener(new ClickDebounceListener() {
				
				@Override
				protected void onThrottledClick(View v) {
					selectedId = gift.getId();
					notifyDataSetChanged();
				}
			});
			imgView.setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorType.IMAGE_BACKGROUND));
		}
	}

	public int getSelectedId() {
		return selectedId;
	}

	/**
	 * Lets a caller preselect a gift; the refresh moves the highlight at once.
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}
	
}
