/*
 * Renders a ranking list of LiveRankPlayer items, each with a nickname, sex icon, level icon,
 * score text, a rank badge or number, an avatar drawn through PlayerViewDelegate, and either a
 * live tag or a follow button. Two rounded button backgrounds and their text colors are built once
 * in the constructor and shared by every row. The top three positions get medal backgrounds, bold
 * names and larger avatars. Follow clicks are debounced, run through LoginHelper.runAfterLogin,
 * and reported by position to an OnFollowClickListener.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.alphaNone;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

public class LiveRankAdapter2 extends BaseListAdapter<LiveRankPlayer> {

	/**
	 * renderData passes 1 to showLevelIcon when this is 2 and 2 for any other value; a change
	 * affects only rows rendered afterwards.
	 */
	private int rankType;
	private GradientDrawable unfollowBackground;
	private GradientDrawable followBackground;
	
	/**
	 * Read from the skin once in the constructor, so the follow button keeps these colors for the
	 * adapter's lifetime; each also strokes the matching background.
	 */
	private final int unfollowTextColor;
	private final int followTextColor;
	private OnFollowClickListener listener;
	private AbsFrameworkFragment fragment;
	
	public void setRankType(int rankType) {
		this.rankType = rankType;
	}
	
	public LiveRankAdapter2(Context context, List<LiveRankPlayer> list,AbsFrameworkFragment fragment) {
		super(context, list);
		this.fragment = fragment;
		// A 50dp corner radius converted to pixels, shared by both button backgrounds.
		int radius = ScreenUtils.dip2px(mContext, 50.0F);
		unfollowTextColor = SkinManager.getInstance().getColor(SkinColorKeys.ACCENT);
		followTextColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
		buildUnfollowBackground(radius, unfollowTextColor);
		buildFollowBackground(radius, followTextColor);
	}
	
	/**
	 * Both backgrounds share the same fill, 1dp stroke width and radius; only the stroke color
	 * differs, matching the button text color for that state.
	 */
	private void buildUnfollowBackground(int radius, int textColor) {
		unfollowBackground = new GradientDrawable();
		unfollowBackground.setShape(GradientDrawable.RECTANGLE);
		unfollowBackground.setColor(mContext.getResources().getColor(
				ResourceIds.ColorIds.followButtonFill));
		unfollowBackground.setStroke(ScreenUtils.dip2px(mContext, 1.0F), textColor);
		unfollowBackground.setCornerRadius(radius);
	}
	
	private void buildFollowBackground(int radius, int textColor) {
		followBackground = new GradientDrawable();
		followBackground.setShape(GradientDrawable.RECTANGLE);
		followBackground.setColor(mContext.getResources().getColor(
				ResourceIds.ColorIds.followButtonFill));
		followBackground.setStroke(ScreenUtils.dip2px(mContext, 1.0F), textColor);
		followBackground.setCornerRadius(radius);
	}
	

	public void setOnFollowClickListener(OnFollowClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[]{ResourceIds.ViewIds.rankNickname,ResourceIds.ViewIds.rankScore,
				ResourceIds.ViewIds.rankNumber,ResourceIds.ViewIds.rankLiveTag,ResourceIds.ViewIds.followButton,ResourceIds.ViewIds.rankAvatar,ResourceIds.ViewIds.rankAvatarFrame,
				ResourceIds.ViewIds.rankLevelIcon};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(ResourceIds.LayoutIds.liveRankItem, null);
	}

	@Override
	public void renderData(final int position, View convertView, ViewCache cache) {
		final LiveRankPlayer t = getItemT(position);
		// Nothing is rendered unless both the item and its player are present.
		if(t != null && t.getPlayer() != null){
			TextView nickName = (TextView)cache.findView(ResourceIds.ViewIds.rankNickname);
			TextView score = (TextView)cache.findView(ResourceIds.ViewIds.rankScore);
			TextView rankNum = (TextView)cache.findView(ResourceIds.ViewIds.rankNumber);
			View liveTag = (View)cache.findView(ResourceIds.ViewIds.rankLiveTag);
			TextView focusTv = (TextView)cache.findView(ResourceIds.ViewIds.followButton);
			ImageView icon = (ImageView)cache.findView(ResourceIds.ViewIds.rankLevelIcon);
			// A new delegate is built over this row's cache on every bind; bindCachedViews is
			// called first, ahead of setAvatarSize and bindPlayer.
			PlayerViewDelegate queroMainFrameDelegate = new PlayerViewDelegate(fragment, cache);
			queroMainFrameDelegate.bindCachedViews();
			PlayerBase player = t.getPlayer();
			nickName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
			nickName.setText(player.getNickname());
			// Sex 1 shows the male icon, 0 the female icon, and any other value clears the
			// drawable so a recycled row loses the old icon.
			if(player.getSex() == 1){
				nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableIds.iconMale, 0);
			}else if(player.getSex() == 0){
				nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableIds.iconFemale, 0);
			}else{
				nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			alphaNone.showLevelIcon(icon, player,rankType == 2 ? 1 : 2);
			// Positions 0 to 2 get a medal background with empty text, a fixed score color, a bold
			// name and a 55dp avatar. Later positions show position + 1 (position 3 shows "4"),
			// clear the background, and use the skin's secondary color, a normal name and a 48dp
			// avatar. Every branch sets all five attributes, so recycled rows never keep another
			// rank's styling.
			if(position == 0){
				rankNum.setText("");
				rankNum.setBackgroundDrawable(mContext.getResources()
						.getDrawable(ResourceIds.DrawableIds.rankFirst));
				score.setTextColor(Color.parseColor("#FF9F00"));
				nickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				queroMainFrameDelegate.setAvatarSize(DensityUtils.dp2px(mContext, 55.0F));
			}else if(position == 1){
				rankNum.setText("");
				rankNum.setBackgroundDrawable(mContext.getResources()
						.getDrawable(ResourceIds.DrawableIds.rankSecond));
				score.setTextColor(Color.parseColor("#FF9F00"));
				nickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				queroMainFrameDelegate.setAvatarSize(DensityUtils.dp2px(mContext, 55.0F));
			}else if(position == 2){
				rankNum.setText("");
				rankNum.setBackgroundDrawable(mContext.getResources()
						.getDrawable(ResourceIds.DrawableIds.rankThird));
				score.setTextColor(Color.parseColor("#FF9F00"));
				nickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				queroMainFrameDelegate.setAvatarSize(DensityUtils.dp2px(mContext, 55.0F));
			}else{
				rankNum.setText((position + 1) + "");
				rankNum.setBackgroundDrawable(null);
				score.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
				nickName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				queroMainFrameDelegate.setAvatarSize(DensityUtils.dp2px(mContext, 48.0F));
				
			}
			// A live player shows the tag and hides the follow button; otherwise the button shows
			// the followed or unfollowed label with that state's shared color and background.
			if(t.getIsLive() == 1){
				liveTag.setVisibility(View.VISIBLE);
				focusTv.setVisibility(View.GONE);
			}else{
				liveTag.setVisibility(View.GONE);
				focusTv.setVisibility(View.VISIBLE);
				//是否已关注
				if(t.getIsFocus() == 1){
					focusTv.setText("已关注");
					focusTv.setTextColor(followTextColor);
					focusTv.setBackgroundDrawable(followBackground);
				}else{
					focusTv.setText("关注");
					focusTv.setTextColor(unfollowTextColor);
					focusTv.setBackgroundDrawable(unfollowBackground);
				}
			}
			queroMainFrameDelegate.bindPlayer(player, true);
			score.setText(t.getContent());
			
			// The click never changes isFocus; the label changes only after the item's data
			// changes and the row is rendered again. Fast repeated clicks are dropped, and the
			// listener call runs inside LoginHelper.runAfterLogin.
			focusTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ClickFilter.isFastClick()){
						return;
					}
					LoginHelper.runAfterLogin(mContext,new Runnable() {
					
						@Override
						public void run() {
							if(listener != null){
								listener.onFollowClick(position);
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Receives the position captured when the row was rendered.
	 */
	public interface OnFollowClickListener{
		public void onFollowClick(int position);
	}

}
