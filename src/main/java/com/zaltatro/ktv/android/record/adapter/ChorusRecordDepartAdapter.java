/*
 * List adapter that draws one row per chorus segment: a description colored by who sings it, and a
 * head image chosen by the segment's SingRole. Rows for oneself and for the partner show an avatar
 * loaded with Glide. composeAvatar masks that avatar to the mask bitmap's shape and centers it on
 * a frame bitmap. The result is cached per role so later rows reuse it. Each load tags the
 * ImageView with a fresh token, so a recycled row only accepts the result of its latest request.
 * setPlayer, run by the constructor, prepares the colors and bitmaps before any row renders.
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
import com.zaltatro.common.utils.ImageUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.SingRole;

/**
 * 录制合唱页面 各段歌者角色
 */
public class ChorusRecordDepartAdapter extends BaseListAdapter2<ChorusRecordDepartEntity> {

    protected PlayerBase player;
    protected int selfTextColor;
    protected int otherTextColor;
    protected int chorusTextColor;
    
	/**
	 * Its size sets the avatar size, and its opaque area decides which avatar pixels remain.
	 */
	protected Bitmap maskBitmap;
	/**
	 * selfHeadBitmap and otherHeadBitmap are frames the masked avatar is drawn onto, and also
	 * serve as keys telling loadAvatar which cache to use.
	 */
	protected Bitmap selfHeadBitmap; 
	protected Bitmap otherHeadBitmap; 
	protected Bitmap chorusBitmap; 
	protected Bitmap singBitmap; 
	protected Bitmap placeholderBitmap;
	
	/**
	 * Composed avatars reused by every row of the same role; cachedOtherHead is reset on a player
	 * change, while cachedSelfHead is kept.
	 */
	protected Bitmap cachedOtherHead;
	protected Bitmap cachedSelfHead;

	public ChorusRecordDepartAdapter(Context context, PlayerBase selectedPlayer) {
		super(context);
		this.mContext = context;
		setPlayer(selectedPlayer);
	}
	
