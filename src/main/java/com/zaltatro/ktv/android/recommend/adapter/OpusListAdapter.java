/*
 * Lists works with two row layouts: position 0 uses a featured layout with a round yellow
 * background and a large avatar, and every other position uses the standard row. addData merges
 * new works into the list and skips any whose opus id is already there. getLayout picks the layout
 * for each view type, getFindViewByIDs lists the ids that ViewHolder lookups use, and renderData
 * fills a row with names, a chorus or gift caption, hot count, index, avatars and a badge from
 * bindOpusStatus. A tap starts playback from the tapped position and reports the work to one
 * listener, which each of the three listener setters replaces.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.recommend.fragment.OnCityPickedListener;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpusListAdapter extends BaseListAdapter2<LBSOpus> {
	private boolean showHeader = true;
	private boolean showRankIcons = false;
	private Fragment fragment;
	private OnCityPickedListener listener = null;
	/**
	 * Hot counts are updated only when this is 1 or 4; for other values the hot count view is left
	 * as the layout or a recycled row had it.
	 */
	private int displayType = 1;
	private GradientDrawable hotBackground;
	
	public OpusListAdapter(Fragment fragment, int displayType) {
		super(fragment.getActivity());
		this.fragment = fragment;
		this.displayType = displayType;

		// One drawable is shared by all featured rows: a yellow 79dp square whose corner radius is
		// half its side, which draws a circle.
		hotBackground = new GradientDrawable();
		hotBackground.setColor(Color.parseColor("#ffcc00"));
		hotBackground.setSize(NetworkUtils2.dp2px(mContext, 79), NetworkUtils2.dp2px(mContext, 79));
		hotBackground.setCornerRadius(NetworkUtils2.dp2px(mContext, 79) / 2);
		
	}

	public void setListener(OnCityPickedListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: the list holds ids 1 and 2 and items holds 2, 3 and null; afterwards the list is 1,
	 * 2, 3, with null skipped and 2 not added again.
	 */
	@Override
	public void addData(List<LBSOpus> items) {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}
		if (CollectionUtils.isEmpty(mList)) {
			// When the list is empty it becomes a new list, which the loop below fills with the
			// non-null items.
			mList = new ArrayList<LBSOpus>();
		}

		// Indexes the ids already in the list so each new item is checked in constant time instead
		// of scanning the list.
		Map<Long, LBSOpus> map = new HashMap<Long, LBSOpus>();

		for (int i = 0, size = mList.size(); i < size; i++) {
			LBSOpus u = mList.get(i);
			map.put(u.getOpusId(), u);
		}

		for (int i = 0, size = items.size(); i < size; i++) {
			LBSOpus u = items.get(i);
			if (u != null) {
				if (!map.containsKey(u.getOpusId())) {
					mList.add(u);
				}
			}
		}

		map.clear();

		notifyDataSetChanged();
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// One array serves both view types, so it holds the ids of the featured layout and of the
		// standard row; renderData looks views up only by ids in this array.
		return new int[] { R.id.aa7, R.id.aah, R.id.aai, R.id.aan, R.id.aao,
				2131694254, R.id.aam, R.id.aaa, R.id.aap, R.id.aaj, R.id.rr,
				R.id.aa4, R.id.aa3, R.id.aa_, R.id.aa6, R.id.aak, R.id.aal,
				R.id.aat, 2131694312,R.id.aas};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Only position 0 is view type 0, matching getItemViewType, so only the first row gets the
		// featured layout.
		if (getItemViewType(position) == 0) {
			return inflater.inflate(R.layout.gd, null);
		}
		
		return inflater.inflate(R.layout.gc, null);
	}

	@Override
	public void renderData(final int position, View convertView, ViewHolder holder) {
		final LBSOpus item = getItemT(position);
		// Items without a player base leave the view as it was, but drop its click listener.
		if (item == null || item.getPlayerBase() == null) {
			convertView.setOnClickListener(null);
			return;
		}
		// 作品名称
		final String opusName = item.getOpusName();
		// 作品id
		final long opusId = item.getOpusId();
		// 用户ID
		final int playerId = item.getPlayerBase().getPlayerId();
		
		// Positions above 0 use the standard row layout; position 0 is handled in the else branch
		// with its own view ids.
		if (position > 0) {
			SkinSecondaryIconText hotCountView = (SkinSecondaryIconText) holder.getView(R.id.aaa);
			TextView nicknameView = (TextView) holder.getView(R.id.aan);
			TextView indexView = (TextView) holder.getView(R.id.aai);
			ImageView indexIconView = (ImageView) holder.getView(R.id.aah);
			
			TextView nameView = (TextView) holder.getView(2131694254);
			View headView = holder.getView(R.id.aa7);
			TextView desView = (TextView) holder.getView(R.id.aap);
			ImageView statusImageView = (ImageView) holder.getView(R.id.rr);
			ImageView scoreImageView = (ImageView) holder.getView(R.id.aal);
			
			View twoAvatarLayout = holder.getView(R.id.aaj);
			// Standard rows show the two-avatar layout with no background; only the featured row
			// puts the yellow circle behind it.
			twoAvatarLayout.setBackgroundDrawable(null);
			View leftAvatarLayout = holder.getView(R.id.aa4);
			View rightAvatarLayout = holder.getView(R.id.aa3);

			PlayerBase singerPlayer = item.getPlayerBase();
			// 歌手名称
			String singerName = singerPlayer.getNickname();
			String chorusName = "+  " + singerName;
			if (singerPlayer.getSex() == 1) {
				chorusName = "+  " + singerName + "";
			}
			// The nickname field switches to the chorus partner when there is one, while the
			// caption keeps the first singer. Example: singer A with partner B shows nickname B
			// and caption "+  A".
			if (item.getChorusPlayer() != null) {
				// 合唱歌手名称
				PlayerBase chorusPlayer = item.getChorusPlayer();
				singerName = chorusPlayer.getNickname();
			}
			
			PlayerBase inviterPlayer = item.getInviterPlayer();
			// Counts as a gift only when an inviter is present with an id above 0.
			boolean isInvited = inviterPlayer != null && inviterPlayer.getPlayerId() > 0;
			bindOpusStatus(item, isInvited, scoreImageView, statusImageView);
			
			// 作品名称
			nameView.setText(opusName);
			nameView.requestLayout();
			TextView iv_chorus_sing = (TextView) holder.getView(R.id.aao);
			// The caption starts hidden and is shown for a chorus work (type 3) with a partner, or
			// otherwise for a gift; here chorus wins over gift because of the else-if.
			iv_chorus_sing.setVisibility(View.GONE);
			// 合唱状态
			if (item.getOpusType() == 3) {
				if(item.getChorusPlayer() != null){
					iv_chorus_sing.setText(chorusName);
					iv_chorus_sing.setVisibility(View.VISIBLE);
				}
			}else if(isInvited){
				iv_chorus_sing.setText("送给 " + inviterPlayer.getNickname());
				iv_chorus_sing.setVisibility(View.VISIBLE);
			}

			if (displayType == 1 || displayType == 4) {
				if (item.getHotNum() > 0) {
					hotCountView.setVisibility(View.VISIBLE);
					hotCountView.setText(String.valueOf(item.getHotNum()));
					hotCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a18, 0, 0, 0);
					hotCountView.updateSkin();
				} else {
					hotCountView.setVisibility(View.GONE);
				}
			}

			// With rank icons on, positions 1 and 2 show an image instead of a number and the rest
			// show position + 1, e.g. position 5 shows "6". Position 0 never reaches this branch.
			if (showRankIcons) {
				if (position == 1) {
					indexView.setText("");
					indexView.setVisibility(View.GONE);
					indexIconView.setImageResource(R.drawable.hk);
					indexIconView.setVisibility(View.VISIBLE);
				} else if (position == 2) {
					indexView.setVisibility(View.GONE);
					indexIconView.setImageResource(R.drawable.hl);
					indexIconView.setVisibility(View.VISIBLE);
					indexView.setText("");
				} else {
					indexView.setVisibility(View.VISIBLE);
					indexIconView.setVisibility(View.GONE);
					indexView.setText(String.valueOf(position + 1));
				}
			} else {
				indexView.setText(String.valueOf(position + 1));
				indexIconView.setVisibility(View.GONE);
				indexView.setVisibility(View.VISIBLE);
			}

			nicknameView.setText(singerName);
			
			singerPlayer.getHeadImg();
			// 头像
			if (item.getOpusType() == 3 && item.getChorusPlayer() != null) {
				if (item.getChorusPlayer() != null) {
					bindPlayerAvatar(leftAvatarLayout, singerPlayer);
					bindPlayerAvatar(rightAvatarLayout, item.getChorusPlayer());
					
					headView.setVisibility(View.GONE);
					twoAvatarLayout.setVisibility(View.VISIBLE);
				}
			} else {
				bindPlayerAvatar(headView, singerPlayer);
				headView.setVisibility(View.VISIBLE);
				twoAvatarLayout.setVisibility(View.GONE);
			}
			
			desView.setText(item.getOpusDesc().trim());
			
		} else {
			ImageView statusImageView = (ImageView) holder.getView(R.id.rr);
			ImageView scoreImageView = (ImageView) holder.getView(R.id.aal);
			TextView nameView = (TextView) holder.getView(R.id.aat);
			TextView nicknameView = (TextView) holder.getView(2131694312);
			SkinSecondaryIconText hotCountView = (SkinSecondaryIconText) holder.getView(R.id.aaa);
			View headView = holder.getView(R.id.aas);
			
			View twoAvatarLayout = holder.getView(R.id.aaj);
			
			twoAvatarLayout.setBackgroundDrawable(hotBackground);
			View leftAvatarLayout = holder.getView(R.id.aa4);
			View rightAvatarLayout = holder.getView(R.id.aa3);

			TextView iv_chorus_sing = (TextView) holder.getView(R.id.aao);

			String singerName = item.getPlayerBase().getNickname();
			String chorusName = "+  " + singerName;
			if (item.getPlayerBase().getSex() == 1) {
				chorusName = "+  " + singerName + "";
			}
			if (item.getChorusPlayer() != null) {
				PlayerBase chorusPlayer = item.getChorusPlayer();
				singerName = chorusPlayer.getNickname();
			}

			iv_chorus_sing.setVisibility(View.GONE);
			if (item.getOpusType() == 3) {
				if(item.getChorusPlayer() != null){
					iv_chorus_sing.setText(chorusName);
					iv_chorus_sing.setVisibility(View.VISIBLE);

				}
			}
			
			PlayerBase inviterPlayer = item.getInviterPlayer();
			boolean isInvited = inviterPlayer != null && inviterPlayer.getPlayerId() > 0;
			// This runs after the chorus caption is set, so on the featured row a gift caption
			// replaces a chorus caption.
			if(isInvited){
				iv_chorus_sing.setText("送给 " + inviterPlayer.getNickname());
				iv_chorus_sing.setVisibility(View.VISIBLE);
			}
			
			bindOpusStatus(item, isInvited, scoreImageView, statusImageView);

			if (item.getOpusType() == 3) {
				if (item.getChorusPlayer() != null) {
					headView.setVisibility(View.GONE);
					twoAvatarLayout.setVisibility(View.VISIBLE);
					bindPlayerAvatar(leftAvatarLayout, item.getPlayerBase());
					bindPlayerAvatar(rightAvatarLayout, item.getChorusPlayer());

				}
			} else {
				// The single avatar is drawn at 79dp in the large style, the same size as the
				// yellow circle.
				AvatarBinder avatarBinder = new AvatarBinder(fragment, headView);
				avatarBinder.setSize(NetworkUtils2.dp2px(mContext, 79));
				avatarBinder.applyLargeStyle();
				avatarBinder.bind(item.getPlayerBase(), false);
				headView.setVisibility(View.VISIBLE);
				twoAvatarLayout.setVisibility(View.GONE);
			}

			if (displayType == 1 || displayType == 4) {
				if (item.getHotNum() > 0) {
					hotCountView.setVisibility(View.VISIBLE);
					hotCountView.setText(String.valueOf(item.getHotNum()));
					hotCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a18, 0, 0, 0);
					hotCountView.updateSkin();
				} else {
					hotCountView.setVisibility(View.GONE);
				}
			}

			nameView.setText(opusName);

			nicknameView.setText(singerName);
		}

		final String opusHash = item.getOpusHash();
		// Tapping does nothing unless a listener is set and the opus id is above 0. Otherwise it
		// starts playback of the whole list from this position, logs an event for chorus works and
		// then reports the work to the listener. The cast relies on mContext being an Activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && opusId > 0) {
					OpusPlayHelper.playFrom((Activity) mContext, getItems(), position);
					if (item.getOpusType() == 3) {
						KtvStatistics.onEvent(mContext, "ktv_click_chorus_avplay", "7");
					}
					listener.onCityPicked(opusId, opusName, opusHash, playerId);
				}
			}
		});
	}
	
	/**
	 * 显示审核不通过，或者正在审核的状态
	 */
	private void bindOpusStatus(LBSOpus item, boolean isInvited, ImageView scoreImageView,
			ImageView statusImageView){
		
		// Java evaluates arguments left to right, so decryptAverageScore fills score[0] before
		// score[0] is read as the second argument. The score badge shows only when the level is
		// SSS.
		if (!TextUtils.isEmpty(item.getScore())) {
			String[] score = new String[1];
			SongScoreHelper.ScoreLevel level = SongScoreHelper.getScoreLevelEnum(
					SongScoreHelper.decryptAverageScore(item.getScore(), score)[0], score[0]);
			if (level == SongScoreHelper.ScoreLevel.SSS) {
				scoreImageView.setVisibility(View.VISIBLE);
			} else {
				scoreImageView.setVisibility(View.GONE);
			}
		} else {
			scoreImageView.setVisibility(View.GONE);
		}

		// Later checks overwrite earlier ones, so the badge priority is gift, then type 3 or 10,
		// then snippet, then review status 0 or 1. Example: a chorus snippet that is also a gift
		// shows the gift icon.
		statusImageView.setVisibility(View.GONE);
		if (item.getActivityStatus() == -1) {
			// 审核失败
			statusImageView.setVisibility(View.GONE);
		} else if (item.getActivityStatus() == 0 || item.getActivityStatus() == 1) {
			// 正在审核
			statusImageView.setImageResource(R.drawable.y_);
			statusImageView.setVisibility(View.VISIBLE);
		}

		if (item.getIsSnippet() == 1) {
			// 声音碎片
			statusImageView.setImageResource(R.drawable.ye);
			statusImageView.setVisibility(View.VISIBLE);
		}
		
		if (item.getOpusType() == 3) {
			// 合唱状态
			statusImageView.setVisibility(View.VISIBLE);
			statusImageView.setImageResource(R.drawable.yb);
		} else if(item.getOpusType() == 10){
			statusImageView.setImageResource(R.drawable.yd);
			statusImageView.setVisibility(View.VISIBLE);
		}
		
		if(isInvited){
			statusImageView.setVisibility(View.VISIBLE);
			statusImageView.setImageResource(R.drawable.yc);
		}
	}

	/**
	 * Same as setShowRankIcons.
	 */
	public void setShowRank(boolean showRank) {
		setShowRankIcons(showRank);
	}

	/** The listener of the same-city pages: told which work was tapped. */
	public void setOnOpusClickListener(final com.zaltatro.ktv.android.recommend.fragment.OnOpusClickListener l) {
		// Wraps the callback in the single listener field; passing null clears it, and whichever
		// of the three setters ran last decides who is told about taps.
		this.listener = l == null ? null : new OnCityPickedListener() {
			@Override
			public void onCityPicked(long opusId, String opusName, String opusHash, int ownerId) {
				l.onOpusClick(opusId, opusName, opusHash, ownerId);
			}
		};
	}

	/** The listener of the location-based pages: told which work was tapped. */
	public void setOpusClickCallback(final com.zaltatro.ktv.android.recommend.fragment.OpusClickCallback callback) {
		this.listener = callback == null ? null : new OnCityPickedListener() {
			@Override
			public void onCityPicked(long opusId, String opusName, String opusHash, int ownerId) {
				callback.onOpusClick(opusId, opusName, opusHash, ownerId);
			}
		};
	}

	/**
	 * Only stored and read back through isLbsMode; nothing in this adapter changes its rendering
	 * by it.
	 */
	private boolean lbsMode;

	/** The list is ordered by distance from the user (the location-based pages). */
	public void setLbsMode(boolean lbsMode) {
		this.lbsMode = lbsMode;
	}

	public boolean isLbsMode() {
		return lbsMode;
	}

	public void setShowRankIcons(boolean showRankIcons) {
		this.showRankIcons = showRankIcons;
	}

	/**
	 * Binds with the binder's default size; only the featured single avatar sets its own size and
	 * style.
	 */
	private void bindPlayerAvatar(View view, PlayerBase player){
		new AvatarBinder(fragment, view).bind(player, false);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Two view types, in step with getViewTypeCount, so recycled rows are never reused across
		// the two layouts.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
