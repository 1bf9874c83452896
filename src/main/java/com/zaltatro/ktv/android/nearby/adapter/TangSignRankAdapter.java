/*
 * Fills rows of a place check-in ranking from TangSignRankEntity items. Each row shows a medal or
 * rank number, a circular avatar, the nickname with a gender icon, a count and a rank-change icon.
 * Tapping a row opens that player's zone when the player id is positive.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.TangSignRankEntity;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;

public class TangSignRankAdapter extends BaseListAdapter2<TangSignRankEntity> {
	private KtvBaseFragment fragment;

	public TangSignRankAdapter(KtvBaseFragment fragment) {
		// The fragment's activity is the adapter context; the fragment itself is kept so Glide
		// loads follow its lifecycle.
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.bk4, R.id.bk5, R.id.bk6, R.id.l5, R.id.bk7,
				R.id.l_ };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.p2, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		final TangSignRankEntity entity = getItemT(position);
		if (entity == null) {
			return;
		}
		TextView rankText = (TextView) holder.getView(R.id.bk4);
		ImageView rankIcon = (ImageView) holder.getView(R.id.bk5);
		ImageViewCompat headImg = (ImageViewCompat) holder.getView(R.id.bk6);
		TextView nickText = (TextView) holder.getView(R.id.l5);
		TextView cycCountText = (TextView) holder.getView(R.id.bk7);
		ImageView rankChangeIcon = (ImageView) holder.getView(R.id.l_);

		int rank = entity.getRank();
		// Ranks 1 to 3 show a medal image and blank text. Any other rank, such as 7, shows "7" and
		// makes the icon INVISIBLE with its image cleared, so a reused row does not keep a medal.
		switch (rank) {
		case 1:
			rankText.setText("");
			rankIcon.setVisibility(View.VISIBLE);
			rankIcon.setImageResource(R.drawable.hi);
			break;
		case 2:
			rankText.setText("");
			rankIcon.setVisibility(View.VISIBLE);
			rankIcon.setImageResource(R.drawable.hk);
			break;
		case 3:
			rankText.setText("");
			rankIcon.setVisibility(View.VISIBLE);
			rankIcon.setImageResource(R.drawable.hl);
			break;

		default:
			rankText.setText(String.valueOf(rank));
			rankIcon.setVisibility(View.INVISIBLE);
			rankIcon.setImageResource(0);
			break;
		}
		// Binding the load to the fragment lets Glide stop it with the fragment's lifecycle. The
		// image is cropped to a circle, with a placeholder until it arrives.
		Glide.with(fragment)
				.load(ImageUrlUtils.getImageUrl(entity.getHeadimg()))
				.placeholder(2130838930)
				.transform(new GlideCircleTransform(mContext))
				.into(headImg);
		// A gender of 1 picks one drawable and any other value the other; it is drawn right of the
		// nickname.
		int rs = entity.getGender() == 1 ? 2130840613
				: 2130840548;
		nickText.setText(entity.getNickname());
		nickText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rs, 0);
		cycCountText.setText(String.valueOf(entity.getCycCount()));
		int rankChange = entity.getRankChange();
		// A change of 0 and a change of -1 each have their own icon. Any other value, such as 1 or
		// 3, gets the third.
		if (rankChange == 0) {
			rankChangeIcon.setImageResource(R.drawable.a81);
		} else if (rankChange == -1) {
			rankChangeIcon.setImageResource(R.drawable.a7x);
		} else {
			rankChangeIcon.setImageResource(R.drawable.a80);
		}

		// The listener is replaced on each bind, so it opens the zone of the entity now shown. Ids
		// of 0 or below do nothing.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int playerId = entity.getPlayerId();
				if (playerId > 0) {
					ZoneNavigator.openZone(playerId);
				}
			}
		});
	}

}
