/*
 * Renders each row of a daily MVP ranking list from RespDayMvp items held by BaseListAdapter2.
 * getLayout and getFindViewByIDs supply the row layout and the ids whose views renderData then
 * looks up from the ViewHolder. renderData first resets the visibility of the row's views, then
 * picks a medal icon or a rank number from the list position, and binds the nickname, VIP badge
 * and avatar through helper binders. It also installs a click listener that starts list playback
 * from the tapped row and then notifies recommendListener.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.recommend.fragment.OpusPlayCallback;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

/**
 * 每日MVP榜单列表adapter
 */
public class DayMvpAdapter2 extends
		BaseListAdapter2<RespDayMvp> {
	/**
	 * Stays null unless assigned; while it is null, tapping a row does nothing.
	 */
	private OpusPlayCallback recommendListener = null;
	private AbsFrameworkFragment fragment;

	/**
	 * The fragment's activity becomes the base adapter's context, and the fragment itself is kept
	 * for the user-info and avatar binders.
	 */
	public DayMvpAdapter2(AbsFrameworkFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}

	/**
	 * Every id returned here must exist in ktv_day_mvp_item, because renderData fetches and casts
	 * each of these views.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.id.ktv_mvp_photo_frame, ResourceIds.id.ktv_mvp_rank_icon,
				ResourceIds.id.ktv_mvp_rank_text, ResourceIds.id.ktv_mvp_nickname,
				ResourceIds.id.ktv_mvp_tag_text, ResourceIds.id.ktv_song_name,
				ResourceIds.id.ktv_mvp_info_layout, ResourceIds.id.ktv_divider_first,
				ResourceIds.id.ktv_mvp_label_start, ResourceIds.id.ktv_mvp_label_end,
				ResourceIds.id.ktv_mvp_mode_icon, ResourceIds.id.ktv_mvp_opus_info,
				ResourceIds.id.ktv_mvp_divider_second, ResourceIds.id.ktv_divider_top,
				ResourceIds.id.ktv_mvp_vip_icon, ResourceIds.id.ktv_mvp_new_icon,
				ResourceIds.id.ktv_divider_line };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflated without a parent, so the row takes no layout params from the list.
		return inflater.inflate(ResourceIds.layout.ktv_day_mvp_item, null);
	}

	@Override
	public void renderData(final int position, View contentView,
			ViewHolder holder) {
		RespDayMvp vo = getItemT(position);
		// Rows with no item or no player are left as they are, which can keep content from a
		// recycled view.
		if (vo == null || vo.getPlayerBase() == null)
			return;

		View mDiverLine = holder.getView(ResourceIds.id.ktv_divider_line);
		final String opusName = vo.getKtvOpusName();
		final long opusId = vo.getOpusId();
		final long playerId = vo.getPlayerBase().getPlayerId();
		TextView mNickName = (TextView) holder.getView(ResourceIds.id.ktv_mvp_nickname);
		TextView mRankText = (TextView) holder.getView(ResourceIds.id.ktv_mvp_rank_text);
		ImageView mRankIcon = (ImageView) holder.getView(ResourceIds.id.ktv_mvp_rank_icon);
		TextView mSongNameText = (TextView) holder.getView(ResourceIds.id.ktv_song_name);
		View photoFrame = holder.getView(ResourceIds.id.ktv_mvp_photo_frame);
		ImageView mDivider1 = (ImageView) holder.getView(ResourceIds.id.ktv_divider_first);
		ImageView mDivider2 = (ImageView) holder.getView(ResourceIds.id.ktv_mvp_divider_second);
		ImageView vip = (ImageView) holder.getView(ResourceIds.id.ktv_mvp_vip_icon);
		ImageView xin = (ImageView) holder.getView(ResourceIds.id.ktv_mvp_new_icon);

		PlayerBase pb = vo.getPlayerBase();
		String userName = pb.getNickname();

		// Rows are reused, so the dividers, tag and "new" icon are hidden again on every render
		// rather than only once.
		mDivider1.setVisibility(View.GONE);
		mDivider2.setVisibility(View.GONE);
		mSongNameText.setText(opusName);
		mSongNameText.requestLayout();
		holder.getView(ResourceIds.id.ktv_mvp_tag_text).setVisibility(
				View.GONE);
		xin.setVisibility(View.GONE);

		// The last row hides its bottom divider, so the list does not end with a line.
		if (position == getCount() - 1) {
			mDiverLine.setVisibility(View.GONE);
		} else {
			mDiverLine.setVisibility(View.VISIBLE);
		}
		// 前三名显示图标，其余显示名次数字
		if (position == 0) {
			// Positions 0, 1 and 2 show the first, second and third medal, and the rank text is
			// hidden and cleared.
			int iconRes;
			iconRes = ResourceIds.drawable.ktv_rank_first;
			mRankText.setText("");
			mRankText.setVisibility(View.GONE);
			mRankIcon.setImageResource(iconRes);
			mRankIcon.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			int iconRes = ResourceIds.drawable.ktv_rank_second;
			mRankText.setText("");
			mRankText.setVisibility(View.GONE);
			mRankIcon.setImageResource(iconRes);
			mRankIcon.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			int iconRes = ResourceIds.drawable.ktv_rank_third;
			mRankText.setVisibility(View.GONE);
			mRankIcon.setImageResource(iconRes);
			mRankIcon.setVisibility(View.VISIBLE);
			mRankText.setText("");
		} else {
			// The rank shown is one-based: position 3 displays "4".
			mRankText.setVisibility(View.VISIBLE);
			mRankIcon.setVisibility(View.GONE);
			mRankText.setText(String.valueOf(position+1));
		}

		mNickName.setText(userName);
		mNickName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
		// Fills the nickname view and the VIP icon from the same PlayerBase that supplied the
		// nickname.
		new UserInfoBinder(fragment, mNickName,
				vip).bind(vo.getPlayerBase());
		bindPlayer(photoFrame, pb);
		photoFrame.setVisibility(View.VISIBLE);
		// The final copies are captured by the click listener for this row's item.
		final long opusIdCopy = opusId;
		final long playerIdCopy = playerId;
		final String hashCopy = vo.getOpusHash();

		// The listener is replaced on each render, so a recycled view always acts on its current
		// position.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An opusId of 0 or less makes the tap do nothing.
				if (recommendListener != null && opusIdCopy > 0) {
					// Playback of the whole item list is queued from this position before the
					// callback receives the chosen opus.
					OpusPlaybackHelper.playOpusListFrom((Activity) mContext, getItems(), position);
					recommendListener.onPlayOpus(opusIdCopy,
							opusName, hashCopy, playerIdCopy);
				}

			}
		});
		
	}

	/**
	 * Binds the avatar into the photo frame, passing false for both of AvatarBinder's flags.
	 */
	private void bindPlayer(View playerLayout, PlayerBase borrowPlayer) {
		new AvatarBinder(fragment,
				playerLayout).bind(borrowPlayer, false, false);
	}

}
