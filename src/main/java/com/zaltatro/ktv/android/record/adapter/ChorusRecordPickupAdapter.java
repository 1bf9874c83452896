/*
 * Variant of the chorus segment adapter whose rows add two checkboxes, one for singing a segment
 * oneself and one for singing it in chorus. Rendering sets the head image and colors as the base
 * adapter does, and checks the box that matches the segment's role. A click writes I_SING or
 * CHORUS_SING into the segment when its box is now checked. Otherwise it lets
 * ChorusRecordPickupFragment.assignSingerRole choose the role. Either way, it then reports the new
 * checked state to the OnPickupCheckListener.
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
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.activity.ChorusRecordPickupFragment;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.SingRole;

public class ChorusRecordPickupAdapter extends ChorusRecordDepartAdapter {
	
    private ChorusRecordPickupFragment pickupFragment;
    private OnPickupCheckListener checkListener;

	public ChorusRecordPickupAdapter(Context context, ChorusRecordPickupFragment pickupFragment, PlayerBase selectedPlayer) {
		super(context, selectedPlayer);
		this.pickupFragment = pickupFragment;
	}

	@Override
	public int[] getFindViewByIDs(int pos) {
		// Adds the two checkbox IDs to the base pair, for the layout inflated below.
		return new int[] { R.id.jn, R.id.jo, R.id.jq, R.id.jr };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int pos) {
		return inflater.inflate(R.layout.b5, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		ImageView headImageView = (ImageView)holder.getView(R.id.jn);
		TextView titleTextView = (TextView) holder.getView(R.id.jo);
		final CheckBox selfCheckBox = (CheckBox) holder.getView(R.id.jq);
		final CheckBox chorusCheckBox = (CheckBox) holder.getView(R.id.jr);
		final ChorusRecordDepartEntity entity = getItems().get(position);
		// Reset before any avatar load, so an earlier pending load for this recycled row no longer
		// matches its token.
		headImageView.setImageBitmap(placeholderBitmap);
		headImageView.setTag(R.id.jn, null);
		titleTextView.setText(entity.getDepartDesc());
		// Each role sets both boxes: I_SING checks only the self box, CHORUS_SING only the chorus
		// box, and the partner roles neither.
		if (entity.getSingRole() == SingRole.I_SING) {
            if (AccountManager.getUserId() > 0) {
	            loadAvatar(AccountManager.getAvatarUrl(), selfHeadBitmap, headImageView);
            } else {
            	headImageView.setImageBitmap(singBitmap);
            }
			titleTextView.setTextColor(selfTextColor);
			selfCheckBox.setChecked(true);
			chorusCheckBox.setChecked(false);
		} else if (entity.getSingRole() == SingRole.HE_SING) {
			loadAvatar(player.getHeadImg(), otherHeadBitmap, headImageView);
			titleTextView.setTextColor(otherTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(false);
		} else if (entity.getSingRole() == SingRole.SHE_SING) {
			loadAvatar(player.getHeadImg(), otherHeadBitmap, headImageView);
			titleTextView.setTextColor(otherTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(false);
		} else if (entity.getSingRole() == SingRole.IT_SING) {
			loadAvatar(player.getHeadImg(), otherHeadBitmap, headImageView);
			titleTextView.setTextColor(otherTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(false);
		} else if (entity.getSingRole() == SingRole.CHORUS_SING) {
			headImageView.setImageBitmap(chorusBitmap);
			titleTextView.setTextColor(chorusTextColor);
			selfCheckBox.setChecked(false);
			chorusCheckBox.setChecked(true);
		}
        if(entity.isEnabled()) {
        	headImageView.setVisibility(View.VISIBLE);
        } else {
        	headImageView.setVisibility(View.INVISIBLE);
        }
        // Listeners are set on every render so that clicks act on this position's entity, not on
        // one from before the row was recycled. A CheckBox toggles before onClick runs, so
        // isChecked already holds the new state.
        holder.getView(R.id.jq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selfCheckBox.isChecked()) {
					entity.setSingRole(SingRole.I_SING);
				} else {
					// Unchecking hands the segment back to the fragment to pick its role.
					pickupFragment.assignSingerRole(entity);
				}
				// setCheckListener must have been called before any click, since the listener is
				// used here without a check.
				checkListener.onCheckChanged(selfCheckBox.isChecked());
			}
        });
        holder.getView(R.id.jr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chorusCheckBox.isChecked()) {
					entity.setSingRole(SingRole.CHORUS_SING);
				} else {
					pickupFragment.assignSingerRole(entity);
				}
				checkListener.onCheckChanged(chorusCheckBox.isChecked());
			}
        });
	}
	

	public void setCheckListener(OnPickupCheckListener checkListener) {
		this.checkListener = checkListener;
	}


    /**
     * Same logic as the base adapter's loadAvatar, but Glide is bound to pickupFragment, so
     * requests follow that fragment's lifecycle. renderData above calls this copy because the base
     * one is private.
     */
    private void loadAvatar(String avatarUrl, final Bitmap placeholder, final ImageView imageView) {
        if (!TextUtils.isEmpty(avatarUrl)) {
        	if (placeholder == otherHeadBitmap && cachedOtherHead != null && !cachedOtherHead.isRecycled()) {
        		imageView.setImageBitmap(cachedOtherHead);
        	} else if (placeholder == selfHeadBitmap && cachedSelfHead != null && !cachedSelfHead.isRecycled()) {
        		imageView.setImageBitmap(cachedSelfHead);
        	} else {
        		final Object loadToken = new Object();
        		imageView.setTag(R.id.jn, loadToken);
        		Glide.with(pickupFragment)
                .load(ImageUrlUtils.getImageUrl(avatarUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    	if (bitmap != null && !bitmap.isRecycled()) {
                    		Bitmap composedAvatar = composeAvatar(bitmap, placeholder);
                    		if (placeholder == otherHeadBitmap) {
                    			cachedOtherHead = composedAvatar;
                    		} else if (placeholder == selfHeadBitmap) {
                    			cachedSelfHead = composedAvatar;
                    		}
                    		if (composedAvatar != null && !composedAvatar.isRecycled()
                    				&& imageView.getTag(R.id.jn) == loadToken) {
		                    	imageView.setImageBitmap(composedAvatar);
                    		}
                    	}
                   }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    	if (imageView.getTag(R.id.jn) == loadToken) {
                    		imageView.setImageBitmap(placeholderBitmap);
                    	}
                    }
                });
        	}
         }
    }


	/**
	 * Called after each checkbox click with the clicked box's new state.
	 */
	public interface OnPickupCheckListener {
		void onCheckChanged(boolean isChecked);
	}


}
