/*
 * Binds one row of a rank list: the rank as a number or, for places one to three, as an image; a
 * circular avatar; the nickname with a gender drawable; the cycle count as score; a rank-change
 * icon; and a click that opens the player's user center. getFindViewByIDs names the views that
 * renderData later fetches through the ViewHolder, and getLayout supplies the row view.
 */
package com.zaltatro.ktv.android.nearby.adapter2;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.TangSignRankEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.android.common.utils.CenterEntryLauncher;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class TangSignRankAdapter extends BaseListAdapter<TangSignRankEntity>
{
	/**
	 * Host fragment, used as the Glide request owner and as the AvatarBinder host.
	 */
	private KtvBaseFragment fragment;

	public TangSignRankAdapter(KtvBaseFragment ktvBaseFragment)
	{
		super(ktvBaseFragment.getActivity());
		this.fragment = ktvBaseFragment;
	}

	@Override
	public int[] getFindViewByIDs(int position)
	{
		// Matches the ids fetched in renderData; a view looked up there should also be listed
		// here.
		return new int[] { R.id.rank, R.id.rank_img, R.id.icon, R.id.name,
				R.id.score, R.id.status, R.id.ktvuserinfo_mv_icon };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position)
	{
		// Inflated with a null parent, so the root's layout_ attributes are not resolved against
		// the list.
		return inflater.inflate(R.layout.ua, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder viewHolder)
	{
		final TangSignRankEntity entity = getItemT(position);

		// A null entity skips binding, so a reused row keeps whatever it showed before.
		if (entity != null)
		{
			TextView rank = (TextView) viewHolder.findView(R.id.rank);
			ImageView rankImg = (ImageView) viewHolder.findView(R.id.rank_img);
			ImageViewCompat imageView = (ImageViewCompat) viewHolder
					.findView(R.id.icon);
			TextView name = (TextView) viewHolder.findView(R.id.name);
			TextView score = (TextView) viewHolder.findView(R.id.score);
			ImageView status = (ImageView) viewHolder.findView(R.id.status);
			ImageView sexLevel = (ImageView) viewHolder
					.findView(R.id.ktvuserinfo_mv_icon);

			int rankInt = entity.getRank();
			// Ranks 1 to 3 clear the text and show an image; any other value, including 0 or a
			// negative one, is printed, e.g. rank 7 shows "7" with the image hidden.
			switch (rankInt)
			{
			case 1:
				rank.setText("");
				rankImg.setVisibility(View.VISIBLE);
				rankImg.setImageResource(R.drawable.ji);
				break;
			case 2:
				rank.setText("");
				rankImg.setVisibility(View.VISIBLE);
				rankImg.setImageResource(R.drawable.jj);
				break;
			case 3:
				rank.setText("");
				rankImg.setVisibility(View.VISIBLE);
				rankImg.setImageResource(R.drawable.jk);
				break;
			default:
				rank.setText(String.valueOf(rankInt));
				rankImg.setVisibility(View.INVISIBLE);
				// Clearing the image stops a reused row from keeping a top-three picture;
				// INVISIBLE still keeps the view's layout space.
				rankImg.setImageResource(0);
				break;
			}

			Glide.with(fragment)
					.load(ImageUrlUtils.toAvatarUrl(entity.getHeadimg()))
					.placeholder(2130839489)
					.transform(new CircleCropTransformation(this.mContext)).into(imageView);

			// Gender 1 selects one drawable id, and any other value selects the other.
			int sexLevelInt = entity.getGender() == 1 ? 2130841582
					: 2130841507;

			name.setText(entity.getNickname());
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexLevelInt, 0);
			name.setTextColor(SkinManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));

			// AvatarBinder takes a PlayerBase, so one is built from the entity's id and membership
			// fields.
			PlayerBase playerBase = new PlayerBase();
			playerBase.setPlayerId(entity.getPlayerId());
			playerBase.setVipType(entity.getVipType());
			playerBase.setYearType(entity.getYearType());
			playerBase.setMusicpackType(entity.getMusicpackType());

			new AvatarBinder(fragment, name, sexLevel).bind(playerBase);

			score.setText(String.valueOf(entity.getCycCount()));

			int rankStatus = entity.getRankChange();

			// Values 0, -1, 1 and 2 each pick an icon; any other value leaves the previous image,
			// which in a reused row belongs to another entry.
			if (rankStatus == 0)
			{
				status.setImageResource(R.drawable.od);
			} else if (rankStatus == -1)
			{
				status.setImageResource(R.drawable.oa);
			} else if (rankStatus == 1)
			{
				status.setImageResource(R.drawable.oc);
			} else if (rankStatus == 2)
			{
				status.setImageResource(R.drawable.ob);
			}

			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Tracking errors are swallowed so the click still navigates.
					try
					{
						DataCollector.getInstance().trackClick(v);
					} catch (Throwable ignored)
					{
					}
					int playerId = entity.getPlayerId();

					// Ids of zero or below do nothing.
					if (playerId > 0)
					{
						CenterEntryLauncher.openUserCenter(playerId);
					}

				}
			});

		}
	}
}
