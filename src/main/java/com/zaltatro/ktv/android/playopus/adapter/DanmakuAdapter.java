/*
 * Binds danmaku rows, each an avatar and emoji-aware text, and drives each row's fade: the first
 * three positions stay invisible and every row fades out over a time that depends on its distance
 * from the end of the list. A caller can set fadePending before a refresh so that only the newest
 * row appears, and reset drops the shared interpolator and text paint so they are rebuilt on next
 * use.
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
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.danmuku.DanmuEntry;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;

public class DanmakuAdapter extends BaseListAdapter2<DanmuEntry>{
	private LinearInterpolator interpolator;
	private boolean fadePending;
	/**
	 * Shared by all rows and built lazily in renderData, with white colour and a text size equal
	 * to avatarSize.
	 */
	TextPaint textPaint;
	//头像大小
	public static final int avatarSize = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 32);
	
	public DanmakuAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		return new int[]{R.id.nq,R.id.np};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int groupPosition) {
		View view = inflater.inflate(R.layout.c7, null);
		
		if(interpolator == null){
			interpolator = new LinearInterpolator();
		}
		// Preloads a circular avatar into the fresh view so it shows the placeholder before
		// renderData gives it a real head image.
		ImageView headImageView = (ImageView) view
				.findViewById(R.id.np);
		if(headImageView != null){
			Glide.with(mContext).load(
					ImageUrlUtils.buildImageUrl("")).override(avatarSize,avatarSize).placeholder(2130838930)
					.transform(new GlideCircleTransform(mContext)).into(headImageView);
		}
				
		view.animate().setInterpolator(interpolator);
		return view;
	}

	@Override
	public void renderData(int groupPosition, View view, ViewHolder mmHolder) {
		TextView contentView = mmHolder.getView(R.id.nq);
		ImageView headImageView = mmHolder.getView(R.id.np);
		DanmuEntry item = getItemT(groupPosition);
		if(item!=null){
			// Cancels any fade still running on a recycled view before alpha is set again.
			view.animate().cancel();
			int count = getCount();
			if(groupPosition < 3){
				view.setAlpha(0);
			}else{
				// While fadePending is set, rows other than the last keep their current alpha; the
				// last row shows at full alpha and clears the flag.
				if(fadePending){
					if(groupPosition == count-1){
						view.setAlpha(1);
						fadePending = false;
					}
				}else{
					view.setAlpha(1);
				}
				
				if(textPaint == null){
					textPaint = new TextPaint();
					textPaint.setColor(Color.WHITE);
					textPaint.setTextSize(avatarSize);
				}
				contentView.setText(EmojiSpannableHelper.createEmojiSpannableWithPaint(mContext, textPaint, item.getContent()));
				Glide.with(mContext).load(
						ImageUrlUtils.buildImageUrl(item.getHeadImg())).override(avatarSize,avatarSize).placeholder(2130838930)
						.transform(new GlideCircleTransform(mContext)).into(headImageView);
			}
			
			// Rows before the last three fade over 2600ms, the last three over 4000ms; with 10
			// rows, positions 0 to 6 take 2600ms and 7 to 9 take 4000ms.
			if(groupPosition < count-3){
				view.animate().alpha(0).setDuration(2600);
			}else{
				view.animate().alpha(0).setDuration(4000);
			}
		}
	}
	
	public void setFadePending(boolean fadePending){
		this.fadePending = fadePending;
	}
	
	public void reset(){
		interpolator = null;
		textPaint = null;
	}

}
