/*
 * Builds one card per NearbyTangInfo item for a pager carousel: instantiateItem inflates a fresh
 * view for the item, and destroyItem removes it. Each card shows the name and a distance, which is
 * recomputed from the point given to setLocation when both that point and the item's coordinates
 * exist. It also shows the feed and playing counts and, when present, the player's head and
 * nickname. Clicks on the card, the player area and the jiTian button are reported to
 * DataCollector, then passed to the listener from setCardListener if one is set. The location is
 * read when a card is built, and the listener is read at click time.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.dto.sing.nearby.NearbyTangInfo;
import com.zaltatro.glide.ImageTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.AbstractPagerAdapter;
import com.zaltatro.ktv.android.common.util.FormatUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;

/**
 * 组队卡片轮播适配器
 */
public class GroupCardViewAdapter extends AbstractPagerAdapter<NearbyTangInfo>{
	
	/**
	 * Reference point for distances; while it is null, each card shows the distance its item
	 * carries.
	 */
	private LatLng location;// 以我为中心定位
	private OnCardActionListener cardListener;
	
	public GroupCardViewAdapter(Context context) {
		super(context);
	}
	
	public void setLocation(LatLng location) {
		this.location = location;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = getInflater().inflate(R.layout.dg,null);
		TextView groupName = (TextView) convertView.findViewById(R.id.bzj);//部落名称
		TextView distanceView = (TextView) convertView.findViewById(R.id.bzk);//距离
		TextView feedView = (TextView) convertView.findViewById(R.id.bzl);// 动态数
		TextView playingView = (TextView) convertView.findViewById(R.id.bzm);
		TextView jiTianButton = (TextView) convertView.findViewById(R.id.bzn);
		View playerView = convertView.findViewById(R.id.bzo);//玩家信息
		ImageView headView = (ImageView) convertView.findViewById(R.id.mg);//玩家头像
		TextView nickNameView = (TextView) convertView.findViewById(R.id.bzp);//玩家昵称
		
		// A missing item returns null without adding the inflated view to the container, so that
		// position gets no page view.
		final NearbyTangInfo tangInfo = this.getItem(position);
		if(null == tangInfo) {
			return null;
		}
		
		groupName.setText(tangInfo.getTangName());
		
		// Both coordinates must be positive to count as present; a zero or negative latitude or
		// longitude keeps the item's own distance. The straight-line result is truncated to int
		// before formatting.
		int distance = tangInfo.getDistance();
		// 有定位和坐标时以我为中心重新计算距离
		if (location != null && tangInfo.getLatitude() > 0 && tangInfo.getLongitude() > 0) {
			distance = (int) AMapUtils.calculateLineDistance(location, new LatLng(tangInfo.getLatitude(), tangInfo.getLongitude()));
		}
		distanceView.setText(FormatUtil.formatDistance(distance));
		
		// A positive count is put into the k3 format string; zero or less shows the k1 text
		// instead.
		int feedCount = tangInfo.getFeedCount();
		if (feedCount > 0) {
			feedView.setText(context.getString(R.string.k3, feedCount));
		} else {
			feedView.setText(context.getString(R.string.k1));
		}
		
		// The playing label is hidden entirely when the current count is zero or below.
		int currCount = tangInfo.getCurrtCycCount();
		if (currCount > 0) {
			playingView.setVisibility(View.VISIBLE);
			playingView.setText(context.getString(R.string.k7, currCount));
		} else {
			playingView.setVisibility(View.GONE);
		}
		
		// Without a player base, the player area keeps the visibility the layout gives it and gets
		// no head or nickname.
		if(tangInfo.getPlayerBase() != null) {
			playerView.setVisibility(View.VISIBLE);
			
			Glide.with(context)
			.load(ImageUrlUtil.getHeadUrl(tangInfo.getPlayerBase().getHeadImg()))
			.placeholder(R.drawable.jl)
			.transform(new BitmapTransformation[]{(BitmapTransformation) (Object) new ImageTransform(context)})
			.into(headView);
			
			nickNameView.setText(tangInfo.getPlayerBase().getNickname());
		}
		
		// Each listener captures this card's tangInfo, so a click reports the item the card was
		// built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {
				}
				if(GroupCardViewAdapter.this.cardListener != null) {
					GroupCardViewAdapter.this.cardListener.onTangClick(tangInfo);
				}
			}
		});
		
		playerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {
				}
				// The player base is checked again, so a card without one never forwards a player
				// id.
				if(GroupCardViewAdapter.this.cardListener != null && tangInfo.getPlayerBase() != null) {
					GroupCardViewAdapter.this.cardListener.onPlayerClick(tangInfo.getPlayerBase().getPlayerId());
				}
			}
		});
		
		jiTianButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DataCollector.getInstance().trackClick(v);
				} catch (Throwable t) {
				}
				if(GroupCardViewAdapter.this.cardListener != null) {
					GroupCardViewAdapter.this.cardListener.onExtraClick();
				}
			}
		});
		
		// The same view is added and returned as the page key; isViewFromObject relies on that
		// identity, and destroyItem casts the key back to a View to remove it.
		container.addView(convertView);
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	// 支持notifyDataSetChanged刷新数据
	@Override
	public int getItemPosition(Object object) {
	    // Returning POSITION_NONE for every page makes the pager discard and rebuild all cards on
	    // notifyDataSetChanged, so each visible card is inflated again.
	    return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setCardListener(OnCardActionListener listener) {
		this.cardListener = listener;
    }
	
	/**
	 * Callbacks for the three clickable areas of a card; onPlayerClick gets only the player id,
	 * and onExtraClick gets no item data.
	 */
	public interface OnCardActionListener {
		public void onTangClick(NearbyTangInfo tangInfo);
		public void onPlayerClick(int playerId);
		public void onExtraClick();
	}

}
