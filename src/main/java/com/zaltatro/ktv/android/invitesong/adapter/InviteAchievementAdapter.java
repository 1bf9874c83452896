/*
 * Renders invite achievement rows, each an opus with its receiver, the inviter, activity counts
 * and a score level icon. renderData reads everything from the item's PBOpusInfo and its base
 * info, loads both avatars through Glide as circles, and hands a click on the detail area to an
 * OnOpusClickListener that receives the opus id. Only the item itself is null-checked, so each
 * item must carry opus info, base info and both players.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.invite.InviteAchievementInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;

public class InviteAchievementAdapter extends BaseListAdapter2<InviteAchievementInfo> {

	private OnOpusClickListener listener;
	/**
	 * Activity of the hosting fragment, used to build emoji spans; the fragment itself scopes the
	 * Glide loads.
	 */
	private Context context;
	private Fragment fragment;
	

	public InviteAchievementAdapter(Fragment fragment) {
		super(fragment.getActivity());
		context = fragment.getActivity();
		this.fragment = fragment;
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		// Thirteen ids cached in the holder, one for each view renderData reads.
		return new int[]{R.id.aw5, R.id.aw6,R.id.awa,R.id.awb,R.id.awc, R.id.awe, R.id.awg, R.id.awh, R.id.awi, R.id.awj, R.id.atn,R.id.aw2,R.id.awf};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.k8, null);
	}

	@Override
	public void renderData(int position, View view, final ViewHolder holder) {
		
		final InviteAchievementInfo info = getItemT(position);
		
		if (null != info) {
			
			final PBOpusInfo opus = info.getOpusInfo();
			
			ImageView headImage = (ImageView) holder.getView(R.id.aw6);
			TextView nickname = (TextView) holder.getView(R.id.awa);
			ImageView inviterHeadImage = (ImageView) holder.getView(R.id.aw5);
			TextView inviterNickname = (TextView) holder.getView(R.id.awb);
			SkinCommonIconText opusName = (SkinCommonIconText) holder.getView(R.id.awc);
			TextView descr = (TextView) holder.getView(R.id.awe);
			TextView listenNum = (TextView) holder.getView(R.id.awg);
			TextView praiseNum = (TextView) holder.getView(R.id.awh);
			TextView commentNum = (TextView) holder.getView(R.id.awi);
			TextView giftNum = (TextView) holder.getView(R.id.awj);
			TextView createTime = (TextView) holder.getView(R.id.atn);
			View detailArea = holder.getView(R.id.aw2);
			
			ImageView levelImageView = (ImageView) holder.getView(R.id.awf);
			
			String score = opus.getBaseInfo().getScore();
			// An empty score hides the level icon so a recycled row does not show an earlier one.
			if (TextUtils.isEmpty(score)) {
				levelImageView.setVisibility(View.GONE);
			}else{
				levelImageView.setVisibility(View.VISIBLE);
				
				// decryptAverageScore fills slot 0 of this one-element array as an out value; that
				// value and the first element of its result together pick the icon resource.
				String slevelForSmallIcon[] = new String[1];
				
				levelImageView.setImageResource(SongScoreHelper.getLevelForSmallIconRest(SongScoreHelper.decryptAverageScore(score, slevelForSmallIcon)[0], slevelForSmallIcon[0]));
			}
			
			SpannableString sspDynamic = EmojiSpannableHelper.createEmojiSpannableForView(context, descr, opus.getBaseInfo().getDescr());
			opusName.setText(opus.getBaseInfo().getOpusName());
			// If setting the emoji span throws, the plain text of the same description is shown
			// instead.
			try {
				descr.setText(sspDynamic);
			} catch (Exception e) {
				descr.setText(sspDynamic.toString());
			}
			// Counts are shown as raw numbers through String.valueOf, with no abbreviation.
			listenNum.setText(String.valueOf(opus.getListenNum()));
			praiseNum.setText(String.valueOf(opus.getPraiseNum()));
			commentNum.setText(String.valueOf(opus.getCommentNum()));
			giftNum.setText(String.valueOf(opus.getGiftNum()));
			createTime.setText(TimeFormat.formatTime(opus.getBaseInfo().getCreateTime()));
			// opus && receiver
			PlayerBase player = opus.getBaseInfo().getPlayer();
			// Receiver avatar, cropped to a circle, with a placeholder shown while loading.
			Glide.with(fragment).load(ImageUrlUtils.getImageUrl(player.getHeadImg())).placeholder(2130838930).transform(new GlideCircleTransform(fragment.getActivity())).into(headImage);
			
			// Only sex values 0 and 1 set an icon; any other value clears the drawable the
			// recycled view already had.
			if (player.getSex() == 0) {
				nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
			}else if (player.getSex() == 1) {
				nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
			}else{
				nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			nickname.setText(player.getNickname());
			
			// inviter
			PlayerBase inviter = opus.getBaseInfo().getInviterPlayer();
			// The inviter block mirrors the receiver block, using the same placeholder, crop and
			// sex-icon rule.
			Glide.with(fragment).load(ImageUrlUtils.getImageUrl(inviter.getHeadImg())).placeholder(2130838930).transform(new GlideCircleTransform(fragment.getActivity())).into(inviterHeadImage);
			
			if (inviter.getSex() == 0) {
				inviterNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
			}else if (inviter.getSex() == 1) {
				inviterNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
			}else{
				inviterNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			inviterNickname.setText(inviter.getNickname());
			
			// Clicks are dropped while no listener is set; the listener gets only the opus id.
			detailArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOpusClick(opus.getBaseInfo().getOpusId());
					}
				}
			});
		}
	}
	
	public void setOnOpusClickListener(OnOpusClickListener listener){
		this.listener = listener;
	}
	
	public interface OnOpusClickListener{
		void onOpusClick(long opusId);
	}
}
