/*
 * Shows a fan gift ranking from FansDevote items: the fan's circular avatar, the gift image, a
 * contribution figure, and a medal for the top three. When item 0 is the current user's own entry,
 * hasSelfGift shifts every rank down by one so medals start on the row after it. Tapping an avatar
 * opens that fan's zone page. Tapping the gift list area opens the gifts that fan sent to the user
 * given through setUserId.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.playopus.PersonSendGiftListFragment;

import java.util.List;

public class FansGiftAdapter  extends BaseListAdapter2<FansDevote> {

	private Fragment fragment;
	private long userId;
	
	/**
	 * True when item 0 is the current user's own gift; renderData then treats each position as one
	 * lower for ranking.
	 */
	private boolean hasSelfGift = false;
	
	public FansGiftAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
	}
	
	@Override
	public void addData(List<FansDevote> data) {
		// Checks the item already at index 0 before appending, so a page passed here to an empty
		// adapter does not set the flag, and this method never clears it.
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
		// These are the ids renderData reads back through holder.getView.
		return new int[]{ R.id.b04, R.id.b09,R.id.b0b, R.id.b0a , R.id.b0c};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.kw, null);
	}

	@Override
	public void renderData(int position, View convertView, final ViewHolder holder) {
		FansDevote devote = getItemT(position);
		if(devote!=null){
			
			final ImageView indexStateView = (ImageView) holder.getView( R.id.b04);
			final ImageView fansIconView = (ImageView) holder.getView( R.id.b09);
			final KGImageView giftImgView = (KGImageView) holder.getView( R.id.b0b);
			final TextView numView = (TextView)holder.getView( R.id.b0c);
			final View sendGiftListView = holder.getView( R.id.b0a);
			
			fansIconView.setOnClickListener(new FansPlayerClickListener(devote));
			// With the self row first, its position 0 becomes -1 and gets no medal, and the row
			// after it becomes rank 0.
			if(hasSelfGift){
            	position = position - 1;
            }
			
			final PlayerBase player = devote.getPlayer();
			if(player!=null){
				fansIconView.setVisibility(View.VISIBLE);
				Glide.with(fragment).load(ImageUrlUtils.getImageUrl(player.getHeadImg())).placeholder(2130838930).transform(new BitmapTransformation[] { new GlideCircleTransform(mContext) }).into(fansIconView);
				Glide.with(fragment).load(ImageUrlUtils.getSmallImageUrl(devote.getSmallGiftImg())).placeholder(2130837829).transform(new BitmapTransformation[] { new GlideCircleTransform(mContext) }).into(giftImgView);
				long totalPrice = devote.getTotalPrice();
				// For example, 12345 gifts show as 1.2万, while anything below 10000 shows the
				// plain number.
				if(totalPrice == 0){//总价为0时按礼物数量显示
					int num = devote.getTopGiftNum(); 
					String devoteStr = "";
					if(num>=10000){
						float devoteFloat = (float)num/10000;
						devoteStr = String.format("%.1f", devoteFloat)+"万";
					}else{
						devoteStr = num+"";
					}
					numView.setText(devoteStr);
				}else{//按总价显示，过万或过亿时换算单位
					String devoteStr = "";
					// For example, 150000000 shows as 1.5亿, 25000 as 2.5万 and 9999 as 9999.
					if(totalPrice>=100000000){
						float devoteFloat = (float)totalPrice/ 100000000;
						devoteStr = String.format("%.1f", devoteFloat)+"亿";
					}else if(totalPrice>=10000){
						float devoteFloat = (float)totalPrice/ 10000;
						devoteStr = String.format("%.1f", devoteFloat)+"万";
					}else{
						devoteStr = totalPrice+"";
					}
					numView.setText(devoteStr);
				}
				if(sendGiftListView != null){
					sendGiftListView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Does nothing until setUserId has supplied a positive id.
							if(userId > 0){
								openSendGiftList(userId, player.getPlayerId(), player.getNickname());
							}
						}
					});
				}
				// Medals go only to the first three ranks after the shift; all other rows hide the
				// badge but keep its space.
				if(position == 0){
					indexStateView.setImageResource(R.drawable.hi);
					indexStateView.setVisibility(View.VISIBLE);
				}else if(position == 1){
					indexStateView.setImageResource(R.drawable.hk);
					indexStateView.setVisibility(View.VISIBLE);
				}else if(position == 2){
					indexStateView.setImageResource(R.drawable.hl);
					indexStateView.setVisibility(View.VISIBLE);
				}else{
					indexStateView.setVisibility(View.INVISIBLE);
				}
			}
			
			
		}
	}

	private void openPlayerHome(int playerId){
		// Ids below 1 are ignored.
		if(playerId >= 1){
			ZoneNavigator.openZone(playerId);
		}
	}
	
	private void openSendGiftList(long userId, int playerId, String nickname){
		Bundle args = PersonSendGiftListFragment.newArguments(userId, playerId, nickname);
		FragmentLauncher.startFragment(PersonSendGiftListFragment.class, args);
	}
	
	private class FansPlayerClickListener implements View.OnClickListener{
		private FansDevote devote;
		public FansPlayerClickListener(FansDevote devote){
			this.devote = devote;
		}
		@Override
		public void onClick(View v) {
			if(devote!=null&&devote.getPlayer()!=null){
				openPlayerHome(devote.getPlayer().getPlayerId());
			}
		}
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
}
