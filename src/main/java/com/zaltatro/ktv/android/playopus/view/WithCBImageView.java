/*
 * Calls an OnSrcChangeListener after an image is set through setImageDrawable or setImageBitmap.
 * Each override forwards to ImageView first and only then notifies, so the listener sees the new
 * image already in place. No notice is sent when the argument passed is null.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener when its image is set (for example when Glide finishes
 * loading into it).
 */
public class WithCBImageView extends ImageView {
	public interface OnSrcChangeListener {
		void onSrcChanged();
	}

	/**
	 * Holds at most one listener; setting another replaces it, and setting null stops notices.
	 */
	private OnSrcChangeListener srcChangeListener;

	public WithCBImageView(Context context) {
		super(context);
	}

	public WithCBImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WithCBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setSrcChangeListener(OnSrcChangeListener listener) {
		this.srcChangeListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		notifySrcChanged(drawable != null);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		notifySrcChanged(bm != null);
	}

	/**
	 * Both conditions must hold: an image argument that was not null and a registered listener.
	 */
	private void notifySrcChanged(boolean hasImage) {
		if (hasImage && srcChangeListener != null) {
			srcChangeListener.onSrcChanged();
		}
	}
}
