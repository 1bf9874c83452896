/*
 * Draws karaoke lyrics for a chorus recording, colouring each lyric cell by which singer's segment
 * covers it and drawing that singer's avatar to the left of a line. setChorusLyricLst supplies the
 * segments and sets a vertical lyric offset from the frame height. getLyricColor, getChorusBitmap
 * and drawChorusIcon then look up the segment whose range contains a cell's time span. Avatars
 * start as bundled drawables. setMeBitmapUrl and setOtherBitmapUrl can replace them asynchronously
 * with downloaded pictures, which compositeAvatar clips to the mask and centres in the matching
 * frame. The frame bitmap's width also sets the view's horizontal padding, so the avatars fit
 * beside the text.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.lyric2.draw.util.PenUtils;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.model.LyricCell;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;

public class KtvNewLyricView extends KtvBaseLyricView {
	/**
	 * Log tag used only for debug output from the avatar loaders.
	 */
	private final String tag = "KtvNewLyricView";
	/**
	 * Singer segments; null or empty means no chorus colouring or avatars, and getLyricColor falls
	 * back to the base class.
	 */
	private ArrayList<ChorusRecordDepartEntity> chorusLyricList;

	/**
	 * Avatar shown for I_SING segments; the bundled picture until a downloaded one is composited
	 * in.
	 */
	private Bitmap meAvatarBitmap;
	/**
	 * The he, she and it avatars are decoded separately from the same drawable, but
	 * setOtherBitmapUrl later points all three at one shared bitmap.
	 */
	private Bitmap heAvatarBitmap;
	private Bitmap sheAvatarBitmap;
	private Bitmap itAvatarBitmap;
	private Bitmap chorusBitmap;

	private int iSingColor = 0xffffffff;
	private int otherSingColor = Color.parseColor("#999999");
	private int chorusSingColor = 0xffffffff;

	private int headImgToTextPadding = 10;
	/**
	 * Vertical lyric offset computed by setChorusLyricLst and reapplied by relayout.
	 */
	private float headOffset = 0;
	private int lyricPaddingTop = 0;

	private Bitmap meFrameBitmap;

	private Bitmap otherFrameBitmap;

	private String meBitmapUrl;

	private String otherBitmapUrl;

	/**
	 * Alpha mask that shapes a downloaded avatar; its size is the size the avatar is scaled to
	 * before framing.
	 */
	private Bitmap maskBitmap;

	public KtvNewLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	private void initBitmaps() {
		meAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_me_avatar);
		itAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_other_avatar);
		sheAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_other_avatar);
		heAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_other_avatar);
		chorusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_chorus_icon);
		meFrameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_me_frame);

		otherFrameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_other_frame);
		maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktv_lyric_avatar_mask);

		// Runs after meFrameBitmap is decoded, because the padding is derived from its width.
		updatePadding();
	}

	public void setHeadImgToTextPadding(int padding) {
		headImgToTextPadding = padding;
		updatePadding();
	}

	/**
	 * Reserves room for an avatar on both sides: frame width plus the gap, scaled by the font
	 * scale when enabled, e.g. frame 50 + gap 10 = 60, times 1.2 gives 72 px left and right;
	 * nothing changes if the frame bitmap is missing or recycled.
	 */
	private void updatePadding() {
		if (meFrameBitmap != null && !meFrameBitmap.isRecycled()) {
			float padding = meFrameBitmap.getWidth() + headImgToTextPadding;
			int availablePadding = (int) ((isFontScaleEnabled() ? getFontScale() : 1) * padding);
			setPadding(availablePadding, 0, availablePadding, 0);
		}
	}

	/**
	 * Requires meFrameBitmap to be non-null because its height is read directly.
	 */
	public void setChorusLyricLst(ArrayList<ChorusRecordDepartEntity> lst){
		chorusLyricList = lst;
		Paint paint = getPen();
		float lyricHeight = PenUtils.getTextHeight(paint);
		// Offset is half of how much the frame is taller than a text line, times 1.5, e.g. frame
		// 60 and text 40 give 20, then 10, then headOffset 15; a frame no taller than the text
		// gives 0.
		float headH = meFrameBitmap.getHeight() - lyricHeight;
		float voffset = 0;
		if (headH > 0) {
			voffset = headH / 2;
		}
		headOffset =voffset*1.5f;
		setLyricOffset(headOffset);

	}

	@Override
	public void relayout() {
		// Replaces the base relayout, so the offset computed by setChorusLyricLst is reapplied on
		// every relayout.
		setLyricOffset(headOffset);
	}

	public void setMeBitmapUrl(final String url) {
		if (DebugLog.isDebug) {
			DebugLog.d(tag, "setMeBitmapUrl meBitmapUrl:" + url);
		}
		// The URL is stored even when empty; an empty URL returns early and keeps whatever avatar
		// is already set.
		meBitmapUrl = url;
		if(TextUtils.isEmpty(url)){
			return;
		}

		// Loads asynchronously; the composited bitmap replaces meAvatarBitmap only on success and
		// takes effect the next time the view draws. A failed load keeps the previous avatar.
		com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.getImageUrl(url)).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
				if (DebugLog.isDebug) {
					DebugLog.d(tag, "setMeBitmapUrl onResponse url:" + ImageUrlUtils.getImageUrl(url));
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					Bitmap frameBitmap = compositeAvatar(bitmap, meFrameBitmap);
					if (frameBitmap != null && !frameBitmap.isRecycled()) {
						meAvatarBitmap = frameBitmap;
					}
				}
			}

			@Override
			public void onLoadFailed(Exception exception, Drawable errorDrawable) {
				if (DebugLog.isDebug) {
					DebugLog.d(tag, "VolleyError " + exception.getMessage());
				}
			}
		});
	}

	public void setOtherBitmapUrl(final String url){
		otherBitmapUrl = url;
		if(TextUtils.isEmpty(url)){
			return;
		}

		com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.getImageUrl(url)).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
				if (DebugLog.isDebug) {
					DebugLog.d(tag, "setMeBitmapUrl onResponse url:" + ImageUrlUtils.getImageUrl(url));
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					Bitmap frameBitmap = compositeAvatar(bitmap, otherFrameBitmap);
					if (frameBitmap != null && !frameBitmap.isRecycled()) {
						// One composite serves all three non-self roles, so they share the same
						// bitmap.
						itAvatarBitmap = frameBitmap;
						sheAvatarBitmap = frameBitmap;
						heAvatarBitmap = frameBitmap;
					}
				}
			}

			@Override
			public void onLoadFailed(Exception exception, Drawable errorDrawable) {
				if (DebugLog.isDebug) {
					DebugLog.d(tag, "VolleyError " + exception.getMessage());
				}
			}
		});
	}

	protected boolean hasChorusLyric() {
		return hasChorusEntries();
	};

	@Override
	public int getLyricColor(LyricCell cell) {
		long sLong = cell.getStartTime();
		long eLong = cell.getEndTime();
		// The first segment that covers the whole cell (its getDepartType() value at or before the
		// cell start, its getDepartNumber() value at or after the cell end) and has one of the
		// listed roles decides the colour. A covering segment with any other role is skipped.
		if (!CollectionUtils.isEmpty(chorusLyricList)) {
			for (ChorusRecordDepartEntity dt : chorusLyricList) {
				if (dt != null && dt.getDepartType()<=sLong && eLong<=dt.getDepartNumber()) {
					if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.I_SING) {
						return iSingColor;
					} else if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.HE_SING||dt.getSingRole()==ChorusRecordDepartEntity.SingRole.SHE_SING||dt.getSingRole()==ChorusRecordDepartEntity.SingRole.IT_SING){
						return otherSingColor;
					} else if(dt.getSingRole()==ChorusRecordDepartEntity.SingRole.CHORUS_SING){
						return chorusSingColor;
					}
				}
			}
			return super.getLyricColor(cell);
		} else {
			return super.getLyricColor(cell);
		}
	}

	/**
	 * Same containment test as getLyricColor, but disabled segments are ignored, and null means no
	 * avatar. The list must be non-null, so callers go through the overload guarded by
	 * hasChorusEntries.
	 */
	public Bitmap getChorusBitmap(long sLong, long eLong){
		for (ChorusRecordDepartEntity dt:chorusLyricList) {
			if (dt != null && dt.getDepartType()<=sLong && eLong<=dt.getDepartNumber() && dt.isEnabled()) {
				if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.I_SING) {
					return meAvatarBitmap;
				} else if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.HE_SING){
					return heAvatarBitmap;
				}else if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.IT_SING){
					return itAvatarBitmap;
				}else if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.SHE_SING){
					return sheAvatarBitmap;
				}else if (dt.getSingRole()==ChorusRecordDepartEntity.SingRole.CHORUS_SING){
					return chorusBitmap;
				}
			}
		}
		return null;
	}

	private Bitmap compositeAvatar(Bitmap resource, Bitmap frame) {
		Bitmap frameComBitmap = null;
		// Needs both inputs alive and a frame and mask of non-zero size; otherwise null is
		// returned and the callers keep their current avatar.
		if (resource != null && !resource.isRecycled() && frame != null && !frame.isRecycled() && frame.getWidth() > 0 && frame.getHeight() > 0
					&& maskBitmap.getWidth() > 0 && maskBitmap.getHeight() > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// SRC_IN keeps the avatar's pixels only where the mask drawn first is opaque, giving
			// the avatar the mask's shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Bitmap scaledBitmap = BitmapUtil.scaleBitmap(resource, maskBitmap.getWidth(), maskBitmap.getHeight());
			Bitmap avaterBitmap = scaledBitmap;
			// If scaling yields nothing usable, the unscaled picture is drawn instead and clipped
			// by the mask's bounds.
			if (avaterBitmap == null || avaterBitmap.isRecycled()) {
				avaterBitmap = resource;
			}
			Bitmap avatarBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas cCanvas = new Canvas(avatarBitmap);
			cCanvas.drawBitmap(maskBitmap, 0, 0, null);
			cCanvas.drawBitmap(avaterBitmap, 0, 0, paint);
			// Centres the masked avatar in the frame, e.g. frame 60 and mask 50 give a 5 px inset.
			int iconPadding = (frame.getWidth() - maskBitmap.getWidth())/2;
			int verticalPadding = (frame.getHeight() - maskBitmap.getHeight())/2;// 图片上下要居中
			frameComBitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas fCanvas = new Canvas(frameComBitmap);
			fCanvas.drawBitmap(frame, 0, 0, null);
			fCanvas.drawBitmap(avatarBitmap, iconPadding, verticalPadding, null);
			// The scaled copy and the intermediate bitmap are only needed for this composite and
			// are recycled; the frame composite is what is returned.
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}
			avatarBitmap.recycle();
		}
		return frameComBitmap;
	}

	public void drawChorusIcon(Canvas canvas, long sLong, long eLong, int type,
			int count, float x, float y, boolean drawOffRight) {

		// Skips the lookup entirely when no segments are set, which keeps getChorusBitmap from
		// iterating a null list.
		if (hasChorusEntries()) {
			drawChorusIcon(canvas, sLong, eLong, type, count, x, y);
		}
	}

	public void drawChorusIcon(Canvas canvas, long sLong, long eLong, int type,
			int count, float x, float y) {

		Bitmap avatar = getChorusBitmap(sLong, eLong);
		if (avatar != null && !avatar.isRecycled()) {

			// Only a line's first cell (count 0, type 0) gets an avatar, so each line draws it
			// once.
			if (count == 0 && type == 0) {
				float height = PenUtils.getTextHeight(getPen());
				// Centres the avatar on the text height and converts the line position through the
				// ascent, e.g. text 40 and avatar 60 give imgH -10, so the avatar extends 10 px
				// above and below the text.
				float imgH = (height - avatar.getHeight()) / 2;

				float textAscent = PenUtils.getTextAscent(getPen());

				y = y + imgH + textAscent;

				// Drawn left of x by its own width plus the gap, inside the padding set by
				// updatePadding.
				canvas.drawBitmap(avatar, x - avatar.getWidth()
						- headImgToTextPadding, y, null);
			}
		}
	}

	public int getLyricPaddingTop() {
		return lyricPaddingTop;
	}

	public void setLyricPaddingTop(int lyricPaddingTop) {
		this.lyricPaddingTop = lyricPaddingTop;
	}

	public boolean hasChorusEntries() {

		return !CollectionUtils.isEmpty(chorusLyricList);
	}

}
