// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view a movie plays in. Nothing is drawn here: starting a movie plays its loops at once and
 * the callback hears onFinished (on the main thread).
 */
public class SVGAImageView extends ImageView {

	private int loops;
	private SVGACallback callback;
	private SVGAVideoEntity videoItem;
	private SVGADynamicEntity dynamicEntity;
	private boolean clearsAfterStop = true;
	private boolean animating;

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			if (animating) {
				animating = false;
				if (clearsAfterStop) {
					setImageDrawable(null);
				}
				if (callback != null) {
					callback.onFinished();
				}
			}
		}
	};

	public SVGAImageView(Context context) {
		super(context);
	}

	public SVGAImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoops(int loops) {
		this.loops = loops;
	}

	public int getLoops() {
		return loops;
	}

	public void setCallback(SVGACallback callback) {
		this.callback = callback;
	}

	public void setClearsAfterStop(boolean clearsAfterStop) {
		this.clearsAfterStop = clearsAfterStop;
	}

	public void setVideoItem(SVGAVideoEntity videoItem) {
		this.videoItem = videoItem;
		this.dynamicEntity = null;
	}

	public void setVideoItemAndDynamicEntity(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicEntity) {
		this.videoItem = videoItem;
		this.dynamicEntity = dynamicEntity;
	}

	public SVGADynamicEntity getDynamicEntity() {
		return dynamicEntity;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void startAnimation() {
		if (videoItem == null) {
			return;
		}
		animating = true;
		removeCallbacks(finish);
		post(finish);
	}

	public void pauseAnimation() {
		pauseAnimation(false);
	}

	public void pauseAnimation(boolean clear) {
		if (animating && callback != null) {
			callback.onPause();
		}
	}

	public void resumeAnimation() {
		if (animating) {
			removeCallbacks(finish);
			post(finish);
		}
	}

	public void stopAnimation() {
		animating = false;
		removeCallbacks(finish);
		if (clearsAfterStop) {
			setImageDrawable(null);
		}
	}

	public void destroy(boolean clear) {
		stopAnimation();
		videoItem = null;
		dynamicEntity = null;
		callback = null;
	}
}
