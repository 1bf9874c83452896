/*
 * Extends the chorus segment list so that, on each segment, the user can choose to sing alone or
 * together, using two check boxes per row. Rendering follows the parent's role rules and also sets
 * the boxes from the segment's role. When a box is checked by a click, the new role is written
 * into the segment entity. When a box is cleared, the entity is handed to the owning fragment
 * instead, and either way the new checked state is reported to the SelectionListener. Avatar
 * downloads go through a private copy of loadAvatar that is bound to the fragment and shares the
 * parent's caches and token scheme.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.record.activity.ChorusRecordPickupFragment;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.SingRole;

/**
 * 选择合唱演唱者的分段选项
 */
public class ChorusPickupAdapter extends ChorusDepartAdapter{
	/**
	 * 容器
	 */
	private ChorusRecordPickupFragment fragment;
	/**
	 * 选中状态监听器
	 */
	private SelectionListener listener;

	public ChorusPickupAdapter(Context context,
			ChorusRecordPickupFragment fragment, PlayerBase player) {
		super(context, player);
		this.fragment = fragment;
	}

	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		// Adds the two check boxes to the parent's view ids, so the holder can return them in
		// renderData.
		return new int[] { R.id.chorus_part_avatar, R.id.chorus_part_name, R.id.chorus_part_self_check, R.id.chorus_part_together_check };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int groupPosition) {
		return layoutInflater.inflate(R.layout.ktv_chorus_pickup_item, null);
	}

	@Override
	public void renderData(int groupPosition, View layout, ViewHolder holder) {
		ImageView portraitImageView = (ImageView) holder.getView(R.id.chorus_part_avatar);
		TextView nameTextView = (TextView) holder.getView(R.id.chorus_part_name);
		final CheckBox selfCheckBox = (CheckBox) holder.getView(R.id.chorus_part_self_check);
		final CheckBox chorusCheckBox = (CheckBox) holder.getView(R.id.chorus_part_together_check);

		final ChorusRecordDepartEntity entity = this.getItems().get(groupPosition);
		// These resets work as in the parent: a recycled row drops stale images, and any pending
		// download for it is ignored.
		portraitImageView.setImageBitmap(defaultAvatar);
		portraitImageView.setTag(R.id.chorus_part_avatar, null);
		nameTextView.setText(entity.getName());
		
		// 自己演唱
		if (entity.getSingRole() == SingRole.I_SING) {
			if(UserManager.getUserId() > 0){
				loadAvatar(UserManager.getUserHeadImg(), selfPlaceholder, portraitImageView);
			}else{
				portraitImageView.setImageBitmap(selfBitmap);
			}
			nameTextView.setTextColor(selfTextColor);
			selfCheckBox.setChecked(true);
			chorusCheckBox.setChecked(false);
		} else if (entity.getSingRole() == SingRole.HE_SING) {
			loadAvatar(player.getHeadImg(), otherPlaceholder, portraitImageView);
			nameTextView.setTextColor(otherTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(false);
		} else if(entity.getSingRole() == SingRole.SHE_SING) {
			loadAvatar(player.getHeadImg(), otherPlaceholder, portraitImageView);
			nameTextView.setTextColor(otherTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(false);
		} else if(entity.getSingRole() == SingRole.IT_SING) {
			loadAvatar(player.getHeadImg(), otherPlaceholder, portraitImageView);
			nameTextView.setTextColor(otherTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(false);
		} else if (entity.getSingRole() == SingRole.CHORUS_SING) {
			// 合唱
			portraitImageView.setImageBitmap(chorusBitmap);
			nameTextView.setTextColor(chorusTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(true);
		}

		if (entity.isShowAvatar()) {
			portraitImageView.setVisibility(View.VISIBLE);
		} else {
			portraitImageView.setVisibility(View.INVISIBLE);
		}
		
		// The listeners are replaced on every bind so that they capture this row's entity and
		// boxes rather than those of an earlier item.
		holder.getView(R.id.chorus_part_self_check).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked here is the
				// state after the click.
				if (selfCheckBox.isChecked()) {
					entity.setSingRole(SingRole.I_SING);
				}else{
					// Clearing a box hands the entity to the fragment. The other box is not
					// changed in this view until the row is rendered again.
					fragment.assignSingerRole(entity);
				}
				// setListener must be called before any box is clicked, because the listener is
				// called here without a null check.
				listener.onSelectionChanged(selfCheckBox.isChecked());
			}
		});
		
		holder.getView(R.id.chorus_part_together_check).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chorusCheckBox.isChecked()) {
					entity.setSingRole(SingRole.CHORUS_SING);
				}else{
					fragment.assignSingerRole(entity);
				}
				listener.onSelectionChanged(chorusCheckBox.isChecked());
			}
		});
	}
	
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	public interface SelectionListener{
		public void onSelectionChanged(boolean checked);
	}
	
	/**
	 * Works like the parent's loadAvatar, but Glide is given the fragment, so the request follows
	 * the fragment's lifecycle. renderData in this class reaches this copy, since the parent's
	 * method is private.
	 */
	private void loadAvatar(final String avatarUrl, final Bitmap placeholder, final ImageView target){
		if(TextUtils.isEmpty(avatarUrl)){
			return;
		}
		if(placeholder == otherPlaceholder && cachedOtherAvatar != null && !cachedOtherAvatar.isRecycled()){
			target.setImageBitmap(cachedOtherAvatar);
			return;
		}
		if(placeholder == selfPlaceholder && cachedSelfAvatar != null && !cachedSelfAvatar.isRecycled()){
			target.setImageBitmap(cachedSelfAvatar);
			return;
		}
		final Object requestToken = new Object();
		target.setTag(R.id.chorus_part_avatar, requestToken);
		 Glide.with(this.fragment)
		 .load(ImageUrlUtils.getImageUrl(avatarUrl))
		 .asBitmap()
		 .into(new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if(resource == null || resource.isRecycled()){
					return;
				}
				// composeAvatar and the cache fields belong to the parent, so avatars composed
				// here are also reused by the parent's code.
				Bitmap avatar = composeAvatar(resource, placeholder);
				if(placeholder == otherPlaceholder){
					cachedOtherAvatar = avatar;
				}else if(placeholder == selfPlaceholder){
					cachedSelfAvatar = avatar;
				}
				if(avatar != null && !avatar.isRecycled() && target.getTag(R.id.chorus_part_avatar) == requestToken){
					target.setImageBitmap(avatar);
				}
			}
			
			@Override
			public void onLoadFailed(Exception arg0, Drawable arg1) {
				if(target.getTag(R.id.chorus_part_avatar) == requestToken){
					target.setImageBitmap(defaultAvatar);
				}
			}
		});
	}
	
	
}
