/*
 * Shows an image and, after each of its three image setters, notifies the one optional listener so
 * its owner can react to a change in the shown image. A null or recycled bitmap is treated the
 * same way and clears the view.
 */
package com.zaltatro.ktv.android.playopus.danmuku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DanmuIconImageView extends ImageView {

	private OnViewChangeListener listener;
	public DanmuIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DanmuIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A recycled bitmap can't be drawn, so the view is cleared to null instead.
		if(bm == null || bm.isRecycled()){
			super.setImageBitmap(null);
		}else{
			super.setImageBitmap(bm);
		}
		if(listener != null){
			listener.onViewChange();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if(listener != null){
			listener.onViewChange();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if(listener != null){
			listener.onViewChange();
		}
	}
	
	
	public interface OnViewChangeListener{
		void onViewChange();
	}
	
	public void setOnViewChangeListener(OnViewChangeListener listener){
		this.listener = listener;
	}
}
