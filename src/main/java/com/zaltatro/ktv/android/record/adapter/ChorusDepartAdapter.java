/*
 * Renders each chorus segment row with the singer's name, a text colour for the row's role, and an
 * avatar that is shown or hidden per segment. The constructor calls setPlayer, which loads the
 * colours and resource bitmaps that every later render uses. For the user's rows and the other
 * singer's rows, loadAvatar downloads the head image with Glide, and composeAvatar clips it
 * through the mask and centres it on a frame. The result goes into one of two shared caches, so
 * later rows reuse it without a new download. A token stored as a tag on each view makes a late
 * download apply only to the row that started it.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.utils.BitmapBlurUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.SingRole;

/**
 * 合唱分段适配器
 */
public class ChorusDepartAdapter extends BaseListAdapter2<ChorusRecordDepartEntity> {
	/**
	 * 歌手
	 */
	protected PlayerBase player;
	/**
	 * 文字颜色
	 */
	protected int selfTextColor, otherTextColor, chorusTextColor;
	/**
	 * 头像遮罩
	 */
	protected Bitmap maskBitmap;
	/**
	 * 占位图
	 */
	protected Bitmap selfPlaceholder, otherPlaceholder;
	/**
	 * 合唱图片
	 */
	protected Bitmap chorusBitmap;
	/**
	 * 我的图片
	 */
	protected Bitmap selfBitmap;
	/**
	 * 默认的头像
	 */
	protected Bitmap defaultAvatar;
	
	/**
	 * 缓存合成的头像
	 */
	protected Bitmap cachedOtherAvatar, cachedSelfAvatar;
	
	public ChorusDepartAdapter(Context context, PlayerBase player) {
		super(context);
		// setPlayer reads resources through mContext, so mContext has to be set before the call
		// below.
		this.mContext = context;
		setPlayer(player);
	}

