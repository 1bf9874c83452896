/*
 * Binds rows of a comment overlay: each row shows a comment's text and round avatar, then fades to
 * transparent, and rows near the end of the list fade more slowly. Positions 0 to 2 are kept
 * transparent and are not bound. setNeedsFadeIn makes the next bind show only the last row at full
 * opacity. release drops the shared interpolator and text paint, and both are created again when
 * they are next needed.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.StringHelper;
import com.zaltatro.ktv.android.playopus.entity.ScrollComment;
import com.zaltatro.ktv.android.zone.adapter.DescriptionSpanHelper;

/**
 * 作品详情页滚动评论
 *
 */
public class ScrollCommentAdapter extends BaseListAdapter<ScrollComment> {

	/**
	 * Avatar edge of 32dp converted to pixels. It is also reused as the text size of the paint
	 * that builds the comment spans.
	 */
	public static final int IMAGE_SIZE = ScreenUtils.dip2px(KGCommonApplication.getContext(),32);
	/**
	 * Created once and shared by every row's fade animation.
	 */
	private LinearInterpolator interpolator;
	private boolean needsFadeIn;
	TextPaint textPaint ;
	public ScrollCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int group) {
		return new int[] {
			ViewIds.scroll_comment_content,
			ViewIds.scroll_comment_avatar
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater,int group) {
		
		View view = inflater.inflate(LayoutIds.scroll_comment_item,null);
		// Created lazily because release may have cleared it.
		if(interpolator==null) {
			interpolator = new LinearInterpolator();
		}
		// The avatar gets its size, placeholder and round transform as soon as the row is
		// inflated, before any comment is bound to it.
		ImageView imageView = (ImageView) view.findViewById(ViewIds.scroll_comment_avatar);
		if(imageView!=null) {
			Glide.with(mContext)
					.load(ImageUrlUtils.imageUrl(""))
					.override(IMAGE_SIZE,IMAGE_SIZE)
					.placeholder(DrawableIds.default_avatar)
					.transform(new AvatarTransformation(mContext))
					.into(imageView)
					;
		}
		view.animate().setInterpolator(interpolator);
		return view;
	}

	@Override
	public void renderData(int group,View view, ViewCache holder) {
		TextView contentView = holder.getView(ViewIds.scroll_comment_content);
		ImageView picView = holder.getView(ViewIds.scroll_comment_avatar);
		ScrollComment scrollComment = getItemT(group);
		if(scrollComment!=null) {
			// Stops any fade still running on a reused row, so the alpha set below is not
			// overridden by it.
			view.animate().cancel();
			int count = getCount();
			// Positions 0 to 2 are made transparent and their text and avatar are not bound.
			if(group < 3) {
				view.setAlpha(0);
			} else {
				// While the flag is set, rows other than the last keep whatever alpha they already
				// had. Binding the last row shows it and clears the flag.
				if(needsFadeIn) {
					if(group == count -1) {
						view.setAlpha(1);
						needsFadeIn = false;
					}
				} else {
					view.setAlpha(1);
				}
				// One paint, white at IMAGE_SIZE, is built once and used to lay out every
				// comment's spans.
				if(textPaint == null) {
					textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTextSize(IMAGE_SIZE);
				}
				String text = scrollComment.getText();
				text = StringHelper.ellipsize(text,StringHelper.MAX_LENGTH);
				CharSequence span = DescriptionSpanHelper.createSpannable(mContext,textPaint,text);
				contentView.setText(span);
				
				Glide.with(mContext)
						.load(ImageUrlUtils.imageUrl(scrollComment.getImageUrl()))
						.override(IMAGE_SIZE,IMAGE_SIZE)
						.placeholder(DrawableIds.default_avatar)
						.transform(new AvatarTransformation(mContext))
						.into(picView)
						;
				
			}
			// Example with 10 rows: positions 0 to 6 fade out over 2600 ms and positions 7 to 9
			// over 4000 ms, so the last three comments stay visible longer.
			if(group < count -3) {
				view.animate().alpha(0).setDuration(2600);
			} else {
				view.animate().alpha(0).setDuration(4000);
			}
		}
	}
	
	/**
	 * Takes effect the next time the last row is bound, and that bind clears it again.
	 */
	public void setNeedsFadeIn(boolean needsFadeIn) {
		this.needsFadeIn = needsFadeIn;
	}
	
	/**
	 * Clears both shared objects; getLayout and renderData recreate them when they are next
	 * needed.
	 */
	public void release() {
		interpolator = null;
		textPaint = null;
	}

}