	/**
	 * Decodes every placeholder bitmap again on each call; the other singer's cached composed
	 * head is cleared, so after a player change the new player's avatar is loaded.
	 */
	public void setPlayer(PlayerBase player) {
		this.player = player;
		cachedOtherHead = null;
		selfTextColor = mContext.getResources().getColor(R.color.y);
		otherTextColor = mContext.getResources().getColor(R.color.v);
		chorusTextColor = mContext.getResources().getColor(R.color.y);
		maskBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.uj);
		selfHeadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ul);
		otherHeadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.un);
		chorusBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.k7);
		singBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wo);
		placeholderBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.um);
	}

	@Override
	public int[] getFindViewByIDs(int pos) {
		return new int[] { R.id.jn, R.id.jo };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int pos) {
		return inflater.inflate(R.layout.b4, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		ImageView headImageView = (ImageView)holder.getView(R.id.jn);
		TextView titleTextView = (TextView) holder.getView(R.id.jo);
		ChorusRecordDepartEntity entity = getItems().get(position);
		titleTextView.setText(entity.getDepartDesc());
		// The placeholder and a null tag are set first, so a recycled row shows no old avatar and
		// any load still pending for it fails the token check.
		headImageView.setImageBitmap(placeholderBitmap);
		headImageView.setTag(R.id.jn, null);
		if (entity.getSingRole() == SingRole.I_SING) {
            // A logged-in user gets their own avatar; otherwise a fixed singing icon is shown.
            if (AccountManager.getUserId() > 0) {
	            loadAvatar(AccountManager.getAvatarUrl(), selfHeadBitmap, headImageView);
            } else {
            	headImageView.setImageBitmap(singBitmap);
            }
			titleTextView.setTextColor(selfTextColor);
		} else if (entity.getSingRole() == SingRole.HE_SING) {
			loadAvatar(player.getHeadImg(), otherHeadBitmap, headImageView);
			titleTextView.setTextColor(otherTextColor);
		} else if (entity.getSingRole() == SingRole.SHE_SING) {
			loadAvatar(player.getHeadImg(), otherHeadBitmap, headImageView);
			titleTextView.setTextColor(otherTextColor);
		} else if (entity.getSingRole() == SingRole.IT_SING) {
			loadAvatar(player.getHeadImg(), otherHeadBitmap, headImageView);
			titleTextView.setTextColor(otherTextColor);
		} else if (entity.getSingRole() == SingRole.CHORUS_SING) {
			// Chorus rows show a fixed image, never an avatar.
			headImageView.setImageBitmap(chorusBitmap);
			titleTextView.setTextColor(chorusTextColor);
		}
        // Disabled rows keep the head's space but hide it with INVISIBLE.
        if(entity.isEnabled()) {
        	headImageView.setVisibility(View.VISIBLE);
        } else {
        	headImageView.setVisibility(View.INVISIBLE);
        }
	}

    /**
     * An empty URL loads nothing, leaving the placeholder set by renderData. The cache is chosen
     * by which frame bitmap is passed, compared by identity.
     */
    private void loadAvatar(String avatarUrl, final Bitmap placeholder, final ImageView imageView) {
        if (!TextUtils.isEmpty(avatarUrl)) {
        	if (placeholder == otherHeadBitmap && cachedOtherHead != null && !cachedOtherHead.isRecycled()) {
        		imageView.setImageBitmap(cachedOtherHead);
        	} else if (placeholder == selfHeadBitmap && cachedSelfHead != null && !cachedSelfHead.isRecycled()) {
        		imageView.setImageBitmap(cachedSelfHead);
        	} else {
        		// A new token per request; only a view whose tag still holds it receives the
        		// bitmap or the failure placeholder.
        		final Object loadToken = new Object();
        		imageView.setTag(R.id.jn, loadToken);
        		Glide.with(mContext)
                .load(ImageUrlUtils.getImageUrl(avatarUrl))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    	if (bitmap != null && !bitmap.isRecycled()) {
                    		Bitmap composedAvatar = composeAvatar(bitmap, placeholder);
                    		// The result is cached even when this view no longer wants it, so
                    		// other rows of the same role reuse it.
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
     * Returns null for missing or recycled inputs or empty sizes. The head is scaled to the mask
     * size and drawn with SRC_IN over the mask, so only pixels where the mask is opaque remain. It
     * is then centered on a copy of the frame: a 120x120 frame and a 100x100 mask give margins of
     * 10 and 10.
     */
    protected Bitmap composeAvatar(Bitmap drawBitmap, Bitmap bgBitmap) {
    	if (drawBitmap == null || drawBitmap.isRecycled() ||
    		bgBitmap == null || bgBitmap.isRecycled() ||
    		bgBitmap.getWidth() <= 0 || bgBitmap.getHeight() <= 0 || 
    		maskBitmap.getWidth() <= 0 || maskBitmap.getHeight() <= 0) {
    		return null;
    	}
    	Paint paint = new Paint();  
        paint.setAntiAlias(true);  
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        Bitmap drawCroppedBitmap = ImageUtils.scaleBitmap(drawBitmap, maskBitmap.getWidth(), maskBitmap.getHeight()); 
        // Falls back to the unscaled bitmap if scaling gave nothing usable; that bitmap is then
        // drawn at 0,0 without being fitted to the mask.
        Bitmap headBitmap = drawCroppedBitmap != null && !drawCroppedBitmap.isRecycled() ? drawCroppedBitmap : drawBitmap;
        // ARGB_4444 keeps alpha for the masked-out area at two bytes per pixel.
        Bitmap maskedHeadBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);  
        Canvas canvas = new Canvas(maskedHeadBitmap);  
        canvas.drawBitmap(maskBitmap, 0, 0, null);  
        canvas.drawBitmap(headBitmap, 0, 0, paint);  
    	int headLeftMargin = (bgBitmap.getWidth()-maskBitmap.getWidth())/2;
    	int headTopMargin = (bgBitmap.getHeight()-maskBitmap.getHeight())/2;
    	Bitmap composedAvatar = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_4444);
    	Canvas avatarCanvas = new Canvas(composedAvatar);
    	avatarCanvas.drawBitmap(bgBitmap, 0, 0, null);
    	avatarCanvas.drawBitmap(maskedHeadBitmap, headLeftMargin, headTopMargin, null);
		// The scaled copy and the intermediate masked bitmap are recycled; only the composed
		// result is returned.
		if (drawCroppedBitmap != null) {
			drawCroppedBitmap.recycle();
		}
		if (!maskedHeadBitmap.isRecycled()) {
			maskedHeadBitmap.recycle();
		}
    	return composedAvatar;
    }
}
