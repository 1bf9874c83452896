package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;

/**
 * One tab of the send-gift dialog (0 popular, 1 fashion, 2 the user's store): its gifts in
 * swipeable pages. A click on a gift is reported with the gift, its position and this tab.
 */
public class GiftPage extends GiftPagerView {

	public interface OnGiftClickListener {
		void onGiftClick(Gift gift, int index, int page);
	}

	public GiftPage(Activity activity, final int page, final OnGiftClickListener listener) {
		super(activity, page, new GiftSelectListener() {
			@Override
			public void onGiftSelected(Gift gift, int position, int giftNumType) {
				if (listener != null) {
					listener.onGiftClick(gift, position, page);
				}
			}
		});
	}

	public View getView() {
		return getRootView();
	}

	public void setBackground(Bitmap bitmap) {
		setBackgroundBitmap(bitmap);
	}

	public void setAllGift(AllGift allGift) {
		showGifts(allGift);
	}

	public void updateFreeGiftNum(FreeGiftNumList list) {
		showFreeGiftNums(list);
	}

	/** Shows the given page of the tab. */
	public void setSelectedPosition(int position) {
		setCurrentPage(position);
	}

	/** Highlights the gift at the given position. */
	public void highlightPosition(int position) {
		selectAdapterPage(position);
	}
}