	/**
	 * Replaces the player and decodes every colour and bitmap again on each call. The composed
	 * avatar of the other singer is cleared; the self avatar cache is left as it is.
	 */
	public void setPlayer(PlayerBase player) {
		this.player = player;
		// This cache holds an avatar built from the previous player's image, so it is dropped here
		// to force a new download for the new player.
		cachedOtherAvatar = null;
		// The own segments and the chorus segments use the same highlight colour resource; only
		// the other singer's segments differ.
		selfTextColor = mContext.getResources().getColor(R.color.chorus_part_highlight_text);
		otherTextColor = mContext.getResources().getColor(R.color.chorus_part_other_text);
		chorusTextColor = mContext.getResources().getColor(R.color.chorus_part_highlight_text);
		maskBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.chorus_avatar_mask);
		selfPlaceholder = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.chorus_avatar_self_frame);
		otherPlaceholder = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.chorus_avatar_other_frame);
		chorusBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.chorus_part_together);
		selfBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.chorus_avatar_self_default);
		defaultAvatar = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.chorus_avatar_default);
	}

	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		return new int[] { R.id.chorus_part_avatar, R.id.chorus_part_name};
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int groupPosition) {
		return layoutInflater.inflate(R.layout.ktv_chorus_depart_item, null);
	}

	@Override
	public void renderData(int groupPosition, View layout, ViewHolder holder) {
		ImageView portraitImageView = (ImageView) holder.getView(R.id.chorus_part_avatar);
		TextView nameTextView = (TextView) holder.getView(R.id.chorus_part_name);

		ChorusRecordDepartEntity entity = this.getItems().get(groupPosition);
		nameTextView.setText(entity.getName());
		// Every bind starts from the default avatar and clears the request token. A recycled row
		// then shows nothing from its previous item, and any download still pending for this view
		// is ignored when it arrives.
		portraitImageView.setImageBitmap(defaultAvatar);
		portraitImageView.setTag(R.id.chorus_part_avatar, null);
		// 自己演唱
		if (entity.getSingRole() == SingRole.I_SING) {
			// With a positive user id, the user's head image is loaded; otherwise a fixed self
			// image is shown. An empty head image URL makes loadAvatar return at once, leaving the
			// default avatar in place.
			if(UserManager.getUserId() > 0){
				loadAvatar(UserManager.getUserHeadImg(), selfPlaceholder, portraitImageView);
			}else{
				portraitImageView.setImageBitmap(selfBitmap);
			}
			nameTextView.setTextColor(selfTextColor);
		} else if (entity.getSingRole() == SingRole.HE_SING) {
			// All three other-singer roles render the same way: the player's head image on the
			// other-singer frame, with the other-singer text colour.
			loadAvatar(player.getHeadImg(), otherPlaceholder, portraitImageView);
			nameTextView.setTextColor(otherTextColor);
		} else if(entity.getSingRole() == SingRole.SHE_SING) {
			loadAvatar(player.getHeadImg(), otherPlaceholder, portraitImageView);
			nameTextView.setTextColor(otherTextColor);
		} else if(entity.getSingRole() == SingRole.IT_SING) {
			loadAvatar(player.getHeadImg(), otherPlaceholder, portraitImageView);
			nameTextView.setTextColor(otherTextColor);
		} else if (entity.getSingRole() == SingRole.CHORUS_SING) {
			// 合唱
			portraitImageView.setImageBitmap(chorusBitmap);
			nameTextView.setTextColor(chorusTextColor);
		}

		// INVISIBLE rather than GONE keeps the avatar's space, so the names stay aligned whether
		// or not the avatar is shown.
		if (entity.isShowAvatar()) {
			portraitImageView.setVisibility(View.VISIBLE);
		} else {
			portraitImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The frame bitmap passed in decides which cache is read and filled. It is compared by
	 * reference with the two placeholder fields, so only those exact bitmap objects select a
	 * cache.
	 */
	private void loadAvatar(final String avatarUrl, final Bitmap placeholder, final ImageView target){
		if(TextUtils.isEmpty(avatarUrl)){
			return;
		}
		// A cache hit sets no token, so the tag stays null from renderData, and any earlier
		// download for this view will not overwrite the cached image.
		if(placeholder == otherPlaceholder && cachedOtherAvatar != null && !cachedOtherAvatar.isRecycled()){
			target.setImageBitmap(cachedOtherAvatar);
			return;
		}
		if(placeholder == selfPlaceholder && cachedSelfAvatar != null && !cachedSelfAvatar.isRecycled()){
			target.setImageBitmap(cachedSelfAvatar);
			return;
		}
		// A new object is made for each request. The callbacks compare the view's tag with it by
		// identity, so a row rebound since then, which now holds null or a newer token, ignores
		// this result.
		final Object token = new Object();
		target.setTag(R.id.chorus_part_avatar, token);
		Glide.with(mContext).load(ImageUrlUtils.getImageUrl(avatarUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if(resource == null || resource.isRecycled()){
					return;
				}
				// The result is cached even when the row has since moved on, so the next bind of
				// any row reuses it. After setPlayer decodes new placeholders, a callback from an
				// older request matches neither field and caches nothing.
				Bitmap avatar = composeAvatar(resource, placeholder);
				if(placeholder == otherPlaceholder) {
					cachedOtherAvatar = avatar;
				}else if(placeholder == selfPlaceholder){
					cachedSelfAvatar = avatar;
				}
				if(avatar != null && !avatar.isRecycled() && target.getTag(R.id.chorus_part_avatar) == token){
					target.setImageBitmap(avatar);
				}
			}
			
			@Override
			public void onLoadFailed(Exception arg0, Drawable arg1) {
				if(target.getTag(R.id.chorus_part_avatar) == token){
					target.setImageBitmap(defaultAvatar);
				}
			}
		});
	}
	
	/**
	 * Clips the downloaded avatar to the mask's shape and centres it on the frame. It returns null
	 * when the avatar or frame is null or recycled, or when the frame or mask has no size.
	 * Example: a 120 by 120 frame and a 100 by 100 mask give an offset of 10 pixels on each axis.
	 */
	protected Bitmap composeAvatar(Bitmap avatar, Bitmap placeholder){
		if(avatar == null || avatar.isRecycled() || placeholder == null || placeholder.isRecycled() || placeholder.getWidth() <= 0 || placeholder.getHeight() <= 0 ||
				maskBitmap.getWidth() <= 0 || maskBitmap.getHeight() <= 0){
			return null;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);  
		// SRC_IN keeps the avatar's pixels only where the mask, drawn first, is not transparent,
		// and it takes the mask's alpha there.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap scaled = BitmapBlurUtils.scaleBitmap(avatar, maskBitmap.getWidth(), maskBitmap.getHeight());
		// If scaling yields null or a recycled bitmap, the original avatar is drawn unscaled from
		// the top left corner.
		Bitmap temp = scaled != null && !scaled.isRecycled() ? scaled : avatar;
		// 用遮罩裁剪头像
		Bitmap maskTemp = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas tempCanvas = new Canvas(maskTemp);
		tempCanvas.drawBitmap(maskBitmap, 0f, 0f, null);
		tempCanvas.drawBitmap(temp, 0f, 0f, paint);
		// 居中绘制到底图上
		int pX = (placeholder.getWidth() - maskBitmap.getWidth()) / 2;
		int pY = (placeholder.getHeight() - maskBitmap.getHeight()) / 2;
		Bitmap avatarTemp = Bitmap.createBitmap(placeholder.getWidth(), placeholder.getHeight(), Bitmap.Config.ARGB_4444);
		tempCanvas = new Canvas(avatarTemp);
		tempCanvas.drawBitmap(placeholder, 0f, 0f, null);
		tempCanvas.drawBitmap(maskTemp, pX, pY, null);
		// Only the intermediate bitmaps are recycled here. The input avatar is not touched, and
		// the returned bitmap is what the callers store in the caches.
		if(scaled != null){
			scaled.recycle();
		}
		maskTemp.recycle();
		return avatarTemp;
	}
}
