/*
 * Shows a tappable image for a SoundEffect and turns taps into flying hearts plus click counts for
 * an OnFlowerClickListener. setSoundEffect rebuilds the child image, or hides the whole layout
 * when the effect is null. Each accepted tap starts a heart through SoundPathAnimator, reports the
 * running count with onFlowerClick and plays a short scale animation. One second after the last
 * accepted tap, onClickRunnable reports the total with onClickComplete and starts a new burst.
 */
package com.zaltatro.ktv.android.live.flower;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.SoundEffect;

public class SoundEffectButton extends RelativeLayout
		implements View.OnClickListener {
	private ScaleAnimation clickAnimation;
	private ImageViewCompat heartView;
	private SoundPathAnimator mAnimator;
	private boolean mJustShowAnimation;
	private OnFlowerClickListener mOnFlowerClickListener;
	private Handler mHander;

	private SoundEffect soundEffect;

	/**
	 * Accepted taps in the current burst; onClickRunnable resets it only when a listener is set.
	 */
	private int count = 0;

	private boolean enable = false;

	/**
	 * Time of the last accepted tap, used for the 500 ms debounce in onClick.
	 */
	private long lastClickTime = 0;

	/**
	 * Each accepted tap removes this and reposts it, so taps 600 ms apart at 0, 600 and 1200 ms
	 * give one onClickComplete(3) at 2200 ms.
	 */
	private Runnable onClickRunnable = new Runnable() {

		@Override
		public void run() {
			if (mOnFlowerClickListener != null) {
				mOnFlowerClickListener.onClickComplete(count);
				count = 0;
			}
		}
	};

	public SoundEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHander = new Handler();
		init(attrs, 0);
	}

	public SoundEffectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHander = new Handler();
		init(attrs, defStyle);
	}

	public void setOnFlowerClickListener(
			OnFlowerClickListener onFlowerClickListener) {
		this.mOnFlowerClickListener = onFlowerClickListener;
	}

	private void init(AttributeSet attrs, int defStyle) {
		// justShowAnimation defaults to false; when true, initView adds no tappable image.
		// initView runs before any sound effect is set, so the layout starts out GONE.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				ResourceIds.Styleable.ktv_FlowerLayout, defStyle, 0);

		mAnimator = new SoundPathAnimator(getContext());
		mJustShowAnimation = a.getBoolean(ResourceIds.Styleable.ktv_FlowerLayout_justShowAnimation, false);
		a.recycle();
		initView();
	}

	private void initView() {
		if (soundEffect == null) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// Clears the previous image so repeated setSoundEffect calls do not stack images.
		removeAllViews();
		if (!mJustShowAnimation) {
			heartView = new ImageViewCompat(getContext());
			heartView.setId(ResourceIds.ViewIds.flowerHeartView);
			Glide.with(getContext()).load(ImageUrlUtils.buildUrl(soundEffect.getImgShowUrl())).into(heartView);
			heartView.setOnClickListener(this);
			LayoutParams localLayoutParams2 = new LayoutParams(
					DisplayUtils.dipToPx(this.getContext(), 40F),
					DisplayUtils.dipToPx(this.getContext(), 40F));
			// Unlike the dip-based size and right margin, this is raw pixels.
			localLayoutParams2.bottomMargin = 10;
			localLayoutParams2.addRule(ALIGN_PARENT_BOTTOM);
			// -1 is RelativeLayout.TRUE.
			localLayoutParams2.addRule(CENTER_HORIZONTAL, -1);
			localLayoutParams2.rightMargin = DisplayUtils.dipToPx(getContext(), 35.0F);
			addView(heartView, localLayoutParams2);

		}
	}

	@Override
	public void clearAnimation() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
		}
		// Also removes every child, including the image from initView, so setSoundEffect must run
		// again to show it.
		removeAllViews();
	}

	public void addHeart() {
		addHeart(0);
	}

	public void addHeart(int delay) {
		if (soundEffect == null) {
			return;
		}
		ImageView heart = new ImageView(getContext());
		Glide.with(getContext()).load(ImageUrlUtils.buildUrl(soundEffect.getImgShowUrl())).into(heart);
		mAnimator.start(heart, this, delay);
	}

	@Override
	public void onClick(View v) {
		long tempTime = System.currentTimeMillis();
		// Rejected taps do not move lastClickTime, so the 500 ms window always counts from the
		// last accepted tap.
		if(tempTime - lastClickTime < 500){
			return;
		}
		if(enable){
			lastClickTime = tempTime;
			mHander.removeCallbacks(onClickRunnable);
			addHeart();
			count++;

			// Always true after the increment, so every accepted tap reports the count.
			if(count >= 1){
				if (mOnFlowerClickListener != null) {
					mOnFlowerClickListener.onFlowerClick(count);
				}
			}
			if (clickAnimation == null) {
				clickAnimation = new ScaleAnimation(1.2f, 0.9f, 1.2f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				clickAnimation.setDuration(300);
			}
			// Cancelling first lets a quick tap restart the scale from 1.2 rather than continue
			// the old run.
			clickAnimation.cancel();
			heartView.startAnimation(clickAnimation);
			mHander.postDelayed(onClickRunnable, 1000L);
		}
	}

	public void setBtnEnable(boolean enable){
		this.enable = enable;
	}

	public SoundEffect getSoundEffect() {
		return soundEffect;
	}

	public void setSoundEffect(SoundEffect soundEffect) {
		this.soundEffect = soundEffect;
		initView();
	}
}
