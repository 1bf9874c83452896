/*
 * Shows LBSOpus items with the player's avatar, name, sex icon, opus name, formatted creation time
 * and badges. addData appends only items whose opus id is not yet in the list. It checks them
 * against a HashMap keyed by opus id, built from the current entries, then refreshes the view.
 * renderData fills a row only when the item has a PlayerBase, and tapping the avatar opens that
 * player's zone through ZoneNavigator.
 */
package com.zaltatro.ktv.android.zone.adapter;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.recommend.fragment.OnCityPickedListener;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsOpusAdapter extends BaseListAdapter2<LBSOpus> {

	protected OnCityPickedListener recommendFragment = null;

	public LbsOpusAdapter(Context context) {
		super(context);
	}

	@Override
	public void addData(List<LBSOpus> data) {

		if (CollectionUtils.isEmpty(data)) {
			return;
		}

		// When the list starts empty it is replaced with a new list, which the loop below fills
		// with the non-null incoming items.
		if (CollectionUtils.isEmpty(mList)) {
			mList = new ArrayList<LBSOpus>();
		}

		// Ids come only from entries present before this call, and the map is not updated while
		// appending, so each incoming item is compared against the old contents alone: existing
		// ids {1,2} and incoming [2,3] leave the list as [1,2,3].
		Map<Long, LBSOpus> map = new HashMap<Long, LBSOpus>();

		for (int i = 0, size = mList.size(); i < size; i++) {

			LBSOpus lbsOpus = mList.get(i);
			map.put(lbsOpus.getOpusId(), lbsOpus);

		}

		for (int i = 0, newSize = data.size(); i < newSize; i++) {
			LBSOpus dataOpus = data.get(i);
			if (dataOpus != null && !map.containsKey(dataOpus.getOpusId())) {
				mList.add(dataOpus);
			}
		}

		map.clear();

		notifyDataSetChanged();

	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.hp, R.id.hr, R.id.ht, 2131694252, 2131694253, R.id.hu, R.id.hs };
	}

	@Override
	public View getLayout(LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.au, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		
		ImageView headImg = (ImageView) holder.getView(R.id.hp);
		TextView opusName = (TextView) holder.getView(R.id.hr);
		TextView nickName = (TextView) holder.getView(R.id.ht);
		TextView createTime = (TextView) holder.getView(R.id.hu);
		ImageView fxIcon = (ImageView) holder.getView(2131694252);
		ImageView vipIcon = (ImageView) holder.getView(2131694253);
		ImageView typeIcon = (ImageView) holder.getView(R.id.hs);
		
		// When the item has no PlayerBase, none of the views below are touched.
		LBSOpus model = this.getItemT(position);
		PlayerBase player = model.getPlayerBase();

		if (player != null) {

			String opusNameStr = model.getOpusName();
			long createTimeInt = model.getCreateTime();
			final long playerId = player.getPlayerId();

			// Star badge wins over the fx badge; the fx badge needs both flags active. Each branch
			// hides the badge it does not show, so a recycled view keeps no stale badge.
			if (ConfigFlags.isActive(player.getIsStar())) {
				vipIcon.setVisibility(View.VISIBLE);
				fxIcon.setVisibility(View.GONE);
			} else if (ConfigFlags.isBothActive(player.getIsFx(),
					player.getShowFxIcon())) {
				fxIcon.setVisibility(View.VISIBLE);
				vipIcon.setVisibility(View.GONE);
			} else {
				fxIcon.setVisibility(View.GONE);
				vipIcon.setVisibility(View.GONE);
			}
			
			//显示小图标，作品类型、活动征集标识
			if (model.getOpusType() == 3) {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.yb);
			} else if (model.getOpusType() == 10) {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.yd);
			} else if (model.getInviterId() != 0) {
				//邀唱
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.yc);
			} else if (model.getIsSnippet() == 1) {
				//选段
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.ye);
			} else if (model.getActivityStatus() == 0 || model.getActivityStatus() == 1) {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(R.drawable.y_);
			} else {
				typeIcon.setVisibility(View.INVISIBLE);
			}

			String createTimeStr = TextFormatter.formatTime(createTimeInt);

			loadHeadImage(headImg, player.getHeadImg());

			opusName.setText(opusNameStr);
			nickName.setText(player.getNickname());
			// One of two raw drawable ids is chosen, by sex value 1 versus any other value, and
			// set as the end drawable of the nickname.
			if (player.getSex() == 1) {
				nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						2130840613, 0);
			} else {
				nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						2130840548, 0);
			}

			createTime.setText(createTimeStr);
			// playerId is captured as a final local, so the listener opens the zone of the player
			// bound now; a later rebind installs a new listener.
			headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPlayerHome(playerId);
				}
			});
		}

	}

	private void loadHeadImage(ImageView headImgView, String headImg) {
		Glide.with(mContext)
				.load(ImageUrlUtils.getImageUrl(headImg))
				.placeholder(2130838930)
				.transform(new BitmapTransformation[] { new GlideCircleTransform(mContext) })
				.into(headImgView);
	}
	
	private void openPlayerHome(long playerId) {
		// The long id is narrowed to int by the cast.
		ZoneNavigator.openZone((int)playerId);
	}
	
	
	
}
