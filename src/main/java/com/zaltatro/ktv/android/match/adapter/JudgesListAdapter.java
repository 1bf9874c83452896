/*
 * Fills the rows of a judge list from JudgeListInfo.JudgeBase items. BaseListAdapter2 inflates the
 * row and uses the IDs in getFindViewByIDs to fill a ViewHolder, and renderData reads the views
 * back from that holder. The compact flag is fixed by the constructor; it shortens rows and hides
 * the index and vote parts. judgeType decides where a row tap goes: the judge course page when it
 * is above zero, otherwise the profile. It also decides whether the avatar gets its own tap
 * handler, which always opens the profile.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 评委列表
 */
public class JudgesListAdapter extends BaseListAdapter2<JudgeListInfo.JudgeBase> implements View.OnClickListener{
	
	/**
	 * In compact mode rows are itemHeight tall, the index and vote block are hidden, and avatars
	 * are 50 dip instead of 40.
	 */
	private boolean compact = false;
	private Fragment fragment;
	/**
	 * Values above 0 wire the avatar click and send row taps to JudgesCourseFragment; 7 and 8 also
	 * log a statistics event.
	 */
	private int judgeType;
	private int itemHeight;
	private int leftMargin;
	
	public JudgesListAdapter(Fragment fragment, Context context, boolean compact) {
		super(context);
		this.fragment = fragment;
		this.compact = compact;
		// Converted to pixels once here, because renderData applies them to every compact row.
		itemHeight = DimenUtils.dpToPx(mContext, 70f);
		leftMargin = DimenUtils.dpToPx(mContext, 13f);
	}
	
	public void setJudgeType(int judgeType) {
		this.judgeType = judgeType;
	}

	public JudgesListAdapter(Fragment fragment,Context context) {
		this(fragment, context, false);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{
				R.id.bpc_list_item_judge_tv_index,
				R.id.bpc_list_item_judge_iv_avatar,
				R.id.bpc_list_item_judge_iv_award,
				R.id.bpc_list_item_judge_tv_name,
				R.id.bpc_list_item_judge_canvass_flag,
				R.id.bpc_list_item_judge_layout_vote,
				R.id.bpc_list_item_judge_tv_bcounts,
				R.id.bpc_list_item_judge_tv_votes,
				R.id.bpc_list_item_judge_layout,
				R.id.bpc_list_item_divider,
				R.id.bpc_list_item_judge_fadai_iv,
				R.id.vip_level_iv,
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.kg_bpc_list_item_judges, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		TextView tvIndex = holder.getView(R.id.bpc_list_item_judge_tv_index);
		TextView tvName = holder.getView(R.id.bpc_list_item_judge_tv_name);
		View canvassFlag = holder.getView(R.id.bpc_list_item_judge_canvass_flag);
		// Rows are recycled, so the canvass flag, vote block and fadai icon are reset to GONE
		// first and made visible again only when this item needs them.
		canvassFlag.setVisibility(View.GONE);
		View layoutPiao = holder.getView(R.id.bpc_list_item_judge_layout_vote);
		layoutPiao.setVisibility(View.GONE);
		TextView tvPiaoCount = holder.getView(R.id.bpc_list_item_judge_tv_bcounts);
		TextView tvPiaoNum = holder.getView(R.id.bpc_list_item_judge_tv_votes);
		View layout = holder.getView(R.id.bpc_list_item_judge_layout);
		View divider = holder.getView(R.id.bpc_list_item_divider);
		ImageView fadai = holder.getView(R.id.bpc_list_item_judge_fadai_iv);
		ImageView vipImage = holder.getView(R.id.vip_level_iv);
		fadai.setVisibility(View.GONE);
		// Only a RelativeLayout parent gets the new height and margin, and the index is hidden
		// only in that case. The params are changed in place, which is harmless because compact
		// never changes.
		if(compact) {
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			if(layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)layoutParams;
				rlParams.height = itemHeight;
				rlParams.leftMargin = leftMargin;
				tvIndex.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams)divider.getLayoutParams()).leftMargin = leftMargin;
			}
		} 
		// These returns run after the resets, so a row without an item or player keeps only the
		// hidden state set above.
		JudgeListInfo.JudgeBase dto = getItemT(position);
		if (dto == null)
			return;
		final PlayerBase pb = dto.getPlayerBase();
		if (pb == null)
			return;
		//可拉票，添加拉票标记
		if (dto.getIsCanvass() == 1) {
			canvassFlag.setVisibility(View.VISIBLE);
		}
		
		// Shows a 1-based rank: position 0 displays "1".
		tvIndex.setText(position + 1 + "");
		tvName.setText(pb.getNickname());
		//加载头像
		AvatarBinder avatarBinder = new AvatarBinder(fragment, holder);
		avatarBinder.setSize(DimenUtils.dip2px(mContext, !compact ? 40 : 50));
		// The second flag is true only when judgeType is 0 or below, which is exactly when no
		// avatar listener is attached below.
		avatarBinder.bind(pb, judgeType <= 0, false);
		if(judgeType > 0) {
			ImageView aImageView = (ImageView) holder.getView(R.id.bpc_list_item_judge_iv_avatar);
			aImageView.setOnClickListener(this);
			// The tag stores the player ID so the shared onClick can read it back without the
			// item.
			aImageView.setTag(pb.getPlayerId());
		}
		
		// A vote weight of 3 on a non-compact row shows "+3" next to the judge level name.
		if (dto.getVoteWeight() > 0 && !compact) { 
			layoutPiao.setVisibility(View.VISIBLE);
			tvPiaoCount.setText(mContext.getString(R.string.bpc_match_judge_item_vote_credit_tag, dto.getJudgeLevelName()));
			tvPiaoNum.setText("+" + dto.getVoteWeight());
		}
		tvName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
		tvName.requestLayout();
		
		new UserInfoBinder(fragment, tvName, vipImage).bind(pb);
		
		// The listener captures this row's PlayerBase, so a recycled view gets a new listener on
		// each bind.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pb.getPlayerId() > 0) {
					openPlayer(pb.getPlayerId());
				}
			}
		});
	}
	/**
	 * IDs below 1 do nothing; the caller also checks for an ID above 0.
	 */
	private void openPlayer(long playerId) {
		if(playerId < 1) {
			return;
		}
		// The event is logged before navigating, and only for judge types 7 and 8.
		if(judgeType == 7) {
			KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_celebrity_lifelong");
		} else if(judgeType == 8) {
			KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_celebrity_star");
		}
		
		if(judgeType > 0) {
			Bundle data = new Bundle();
			data.putLong("ktv_judge_player_id", playerId);
			FragmentLauncher.startFragment(JudgesCourseFragment.class, data);
		} else {
			ProfileNavigator.openProfile(playerId);
		}
	}
	/**
	 * Handles avatar taps only. The tag is turned into text and parsed with 0 as the fallback, so
	 * an avatar with no usable ID does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bpc_list_item_judge_iv_avatar) {
			int playerId = StringUtils.parseInt("" + v.getTag(), 0);
			if(playerId > 0) {
				KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_head_click");
				ProfileNavigator.openProfile(playerId);
			}
		}
	}

	
	
}
