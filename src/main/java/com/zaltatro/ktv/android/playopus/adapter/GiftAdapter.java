/*
 * Fills a list of gifts a player received, each cell with the gift image, name and count, and
 * hides one view in every third cell. Images load through Glide bound to the fragment so requests
 * follow its lifecycle.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.gift.PlayerSendGift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class GiftAdapter extends BaseListAdapter2<PlayerSendGift> {
	private Fragment fragment;
	/**
	 * The fragment must already be attached, since its activity is used as the adapter context.
	 */
	public GiftAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;

	}

	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		return new int[] { R.id.az0, R.id.ado,
				R.id.awj };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int groupPosition) {
		return inflater.inflate(R.layout.ko, null);
	}

	@Override
	public void renderData(final int groupPosition, final View view, ViewHolder mmHolder) {

		ImageView img = (ImageView) mmHolder.getView(R.id.az0);
		TextView name = (TextView) mmHolder.getView(R.id.ado);
		TextView count = (TextView) mmHolder.getView(R.id.awj);

		// Positions 2, 5, 8 and so on hide the az2 view: position 5 gives (5+1)%3 == 0. Both
		// branches set visibility because views are reused.
		if((groupPosition+1)%3==0){
			view.findViewById(R.id.az2).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.az2).setVisibility(View.VISIBLE);
		}
		PlayerSendGift data = getItemT(groupPosition);
		Glide.with(fragment).load(ImageUrlUtils.buildUrl(data.getImg())).placeholder(R.drawable.nz).into(img);
		name.setText(data.getName());
		// The count is shown as the number followed by the 个 suffix, e.g. 3 becomes "3个".
		count.setText(data.getNum() + "个");
	}
}
