/*
 * Fills judge list rows with a 1-based rank, nickname and avatar, plus a canvass marker and a
 * vote-weight line when the item calls for them. Compact mode makes rows 70dp high with a 13dp
 * left margin, hides the rank, shows a level image and uses a 50dp avatar instead of 40dp.
 * clickMode, set after construction, decides where taps lead. With zero, a row tap opens the
 * player's zone. With a positive value, a row tap opens the judge course screen and a head tap
 * opens the zone.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 评委列表Adapter
 * 
 * 
 */
public class JudgeListAdapter extends
		BaseListAdapter2<JudgeListInfo.JudgeBase> implements
		View.OnClickListener {

	/**
	 * Passed to each AvatarBinder created during binding.
	 */
	private Fragment fragment;
	private boolean compact = false;
	private int itemHeight;
	private int leftMargin;

	/**
	 * 默认不是紧凑布局
	 * @param fragment
	 * @param context
	 */
	public JudgeListAdapter(Fragment fragment, Context context) {
		this(fragment, context, false);
	}

	public JudgeListAdapter(Fragment fragment, Context context, boolean compact) {
		super(context);
		this.fragment = fragment;
		this.compact = compact;
		// Pixel sizes are computed once here and reused for every compact row.
		itemHeight = DisplayUtils.dpToPx(mContext, 70);
		leftMargin = DisplayUtils.dpToPx(mContext, 13);
	}

	/**
	 * Zero by default. Values 7 and 8 also log their own statistics events when a row opens the
	 * judge course.
	 */
	private int clickMode; // 点击模式， 7：永久榜

	public void setClickMode(int clickMode) {
		this.clickMode = clickMode;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Each id here is looked up once per new row and cached in the ViewHolder; renderData can
		// only get views whose ids appear in this array.
		return new int[] { R.id.a2v, 2131694229, 2131694230,
				R.id.a2x, R.id.a2z, R.id.a30, R.id.a31, R.id.a32, R.id.a2u, R.id.a33, R.id.a2y };
	}

	@Override
	public View getLayout(LayoutInflater inflator, int position) {
		return inflator.inflate(
				R.layout.fa, null);
	}

	@Override
	public void renderData(int position, View contentView, ViewHolder viewHolder) {
		TextView rank = (TextView) viewHolder
				.get(R.id.a2v);
		TextView nameContent = (TextView) viewHolder
				.get(R.id.a2x);
		View invite = viewHolder
				.get(R.id.a2z);
		// Optional parts are hidden first on every bind, because a recycled row keeps the
		// visibility set for the item it showed before.
		invite.setVisibility(View.GONE);
		View judgeCommentBg = viewHolder
				.get(R.id.a30);
		judgeCommentBg.setVisibility(View.GONE);
		TextView judgeComment = (TextView) viewHolder
				.get(R.id.a31);
		TextView score = (TextView) viewHolder.get(R.id.a32);
		View bottomLine = viewHolder.get(R.id.a33);
		View itemLayout = viewHolder
				.get(R.id.a2u);
		
		ImageView imageView = (ImageView) viewHolder
				.get(R.id.a2y);
		imageView.setVisibility(View.GONE);

		// Compact sizing edits the existing layout params in place, and only when the row layout's
		// params are RelativeLayout.LayoutParams.
		if(compact && itemLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
			param.height = itemHeight;
			param.leftMargin = leftMargin;
			rank.setVisibility(View.GONE);
			param = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
			param.leftMargin = leftMargin;
		}
		
		// A null item leaves the optional parts hidden and the texts as last bound.
		JudgeListInfo.JudgeBase judgeBase = getItemT(position);
		if (judgeBase != null) {
			if(compact){
				String judgeLevelImg = judgeBase.getJudgeLevelImg();
				if (!FileSizeFormat.isEmpty(judgeLevelImg)) {
					imageView.setVisibility(View.VISIBLE);
					Glide.with(
							mContext).load(
							ImageUrlUtils.getImageUrl(judgeLevelImg)).into(imageView);
				}
			}
			final PlayerBase playerBase = judgeBase.getPlayerBase();
			if (playerBase != null) {
				// Only the value 1 shows the invite view.
				if(judgeBase.getIsCanvass() == 1){
					invite.setVisibility(View.VISIBLE);
				}
				// The rank is 1-based, so position 0 shows "1".
				rank.setText((position + 1) + "");
				nameContent.setText(playerBase.getNickname());
				AvatarBinder binder = new AvatarBinder(fragment, viewHolder);
				binder.setAvatarSize(DisplayUtils.dipToPx(mContext, compact ? 50 : 40));
				// With clickMode 0 the binder gets (true, false); with any positive mode it gets
				// (false, true).
				binder.bind(playerBase, clickMode > 0 ? false : true, clickMode > 0 ? true : false);
				if(clickMode > 0){
					ImageView headView = (ImageView) viewHolder
							.get(2131694229);
					headView.setOnClickListener(this);
					// The player id is stored as the tag so onClick can read it back, parse it and
					// open the zone.
					headView.setTag(playerBase.getPlayerId());
				}
				
				// Non-compact rows with a positive weight show it with a plus sign. For example,
				// weight 3 shows "+3".
				if (judgeBase.getVoteWeight() > 0 && !compact) {
					judgeCommentBg.setVisibility(View.VISIBLE);
					judgeComment.setText(mContext.getString(
							R.string.lr, judgeBase.getJudgeLevelName()));
					score.setText("+" + judgeBase.getVoteWeight());
				}
				contentView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (playerBase.getPlayerId() > 0) {
									openPlayerProfile(playerBase.getPlayerId());
								}
							}
						});
			}
		}
	}

	/**
	 * 打开歌手个人数据
	 * 
	 * @param userId
	 */
	private void openPlayerProfile(int userId) {
		// Ids below 1 do nothing.
		if (userId >= 1) {
			
			// Modes 7 and 8 log their own events; other modes log nothing here.
			if(clickMode == 7){
				KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_celebrity_lifelong");
			}else if(clickMode == 8){
				KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_celebrity_star");
			}
			
			if (clickMode > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("ktv_judge_player_id", userId);
				FragmentLauncher.startFragment(JudgesCourseFragment.class, bundle);
			} else {
				ZoneNavigator.openZone(userId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == 2131694229) {
			Object object = v.getTag();
			// The tag is turned into text and parsed with 0 as the fallback, so a missing or
			// non-numeric tag gives 0 and nothing opens.
			int uid = StringUtils.parseInt("" + object, 0);
			if (uid > 0) {
				
				//统计判官列表
				KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_head_click");
				
				ZoneNavigator.openZone(uid);
			}
		}
	}
}
