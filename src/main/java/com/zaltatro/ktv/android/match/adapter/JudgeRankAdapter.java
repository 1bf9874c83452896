/*
 * Fills a judge ranking list with two row types. Position 0 uses a larger top layout, and every
 * later position uses a rank row. Both rows show a nickname, an avatar, a two-part growth label
 * and an optional level image. All taps go through the single onClick. The more button and the
 * votes label open the judge course screen for the tagged rank item, and the head view opens the
 * player's zone. Views carry their data in tags set during binding, and the shared label, color
 * and size lists are refilled on every bind.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.JudgeDayRank;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

/**
 * 评委排行榜
 * 
 */
public class JudgeRankAdapter extends
		BaseListAdapter2<JudgeDayRank> implements View.OnClickListener {

	/**
	 * avatarSize is 45dp for rank rows. topMargin (5dp) is used only when a small screen shifts
	 * the level image.
	 */
	public JudgeRankAdapter(Context context, KtvBaseFragment fragment) {
		super(context);
		this.fragment = fragment;
		avatarSize = DisplayUtils.dipToPx(mContext, 45);
		topMargin = NetworkUtils2.dipToPx(mContext, 5);
	}

	public void setRankType(int rankType) {
		this.rankType = rankType;
	}

	private int rankType = 0; // 排行类型

	private KtvBaseFragment fragment;
	private int avatarSize, topMargin;

	/**
	 * The id set depends on the row type because the two layouts differ; type 1, every position
	 * after the first, uses the shorter list.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		return getItemViewType(position) == 1 ? new int[] { 2131694229, 2131694230,
				R.id.a5k, R.id.a5l, R.id.a5p, R.id.a5o, R.id.a5i, R.id.a2y }
				: new int[] { 2131694229, 2131694230, R.id.a5k, 2131694312,
						R.id.asf, R.id.ash, R.id.asj, R.id.ask, R.id.a5o,
						R.id.as_, R.id.aaq, R.id.a2y };
	}

	@Override
	public View getLayout(LayoutInflater inflator, int position) {
		// Type 0, which is position 0 only, inflates the top layout; all other positions share the
		// rank layout.
		return getItemViewType(position) == 0 ? inflator.inflate(
				R.layout.jh, null) : inflator.inflate(
				R.layout.fm, null);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first row differs. Two view types are reported below, so recycled views never
		// mix the two layouts.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public void renderData(int position, View contentView, ViewHolder viewHolder) {
		JudgeDayRank rank = getItemT(position);
		// A null item or player is skipped, and the row keeps what it showed last.
		if (rank != null) {
			PlayerBase playerBase = rank.getPlayerBase();
			if (playerBase != null) {
				if (getItemViewType(position) == 1) {
					bindRankRow(position, viewHolder, rank, playerBase);
				} else {
					bindTopRow(position, viewHolder, rank, playerBase);
				}
			}
		}
	}

	private void bindTopRow(int position, ViewHolder viewHolder,
			JudgeDayRank rank, PlayerBase playerBase) {
		TextView nicknameTxt = (TextView) viewHolder.get(2131694312);
		TextView content = (TextView) viewHolder
				.get(R.id.ask);
		TextView votes = (TextView) viewHolder.get(R.id.a5o);
		View votesLayout = viewHolder
				.get(R.id.asf);
		View commentsLayout = viewHolder
				.get(R.id.ash);
		View imgLayout = viewHolder
				.get(R.id.asj);
		TextView rankView = (TextView) viewHolder
				.get(R.id.as_);
		View moreBtn = viewHolder.get(R.id.aaq);
		View iconView = viewHolder.get(2131694229);
		// Tags tie views to data for onClick. The head and votes views hold the rank item. The
		// more button holds the holder, so its votes view can be reached.
		iconView.setTag(rank);
		moreBtn.setTag(viewHolder);
		moreBtn.setOnClickListener(this);
		votes.setTag(rank);
		// These null checks let the top layout lack any of these views.
		if (rankView != null) {
			rankView.setVisibility(View.GONE);
		}
		if (votesLayout != null) {
			votesLayout.setVisibility(View.GONE);
		}
		if (commentsLayout != null) {
			commentsLayout.setVisibility(View.GONE);
		}
		if (imgLayout != null) {
			imgLayout.setVisibility(View.VISIBLE);
		}
		content.setVisibility(View.GONE);
		
		// These lists are fields shared by both bind methods, so they are cleared before each row;
		// otherwise labels from earlier rows would pile up.
		labels.clear();
		colors.clear();
		sizes.clear();
		
		labels.add("" + mContext.getString(R.string.lh));
		// The label is a pair: a fixed title in the skin's normal text color at size 10, then the
		// growth number in a fixed highlight color at size 21. For example, growth 12 shows the
		// title followed by "12".
		labels.add(rank.getGrowth()+"");
		
		int normalTextColor = SkinManager.getInstance().getColor(SkinColorKeys.NORMAL_TEXT);
		int heightLightTextColor = Color.parseColor("#ff9600");;
		
		colors.add(normalTextColor);
		colors.add(heightLightTextColor);
		
		sizes.add(10f);//标题文本大小
		sizes.add(21f);//内容文本大小
		
		RelativeLayout.LayoutParams votesThumbParams = null;
		// The votes view's right margin is zeroed only in the top row, and only when its params
		// are RelativeLayout ones.
		if (votes.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			votesThumbParams = (RelativeLayout.LayoutParams) votes.getLayoutParams();
			votesThumbParams.rightMargin = 0;
		}
		ClickFilter.setStyledText(mContext, votes, labels, colors, sizes, true, null);
		
		votes.setOnClickListener(this);
		nicknameTxt.setText(playerBase.getNickname());

		AvatarBinder binder = new AvatarBinder(fragment, viewHolder);
		binder.setAvatarSize(DisplayUtils.dipToPx(mContext, 79));
		// The top row uses a 79dp avatar with the large style, unlike the 45dp avatar of rank
		// rows.
		binder.applyLargeStyle();
		binder.setDefaultImage(2130838930, true);
		binder.bind(playerBase, false, true);
		binder.setShowExtra(false);
		
		TextView tvJudgeContent = (TextView) viewHolder
				.get(R.id.nd);
		MatchUtils.setRankBadge(mContext, tvJudgeContent, position);
		iconView.setClickable(true);
		iconView.setOnClickListener(this);
		ImageView imageView = (ImageView) viewHolder
				.get(R.id.a2y);
		String judgeLevelImg = rank.getJudgeLevelImg();
		// The level image is hidden first and shown only for a non-empty path, so a recycled row
		// never keeps an old image visible.
		imageView.setVisibility(View.GONE);
		if (!FileSizeFormat.isEmpty(judgeLevelImg)) {
			imageView.setVisibility(View.VISIBLE);
			Glide.with(
					mContext).load(
					ImageUrlUtils.getImageUrl(judgeLevelImg)).into(imageView);
		}
	}

	private void bindRankRow(int position, ViewHolder viewHolder,
			JudgeDayRank rank, PlayerBase playerBase) {
		ImageView rankImg = (ImageView) viewHolder
				.get(R.id.a5k);
		TextView rankTxt = (TextView) viewHolder.get(R.id.a5l);
		TextView nicknameTxt = (TextView) viewHolder.get(R.id.a5p);
		TextView votes = (TextView) viewHolder.get(R.id.a5o);
		View moreBtn = viewHolder.get(R.id.a5i);
		View iconView = viewHolder.get(2131694229);
		iconView.setTag(rank);
		moreBtn.setTag(viewHolder);
		moreBtn.setOnClickListener(this);
		votes.setTag(rank);
		// The shared buffers are cleared again here for the same reason as in bindTopRow.
		labels.clear();
		colors.clear();
		sizes.clear();
		
		labels.add("" + mContext.getString(R.string.lh));
		labels.add(rank.getGrowth()+"");
		
		int normalTextColor = SkinManager.getInstance().getColor(SkinColorKeys.NORMAL_TEXT);
		int heightLightTextColor = Color.parseColor("#ff9600");;
		
		colors.add(normalTextColor);
		colors.add(heightLightTextColor);
		
		sizes.add(10f);//标题文本大小
		sizes.add(21f);//内容文本大小
		ClickFilter.setStyledText(mContext, votes, labels, colors, sizes, true, null);
		votes.setOnClickListener(this);
		nicknameTxt.setText(playerBase.getNickname());
		AvatarBinder binder = new AvatarBinder(fragment, viewHolder);
		binder.setAvatarSize(avatarSize);
		binder.setDefaultImage(2130838930, true);
		binder.bind(playerBase, false, true);
		binder.setShowExtra(false);
		// Positions below 3 show one drawable per position and hide the number text. From position
		// 3 on, the text shows the 1-based rank, so position 3 shows "4".
		if (position < 3) {
			rankImg.setVisibility(View.VISIBLE);
			rankTxt.setVisibility(View.GONE);
			switch (position) {
			case 0:
				rankImg.setImageResource(R.drawable.hi);
				break;
			case 1:
				rankImg.setImageResource(R.drawable.hk);
				break;
			case 2:
				rankImg.setImageResource(R.drawable.hl);
				break;

			default:
				break;
			}
		} else {
			rankImg.setVisibility(View.GONE);
			rankTxt.setVisibility(View.VISIBLE);
			rankTxt.setText((position + 1) + "");
		}
		iconView.setClickable(true);
		iconView.setOnClickListener(this);
		ImageView imageView = (ImageView) viewHolder
				.get(R.id.a2y);
		imageView.setVisibility(View.GONE);
		String judgeLevelImg = rank.getJudgeLevelImg();
		if (!FileSizeFormat.isEmpty(judgeLevelImg)) {
			imageView.setVisibility(View.VISIBLE);
			Glide.with(
					mContext).load(
					ImageUrlUtils.getImageUrl(judgeLevelImg)).into(imageView);
		}
		
		// 是否是小屏幕
		boolean isSmallScreen = false;
		// The small-screen check needs an Activity; with any other Context the default layout is
		// kept.
		if (mContext instanceof Activity) {
			isSmallScreen = PopupHelper.isSmallScreen((Activity) mContext);
		}
		if (isSmallScreen) {
			// On small screens the level image moves below the nickname. Passing 0 clears the
			// RIGHT_OF rule, the left margin is dropped and the 5dp top margin is applied.
			if(imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				param.addRule(RelativeLayout.RIGHT_OF, 0);
				param.leftMargin = 0;
				param.addRule(RelativeLayout.BELOW,
						R.id.a5p);
				param.topMargin = topMargin;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The more buttons expect a ViewHolder as their tag. The bind code sets it on each bind.
		if (viewId == R.id.aaq
				|| viewId == R.id.a5i) {
			ViewHolder viewHolder = (ViewHolder) v
					.getTag();
			if (viewHolder != null) {
				// The votes view is taken from the holder because its tag holds the rank item.
				openJudgeCourse((TextView) viewHolder
						.get(R.id.a5o));
			}
		} else if (viewId == R.id.a5o) {
			openJudgeCourse((TextView) v);
		} else if (viewId == 2131694229) {
			// The tag is the JudgeDayRank set during binding.
			JudgeDayRank rank = (JudgeDayRank) v.getTag();
			if (rank != null) {
				PlayerBase player = rank.getPlayerBase();
				if (null != player) {
					
					//统计判官列表
					KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_head_click");
					
					ZoneNavigator.openZone(player.getPlayerId());
				}
			}
		}
	}

	private void openJudgeCourse(TextView voteTextView) {
		// The first statistics event is logged on every call with a view, even when no valid
		// player is found.
		if (voteTextView != null) {
			
			//统计判官列表
			KtvStatistics.onEvent(mContext, "ktv_pk_Judgeslist_click");
			
			JudgeDayRank rank = (JudgeDayRank) voteTextView.getTag();
			if (rank != null) {
				PlayerBase playerBase = rank.getPlayerBase();
				if (playerBase != null) {
					int playerId = playerBase.getPlayerId();
					// Only a positive player id opens the judge course screen, with the id and the
					// player's sex in the bundle.
					if (playerId > 0) {
						
						KtvStatistics.onEvent(mContext, "ktv_click_judge_list_jump");
						
						Bundle bundle = new Bundle();
						bundle.putInt("ktv_judge_player_id",
								playerId);
						bundle.putInt("ktv_judge_sex",
								playerBase.getSex());
						FragmentLauncher.startFragment(JudgesCourseFragment.class, bundle);
					}
				}
			}
		}
	}

	/**
	 * Reusable buffers for ClickFilter.setStyledText. Each bind clears and refills them, so they
	 * only hold the row currently being bound.
	 */
	ArrayList<String> labels = new ArrayList<String>();
	ArrayList<Integer> colors = new ArrayList<Integer>();
	ArrayList<Float> sizes = new ArrayList<Float>();
}
