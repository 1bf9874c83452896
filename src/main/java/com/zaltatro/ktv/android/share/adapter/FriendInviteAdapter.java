/*
 * Binds friend rows with a round avatar, nickname and a badge that toggles the friend in or out of
 * an invite selection of at most 10. Selection state lives in selectedMap, keyed by the position
 * passed to getItemView, with a running selectedCount. Each toggle reports the map and count to
 * the item click listener and redraws the list, so the badges and the dimming of rows that can no
 * longer be picked always follow the current count.
 */
package com.zaltatro.ktv.android.share.adapter;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.FriendItem;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.share.widget.ShareListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 邀请好友 adapter
 * 
 */
public class FriendInviteAdapter extends ShareListAdapter{

	/**
	 * Deselected entries are kept as false rather than removed, so a lookup must check the value,
	 * not just the key.
	 */
	private Map<Integer, Boolean> selectedMap = new HashMap<Integer,Boolean>();
	/**
	 * Number of true entries in selectedMap, kept between 0 and 10 by toggleSelection.
	 */
	private int selectedCount = 0;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;

	public FriendInviteAdapter(AbsFrameworkFragment activity) {
		super(activity);
		initDrawables();
	}

	private void initDrawables(){
		selectedDrawable = context.getResources().getDrawable(R.drawable.x2);
		unselectedDrawable = context.getResources().getDrawable(R.drawable.x1);
		// Both badge images are tinted once, with the skin's selected and unselected icon colours.
		tintDrawable(selectedDrawable, true);
		tintDrawable(unselectedDrawable, false);
	}
	private void tintDrawable(Drawable drawable,boolean isSelected){
		if(drawable != null){
			SkinManager skinManager = SkinManager.getInstance();
			drawable.setColorFilter(skinManager.getColorFilter(isSelected ? skinManager.getColor(SkinColorKeys.SELECTED_ICON) : skinManager.getColor(SkinColorKeys.UNSELECTED_ICON)));
		}
	}



	
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		int type = getItemViewType(section, position);
		// Rows of type -1 are returned as they are, without binding.
		if (type != -1) {
			ItemViewHolder viewHolder ;
			if (convertView == null) {
				convertView = createItemView();
				viewHolder = new ItemViewHolder();
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.jj);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.jk);
				viewHolder.badgeView = (ImageView) convertView.findViewById(R.id.ji);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			FriendItem item = (FriendItem) getItem(section, position);
			if (item != null) {
				String imgUrl = item.getImageUrl();
				imgUrl = toLargeImageUrl(imgUrl);
				int identify = item.getIdentity();
				// Identity 0 and 1 each choose a trailing icon; any other value leaves 0, which
				// clears the icon on a reused row.
				int drawableId= 0;
				if(identify == 0){
					drawableId = R.drawable.ahw;
				}else if(identify == 1){
					drawableId = R.drawable.aij;
				}
				Glide.with(context)
					.load(imgUrl)
					.placeholder(R.drawable.a88)
					.transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(viewHolder.avatarView);
				// Alpha is reset to full on each bind because a reused row may still be dimmed
				// from an earlier bind.
				viewHolder.avatarView.setAlpha(1.0f);
				viewHolder.titleView.setText(item.getNickName());
				viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
				viewHolder.titleView.setAlpha(1.0f);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleSelection(position);
					}
				});
				
				if(selectedMap.containsKey(position) && selectedMap.get(position)){
					viewHolder.badgeView.setImageDrawable(selectedDrawable);
				}else{
					// Once 10 friends are picked, every unpicked row is drawn at half opacity to
					// show it cannot be added.
					if(selectedCount == 10){
						viewHolder.avatarView.setAlpha(0.5f);
						viewHolder.titleView.setAlpha(0.5f);
					}
					viewHolder.badgeView.setImageDrawable(unselectedDrawable);
				}
				viewHolder.badgeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toggleSelection(position);
					}
				});
			}
		}
		return convertView;
	}
	

	@Override
	protected View inflateItemView() {
		return inflater.inflate(R.layout.b2,null);
	}

	private void toggleSelection(int position){
		// A picked row is unpicked; otherwise a pick is refused with a toast when the count is
		// already 10, and then the listener is not called and nothing is redrawn.
		if(selectedMap.containsKey(position) && selectedMap.get(position)){
			if(selectedCount > 0){
				selectedCount--;
			}
			selectedMap.put(position, false);
		}else{
			if(selectedCount == 10){
				 ToastUtils.show(context, "一次最多只能邀请10位好友");
				return;
			}
			selectedCount++; 
			selectedMap.put(position, true);
		}
		if (itemClickListener != null) {
			itemClickListener.onIndexChanged(selectedMap,selectedCount);
		}
		// Redraws every row, since reaching or leaving the count of 10 changes how all unpicked
		// rows look.
		notifyDataSetChanged();
	}
	
	@Override
	public void release(){
		super.release();
		// Only the count is reset here, after the base class release.
		selectedCount = 0;
	}

}
