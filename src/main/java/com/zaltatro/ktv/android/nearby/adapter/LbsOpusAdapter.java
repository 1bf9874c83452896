/*
 * Fills rows of a nearby list where each LBSOpus item is either a live room (event type 1) or a
 * published opus, and every row shows the singer, an optional place owner, a description line and
 * a formatted distance. The holder handed to renderData supplies the child views, and the avatar
 * is bound through a PlayerAvatarHolder built from the stored fragment.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.PlayerAvatarHolder;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class LbsOpusAdapter extends BaseListAdapter2<LBSOpus> {
	/**
	 * Kept so that each bind can build a PlayerAvatarHolder on this fragment.
	 */
	private KtvBaseFragment fragment;

	/**
	 * 构造方法
	 */
	public LbsOpusAdapter(KtvBaseFragment fragment) {
		// The fragment's activity becomes the adapter context, so the fragment must already be
		// attached here or getActivity returns null.
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	/**
	 * Every id that renderData looks up through holder.getView must be listed here.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.on, R.id.ave, R.id.avg, R.id.avf, R.id.atz,
				R.id.avh, R.id.avi, R.id.vc, R.id.avj, R.id.oq };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.k2, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		LBSOpus item = getItemT(position);
		// A null item returns early, so the row keeps whatever a previous bind put in it.
		if (item == null) {
			return;
		}
		View avatarLayout = holder.getView(R.id.on);
		// A new PlayerAvatarHolder wraps the avatar layout on every bind, so its blur, binding and
		// click callback are applied again each time.
		PlayerAvatarHolder avatarHolder = new PlayerAvatarHolder(fragment,
				avatarLayout);
		avatarHolder.setFromSource("唱附近");
		TextView nickName = (TextView) holder.getView(R.id.atz);
		TextView namePlace = (TextView) holder.getView(R.id.avh);
		TextView desc = (TextView) holder.getView(R.id.avi);
		ImageView icon = (ImageView) holder.getView(R.id.vc);
		SkinSecondaryIconText distance = (SkinSecondaryIconText) holder
				.getView(R.id.avj);
		View len = holder.getView(R.id.oq);
		PlayerBase player = item.getPlayerBase();
		// Without a player, the nickname and avatar are cleared so a recycled row does not show its
		// last player.
		if (player != null) {
			avatarHolder.setBlur(2130838930, true);
			avatarHolder.bind(player, true);
			avatarHolder.setAvatarClickable(new PlayerAvatarHolder.ClickCallback() {

				@Override
				public void onClick2() {
					KtvStatistics.onEvent(mContext, "ktv_click_lbs_people_profile");
				}
			});
			// A sex code of 1 picks one drawable and any other value picks the other; it is drawn
			// at the right end of the nickname.
			int rs = player.getSex() == 1 ? 2130840613
					: 2130840548;
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, rs, 0);
			nickName.setText(player.getNickname());
		} else {
			avatarHolder.setBlur(2130838930, true);
			avatarHolder.bind(null, true);
			nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			nickName.setText("");
		}

		// A null or empty owner hides the line instead of leaving blank text.
		if (!TextUtils.isEmpty(item.getTangOwner())) {
			namePlace.setText(item.getTangOwner());
			namePlace.setVisibility(View.VISIBLE);
		} else {
			namePlace.setVisibility(View.GONE);
		}

		// The icon is hidden first so that a reused row does not keep an earlier badge; the checks
		// below only ever show it.
		icon.setVisibility(View.GONE);
		if (item.getEventType() == 1) {// 直播
			len.setVisibility(View.VISIBLE);
			// 直播
			if (TextUtils.isEmpty(item.getLiveSongName())) {
				desc.setText(item.getRoomName());
			} else {
				desc.setText(item.getRoomName() + "，在唱："
						+ item.getLiveSongName());
			}

			desc.requestLayout();
		} else {
			len.setVisibility(View.GONE);
			// These checks run in order and each later match overwrites the image: a snippet
			// replaces the activity badge, and opus types 3, 10 and 5 replace both. Statuses other
			// than 0 and 1 leave the icon hidden.
			if (item.getActivityStatus() == -1) {
				icon.setVisibility(View.GONE);
			} else if (item.getActivityStatus() == 0
					|| item.getActivityStatus() == 1) {
				icon.setImageResource(R.drawable.y_);
				icon.setVisibility(View.VISIBLE);
			}
			if (item.getIsSnippet() == 1) {
				icon.setImageResource(R.drawable.ye);
				icon.setVisibility(View.VISIBLE);
			}
			if (item.getOpusType() == 3) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.yb);
			} else if (item.getOpusType() == 10) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.yd);
			} else if (item.getOpusType() == 5) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.yc);
			}
			// Non-live rows put the short formatted creation time and the opus name into the
			// R.string.i8 template.
			String time = TimeUtils.formatShortTime(item.getCreateTime());
			desc.setText(mContext.getString(R.string.i8,
					time, item.getOpusName()));
			desc.requestLayout();
		}

		// Distance is set in both branches.
		distance.setText(DistanceUtils.formatDistance(item.getDistance()));
	}
}
