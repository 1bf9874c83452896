/*
 * Renders a gift leaderboard in which each FansDevote row shows the sender, the total price, the
 * top gift's image and count, and a rank badge. A row holding the current user's own gift switches
 * to a separate self layout with a larger avatar and no rank number, gift image or count. As in
 * the fan list, hasSelfGift is set from item 0 by setList and addData, and it shifts ranks so the
 * row after the self row is ranked first. Taps on either avatar area open the sender's zone page.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.List;

public class RankGiftAdapter extends BaseListAdapter2<FansDevote> {

	private Fragment fragment;
	/**
	 * True when item 0 is the current user's own gift; renderData then ranks each row one lower.
	 */
	private boolean hasSelfGift = false;

	public RankGiftAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}
	
	@Override
	public void addData(List<FansDevote> data) {
		// Checks the item already at index 0 before appending, so a first page added to an empty
		// adapter leaves the flag unchanged.
		if(getCount()>0&&getItemT(0).isMySendGift()){
			hasSelfGift = true;
		}
		super.addData(data);
	}
	
	@Override
	public void setList(List<FansDevote> dataList) {
		// Recomputed from scratch on every full replacement.
		hasSelfGift = dataList!=null&&dataList.size()>0&&dataList.get(0).isMySendGift();
		super.setList(dataList);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// renderData reads every id here except the last one.
		return new int[] { R.id.b05, R.id.b04, R.id.b08, R.id.b07, R.id.b09,
				R.id.ar_, R.id.b0_, R.id.az0, R.id.awj , R.id.b03, R.id.t6};
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.kv, null);
	}

	@Override
	public void renderData(int position, View convertView,
			final ViewHolder holder1) {
		FansDevote devote = getItemT(position);
		if (devote != null) {

			final TextView rankIndexView = (TextView) holder1.getView(R.id.b05);
			final KGImageView rankIndexBgView = (KGImageView) holder1
					.getView(R.id.b04);
			final ImageView fansLevelIcon = (ImageView) holder1.getView(R.id.b08);
			final View selfLayoutView = holder1.getView(R.id.b07);
			final View playerLayoutView = holder1.getView(R.id.b09);
			
			final TextView playerNickNameView = (TextView) holder1.getView(R.id.ar_);
			final TextView sendGiftPriceView = (TextView) holder1.getView(R.id.b0_);
			
			final ImageView topGiftImgView = (ImageView) holder1
					.getView(R.id.az0);
			final TextView giftTotalView = (TextView) holder1.getView(R.id.awj);
			final View line = holder1.getView(R.id.b03);
			
			// Listeners go on both layouts before visibility is decided, so whichever one is shown
			// opens the sender's zone.
			playerLayoutView.setOnClickListener(new RankPlayerClickListener(devote));
			selfLayoutView.setOnClickListener(new RankPlayerClickListener(devote));
			
            // Ranks now count from the row after the self row; the self row itself draws no rank.
            if(hasSelfGift){
            	position = position - 1;
            }
			
			PlayerBase player = devote.getPlayer();
			if (player != null) {
				
				// Both binders are built for every row, but only the one for the visible layout is
				// sized and bound.
				AvatarBinder selfAvatarHandler = new AvatarBinder(fragment, selfLayoutView);
				AvatarBinder avatarHandler = new AvatarBinder(fragment, playerLayoutView);
				playerNickNameView.setText(player.getNickname());
				
				if(devote.isMySendGift()){
					// Every view set in this branch is also set in the other one, because rows are
					// recycled between self and ranked items.
					selfLayoutView.setVisibility(View.VISIBLE);
					rankIndexBgView.setVisibility(View.GONE);
					rankIndexView.setVisibility(View.VISIBLE);
					playerLayoutView.setVisibility(View.GONE);
					fansLevelIcon.setVisibility(View.GONE);
					topGiftImgView.setVisibility(View.GONE);
					giftTotalView.setVisibility(View.GONE);
					
					selfAvatarHandler.setAvatarSize(NetworkUtils2.dip2px(mContext, 55.0F));
					selfAvatarHandler.bind(player, true);
					
					sendGiftPriceView.setText(devote.getTotalPriceStr());
					// Clears a rank background or text left from a recycled row ranked fourth or
					// lower.
					rankIndexView.setBackgroundResource(0);
					rankIndexView.setText("");
					line.setBackgroundColor(SkinManager.getInstance().getColorByName("skin_bold_line", 2131559015));
					
				}else{
					line.setBackgroundResource(2130841562);
					
					selfLayoutView.setVisibility(View.GONE);
					rankIndexView.setVisibility(View.VISIBLE);
					playerLayoutView.setVisibility(View.VISIBLE);
					fansLevelIcon.setVisibility(View.GONE);
					topGiftImgView.setVisibility(View.VISIBLE);
					giftTotalView.setVisibility(View.VISIBLE);
					
					avatarHandler.setAvatarSize(NetworkUtils2.dip2px(mContext, 40.0F));
					avatarHandler.bind(player, true);
					
					sendGiftPriceView.setText(devote.getTotalPriceStr());
					rankIndexView.setText(String.valueOf(position + 1));
					// Integer division drops decimals: 123456 shows as X12万 and 250000000 as X2亿.
					// The comparisons are strict, so exactly 10000 shows as X10000.
					giftTotalView.setText("X"+(devote.getTopGiftNum()>100000000?
							devote.getTopGiftNum()/100000000+"亿":devote.getTopGiftNum()>10000?
							devote.getTopGiftNum()/10000+"万":""+devote.getTopGiftNum()));
					Glide.with(fragment).load(ImageUrlUtils.getImageUrl(devote.getTopGiftImg())).placeholder(R.drawable.nz).into(topGiftImgView);
					// The top three replace the number with a medal image; the text is cleared and
					// hidden.
					if (position == 0) {
						rankIndexView.setText("");
						rankIndexBgView.setImageResource(R.drawable.hi);
						rankIndexBgView.setVisibility(View.VISIBLE);
						rankIndexView.setVisibility(View.INVISIBLE);
					} else if (position == 1) {
						rankIndexView.setText("");
						rankIndexBgView.setImageResource(R.drawable.hk);
						rankIndexBgView.setVisibility(View.VISIBLE);
						rankIndexView.setVisibility(View.INVISIBLE);
					} else if (position == 2) {
						rankIndexView.setText("");
						rankIndexBgView.setImageResource(R.drawable.hl);
						rankIndexBgView.setVisibility(View.VISIBLE);
						rankIndexView.setVisibility(View.INVISIBLE);
					} else {
						// From fourth place on, the badge shows position + 1 on a plain
						// background; for example, shifted position 3 shows 4.
						rankIndexView.setVisibility(View.VISIBLE);
						rankIndexBgView.setVisibility(View.GONE);
						rankIndexView
								.setBackgroundResource(R.drawable.a7s);
					}
				}
				
			}

		}
	}

	private void openPlayerHome(int playerId) {
		if (playerId >= 1) {
			ZoneNavigator.openZone(playerId);
		}
	}

	private class RankPlayerClickListener implements View.OnClickListener {
		private FansDevote devote;

		public RankPlayerClickListener(FansDevote devote) {
			this.devote = devote;
		}

		@Override
		public void onClick(View v) {
			if(devote!=null&&devote.getPlayer()!=null){
				// The click listener is attached before renderData checks for a player, so the
				// player is checked here as well.
				openPlayerHome(devote.getPlayer().getPlayerId());
			}
		}
	}

}
