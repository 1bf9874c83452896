/*
 * Plays a gift-sending overlay inside a caller-supplied RelativeLayout: the gift image is fetched
 * with Glide, then shown over a frame-by-frame background, with a count label and a fade image.
 * play() sets the per-gift timing fields, rebuilds the animator sets that read them and starts the
 * load; the ready callback takes either the big or the normal path, which adds the views to a
 * shared container and starts every animation. The end listener on the gift's fade-out removes the
 * views, clears playing and calls the listener. A failed load does the same reset, and release()
 * cancels and drops everything.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.RandomImageSwitcher;
import com.zaltatro.ktv.module.SendGiftAnimationHelper;
import com.zaltatro.ktv.framework.common.util.KtvFontUtils;

public class SendGiftAnimation  implements SendGiftAnimationHelper {

	/**
	 * Created on the first play and reused after that; each later play points it at the current
	 * background view, frame list and interval.
	 */
	private RandomImageSwitcher frameAnimator;
	/**
	 * Set to normalFrames or bigFrames by the play paths before playFrames reads it.
	 */
	private int[] frameIds;
	/**
	 * 15 frames for the normal background.
	 */
	private int[] normalFrames = { R.drawable.a6z, R.drawable.a70,
			R.drawable.a71, R.drawable.a72, R.drawable.a73, R.drawable.a74,
			R.drawable.a75, R.drawable.a76, R.drawable.a77, R.drawable.a78,
			R.drawable.a79, R.drawable.a7_, R.drawable.a7a, R.drawable.a7b,
			R.drawable.a7c };

	/**
	 * 23 frames for the big-gift background.
	 */
	private int[] bigFrames = { R.drawable.a6c, R.drawable.a6d, R.drawable.a6e,
			R.drawable.a6f, R.drawable.a6g, R.drawable.a6h, R.drawable.a6i,
			R.drawable.a6j, R.drawable.a6k, R.drawable.a6l, R.drawable.a6m,
			R.drawable.a6n, R.drawable.a6o, R.drawable.a6p, R.drawable.a6q,
			R.drawable.a6r, R.drawable.a6s, R.drawable.a6t, R.drawable.a6u,
			R.drawable.a6v, R.drawable.a6w, R.drawable.a6x, R.drawable.a6y };

	private ImageViewCompat normalBgImage;
	/**
	 * Points at normalBgImage or bigBgImage for the current play; the end listeners and the frame
	 * switch callback act on whichever one it holds.
	 */
	private ImageViewCompat currentBgImage;
	/**
	 * Added to the container once, in initViews, and never removed; only its alpha and inAnimation
	 * change between plays.
	 */
	private ImageViewCompat fadeImage;
	/**
	 * Carries id R.id.yw, which textLayout uses in its BELOW rule, so the count text sits under
	 * the gift.
	 */
	private ImageViewCompat giftImage;
	private ImageViewCompat bigBgImage;

	private Context context;
	private ScaleAnimation scaleAnim;

	private RelativeLayout containerLayout;

	private AnimatorSet normalAnimSet;
	private AnimatorSet bigAnimSet;
	private AnimatorSet fadeAnimSet;
	private AnimatorSet textAnimSet;
	private RelativeLayout rootLayout;

	private Animation inAnimation;
	private Handler handler;

	// 收到礼物秀个数
	private View textLayout;

	private Runnable showTextRunnable;
	private TextView numberText;

	LayoutParams baseParams;
	/**
	 * Gift view side length: 100 dp converted to pixels.
	 */
	private int size;
	private TextView tipView;
	/**
	 * giftId equal to this value takes the big path; giftId 54 gets its own timing on the normal
	 * path.
	 */
	private int bigGiftId = 27;

	public SendGiftAnimation(Context context, RelativeLayout rootlayout, Handler handler) {
		this.context = context;
		this.handler = handler;
		rootLayout = rootlayout;
		size = NetworkUtils2.dipToPx(context, 100.0f);

		giftImage = new ImageViewCompat(context);
		giftImage.setLayerType(View.LAYER_TYPE_NONE, null);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		giftImage.setLayoutParams(params);
		giftImage.setId(R.id.yw);
		initViews();
	}

	/**
	 * These are passed to the frame switcher as startFrame; one is used for normal gifts and the
	 * other for big gifts.
	 */
	private int normalStartFrame = 10;
	private int bigStartFrame = 15;
	private int startFrame = 0;

	/**
	 * Defaults that play() restores on each call, because the giftId 54 branch overwrites them and
	 * the fields outlive a single play.
	 */
	private float startScale = 3.3f;
	private int fadeDelay = 1600;
	private int fadeDuration = 200;
	private int fadeOutDelay = 1400;

	/**
	 * True from play() until the gift's fade-out ends or the load fails; play() calls made while
	 * it is true are dropped, not queued.
	 */
	public boolean playing = false;

	public void play(final int giftId, String imgurl, final int num) {

		if (DebugLog.isDebug) {
			DebugLog.log("SendGiftAnimation: playWith: giftId:" + giftId + " imgurl:" + imgurl + " num:" + num);
		}
		// Only one gift animation runs at a time.
		if (playing) {
			return;
		}
		// rootLayout is null after release(), so a released instance ignores play().
		if(rootLayout == null){
			return;
		}

		rootLayout.setVisibility(View.VISIBLE);
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
		startScale = 3.3f;
		fadeDelay = 1600;
		fadeOutDelay = 1400;
		fadeDuration = 200;

		if (numberText != null) {
			numberText.setText(num + "");
		}
		playing = true;
		tipView.setVisibility(View.VISIBLE);
		// Big gifts use their own background and animator set. Gift 54 shrinks the text's starting
		// scale and stretches the timings: text fades at 3000 ms instead of 1600, and the fade
		// image takes 400 ms. It also hides the tip and shows a fixed string instead of the count.
		if (giftId == bigGiftId) {
			initBigBgAnim();
		} else if (giftId == 54) {
			startScale = 1.3f;
			fadeDelay = 3000;
			fadeDuration = 400;
			fadeOutDelay = 2800;
			tipView.setVisibility(View.GONE);
			numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			numberText.setText(R.string.zc);
			initNormalBgAnim();
		} else {
			initNormalBgAnim();
		}
		// The text and fade sets are rebuilt on every play so they pick up the per-gift values set
		// above. The normal gift set is rebuilt too; the big gift set is built once. They are built
		// before the load, because a cached image can report ready inside the load call.
		initTextAnim();
		initFadeAnim();
		// Playback waits for the image; onResourceReady starts the big or normal sequence with the
		// animator sets already built above.
		com.bumptech.glide.Glide.with(context).load(imgurl).placeholder(R.drawable.ny)
				.into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
			@Override
			public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
					com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
				// After release() giftImage is null and the ready callback starts nothing.
				if (giftImage != null) {
					giftImage.setImageDrawable(resource);
					if(giftId == bigGiftId){
						playBigGift();
					}else{
						playNormalGift();
					}
				}
			}

			@Override
			public void onLoadFailed(Exception exception, Drawable drawable) {
				// On failure nothing was added to the container, so only the flag is cleared and
				// the listener is told, letting the caller move on.
				playing = false;
				if (listener != null) {
					listener.onFinish();
				}
			}
		});

	}

	public void onStart() {
	}

	public void onStop() {
	}

	/**
	 * 预先初始化普通礼物动画
	 */
	public void prepare() {
		initNormalBgAnim();
	}

	private void initViews() {
		// Vertical placement example: on a 1920 px tall screen, offset becomes 1920 - 800 = 1120,
		// and topMargin is 1120 * 2 / 7 - 150 = 320 - 150 = 170 px.
		int offset = NetworkUtils2.getScreenHeight(context);
		if (containerLayout == null) {

			containerLayout = new RelativeLayout(context);
			LayoutParams params = new LayoutParams(800, 800);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// 屏幕适配
			offset = offset - 800;
			params.topMargin = (offset * 2 / 7) - 150;
			containerLayout.setLayoutParams(params);
			// With clipping off, the scaled-up text, the translated big gift and the 650 px
			// background can draw past the 800 px box.
			containerLayout.setClipChildren(false);
			containerLayout.setClipToPadding(false);
			containerLayout.setLayerType(View.LAYER_TYPE_NONE, null);
			containerLayout.setGravity(Gravity.CENTER);
			rootLayout.addView(containerLayout);
			rootLayout.setLayerType(View.LAYER_TYPE_NONE, null);

			LayoutInflater inflate = LayoutInflater.from(context);
			if (inflate != null) {
				// Inflated once; numberText and tipView are looked up from it and stay valid until
				// release().
				textLayout = inflate.inflate(R.layout.c9, null);
				LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.BELOW, R.id.yw);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				textLayout.setLayoutParams(params1);
				numberText = (TextView) textLayout.findViewById(R.id.nt);
				Typeface tf = KtvFontUtils.loadTypeface(context, R.raw.a);
				numberText.setTypeface(tf);
				tipView = (TextView) textLayout.findViewById(R.id.nu);
			}
		}

		fadeImage = new ImageViewCompat(context);
		fadeImage.setImageResource(R.drawable.o1);
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.m);
		baseParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		baseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fadeImage.setLayoutParams(baseParams);
		fadeImage.setLayerType(View.LAYER_TYPE_NONE, null);
		containerLayout.addView(fadeImage);
		// Starts hidden; fadeAnimSet brings it in and out on each play.
		fadeImage.setAlpha(0.0f);
	}

	private void initTextAnim() {
		// The text shrinks from startScale (3.3, or 1.3 for gift 54) to its normal size about its
		// centre in 180 ms; the anticipate-overshoot curve makes it swing past 1.0 before
		// settling.
		scaleAnim = new ScaleAnimation(startScale, 1.0f, startScale, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(180);
		scaleAnim.setInterpolator(new AnticipateOvershootInterpolator());
		textAnimSet = new AnimatorSet();
		// Posted by the play paths 500 ms (normal) or 700 ms (big) after start; until then the
		// text alpha is 0.
		showTextRunnable = new Runnable() {
			@Override
			public void run() {
				if (textLayout != null && scaleAnim != null) {
					textLayout.setAlpha(1.0f);
					// Cancelling first makes a reused scaleAnim restart from the beginning.
					scaleAnim.cancel();
					textLayout.startAnimation(scaleAnim);
				}
			}
		};
		ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(textLayout, "alpha",
				1.0f, 0.0f);
		fadeOutAnim.setDuration(200);
		// Only one animator, delayed by fadeDelay: by default the text fades from 1600 to 1800 ms,
		// and for gift 54 from 3000 to 3200 ms.
		textAnimSet.play(fadeOutAnim).after(fadeDelay);
	}

	private void initFadeAnim() {
		fadeAnimSet = new AnimatorSet();
		ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(fadeImage, "alpha",
				0.0f, 1.0f);
		fadeInAnim.setDuration(fadeDuration);
		ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(fadeImage, "alpha",
				1.0f, 0.0f);
		fadeOutAnim.setDuration(fadeDuration);
		// The fade-out waits for both the fade-in and the fadeOutDelay delay, which start
		// together. By default the fade image fades in over 0 to 200 ms and out over 1400 to 1600
		// ms; for gift 54 it fades in over 0 to 400 ms and out over 2800 to 3200 ms.
		fadeAnimSet.play(fadeOutAnim).after(fadeOutDelay).after(fadeInAnim);
	}

	private void initNormalAnim() {
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(giftImage, "scaleX",
				0.2f, 1.0f);
		scaleXAnim.setDuration(200);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(giftImage, "scaleY",
				0.2f, 1.0f);
		scaleYAnim.setDuration(200);

		ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(giftImage, "alpha",
				1.0f, 0.0f);
		fadeOutAnim.setDuration(200);
		fadeOutAnim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			// The end of the gift's fade-out marks the end of the whole normal sequence. It
			// detaches the three views that the play path added, so the next play can add them
			// again without a view already having a parent.
			@Override
			public void onAnimationEnd(Animator arg0) {
				if (containerLayout != null) {
					containerLayout.removeView(giftImage);
				}

				if (currentBgImage != null) {
					if (currentBgImage.getParent() != null) {
						containerLayout.removeView(currentBgImage);
					}
					currentBgImage.clearAnimation();
				}
				if (textLayout != null) {
					if (textLayout.getParent() != null) {
						containerLayout.removeView(textLayout);
					}
					textLayout.clearAnimation();
				}

				if (inAnimation != null) {
					inAnimation.cancel();
				}

				if (inAnimation != null) {
					inAnimation.cancel();
				}
				playing = false;
				if (listener != null) {
					listener.onFinish();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		// Rebuilt on every play, so fadeDelay is the current value and each set carries its own
		// end listener.
		normalAnimSet = new AnimatorSet();
		// The scale-in starts 200 ms after the set starts. The fade-out starts at fadeDelay, which
		// is 1600 ms, or 3000 ms for giftId 54.
		normalAnimSet.play(scaleXAnim).with(scaleYAnim).after(200);
		normalAnimSet.play(fadeOutAnim).after(fadeDelay);
	}

	private void initBigAnim() {
		int bigTransX = NetworkUtils2.dipToPx(context, 80.0f);
		int bigTransY = NetworkUtils2.dipToPx(context, 30.0f);

		ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(giftImage, "alpha",
				0.0f, 1.0f);
		fadeInAnim.setDuration(300);
		ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(giftImage, "alpha",
				1.0f, 0.0f);
		fadeOutAnim.setDuration(500);

		// The gift comes in from 80 dp right and 30 dp up to the centre, and leaves towards 80 dp
		// left and 30 dp down.
		ObjectAnimator transInXAnim = ObjectAnimator.ofFloat(giftImage,
				"translationX", bigTransX, 0.0f);
		transInXAnim.setDuration(300);
		ObjectAnimator transInYAnim = ObjectAnimator.ofFloat(giftImage,
				"translationY", -bigTransY, 0.0f);
		transInYAnim.setDuration(300);
		ObjectAnimator transOutXAnim = ObjectAnimator.ofFloat(giftImage,
				"translationX", 0.0f, -bigTransX);
		transOutXAnim.setDuration(500);
		ObjectAnimator transOutYAnim = ObjectAnimator.ofFloat(giftImage,
				"translationY", 0.0f, bigTransY);
		transOutYAnim.setDuration(500);

		fadeOutAnim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				int width = giftImage.getWidth();
				int height = giftImage.getHeight();
				// Shift binds looser than minus, so this is (containerWidth - width) / 2. For
				// example, (800 - 300) >> 1 = 250. Setting the centred position undoes the exit
				// translation before the next big play.
				giftImage.setX(containerLayout.getWidth() - width >> 1);
				giftImage.setY(containerLayout.getHeight() - height >> 1);

				containerLayout.removeView(giftImage);
				if (currentBgImage != null) {
					if (currentBgImage.getParent() != null) {
						containerLayout.removeView(currentBgImage);
					}
					currentBgImage.clearAnimation();
				}

				if (textLayout != null) {
					if (textLayout.getParent() != null) {
						containerLayout.removeView(textLayout);
					}
					textLayout.clearAnimation();
				}

				if (inAnimation != null) {
					inAnimation.cancel();
				}

				if (inAnimation != null) {
					inAnimation.cancel();
				}

				playing = false;
				if (listener != null) {
					listener.onFinish();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		// The gift fades and slides in from 300 to 600 ms, then fades and slides out from 1600 to
		// 2100 ms. The set is built once, because none of its timings come from the per-gift
		// fields.
		bigAnimSet = new AnimatorSet();
		bigAnimSet.play(fadeInAnim).with(transInXAnim).with(transInYAnim)
				.after(300);
		bigAnimSet.play(fadeOutAnim).with(transOutXAnim).with(transOutYAnim)
				.after(1600);
	}

	/**
	 * 播放普通礼物动画
	 */
	private void playNormalGift() {

		if (DebugLog.isDebug) {
			DebugLog.log("sendGiftAnimation:playNormalGift");
		}
		// These three fields must be set before playFrames, which reads them.
		currentBgImage = normalBgImage;
		startFrame = normalStartFrame;
		frameIds = normalFrames;
		// Resets values left by the previous play: the text stays hidden until the runnable fires,
		// and the gift stays at scale 0 until the scale-in begins at 200 ms.
		fadeImage.setAlpha(0.0f);
		textLayout.setAlpha(0.0f);
		giftImage.setScaleX(0.0f);
		giftImage.setScaleY(0.0f);
		giftImage.setAlpha(1.0f);
		// Add order sets the stacking: background, then gift, then text, all above fadeImage,
		// which was added first. The playing flag keeps these views from being added twice.
		containerLayout.addView(currentBgImage);
		containerLayout.addView(giftImage);
		containerLayout.addView(textLayout);

		if (showTextRunnable != null) {
			textLayout.postDelayed(showTextRunnable, 500);
		}
		
		if (fadeAnimSet != null) {
			fadeAnimSet.start();
		}
		
		if (textAnimSet != null) {
			textAnimSet.start();
		}
		
		// inAnimation is a view Animation, so it runs alongside the alpha property animators on
		// the same view.
		fadeImage.startAnimation(inAnimation);

		playFrames();
		if (normalAnimSet != null) {
			normalAnimSet.start();
		}
	}

	private void playBigGift() {
		currentBgImage = bigBgImage;
		startFrame = bigStartFrame;
		frameIds = bigFrames;
		fadeImage.setAlpha(0.0f);
		textLayout.setAlpha(0.0f);
		// Alpha starts at 0 because bigAnimSet fades the gift in, where the normal path scales it
		// in.
		giftImage.setAlpha(0.0f);
		containerLayout.addView(currentBgImage);
		containerLayout.addView(giftImage);
		containerLayout.addView(textLayout);
		fadeAnimSet.start();

		if (showTextRunnable != null) {
			textLayout.postDelayed(showTextRunnable, 700);
		}
		
		if (textAnimSet != null) {
			textAnimSet.start();
		}
		fadeImage.startAnimation(inAnimation);

		playFrames();
		if (bigAnimSet != null) {
			bigAnimSet.start();
		}
	}

	public interface OnFinishListener {
		void onFinish();
	}

	/**
	 * Optional; called when a sequence ends and when the image load fails.
	 */
	private OnFinishListener listener;

	public void setListener(OnFinishListener listener) {
		this.listener = listener;
	}

	private void playFrames() {
		if (currentBgImage != null) {
			currentBgImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// Alpha is restored because the switch callback set it to 0 when the previous frame
			// run ended.
			currentBgImage.setAlpha(1.0f);
			
			if(frameAnimator == null){
				frameAnimator = new RandomImageSwitcher(currentBgImage, 1, frameIds, startFrame, handler);
				frameAnimator.setSwitchCallback(new RandomImageSwitcher.SwitchCallback() {
					// Reads currentBgImage when the callback runs, so it hides whichever
					// background the latest play chose.
					@Override
					public void onSwitchEnd() {
						if (currentBgImage != null) {
							// 帧动画播放结束后隐藏背景
							currentBgImage.setAlpha(0.0f);
						}
					}
				});
			}else{
				frameAnimator.setImageView(currentBgImage);
				frameAnimator.setImageResIds(frameIds);
				// startFrame is the interval in milliseconds (10 or 15) the switcher was built
				// with, so a reused switcher gets the current gift type's interval.
				frameAnimator.setIntervalMillis(startFrame);
			}
			frameAnimator.start();
		}
	}

	/**
	 * The view is made once, but the animator set is rebuilt on every call. prepare() can
	 * therefore build it early, and play() rebuilds it with the current fadeDelay.
	 */
	private void initNormalBgAnim() {
		if (DebugLog.isDebug) {
			DebugLog.log("SendGiftAnimation:initNormalBgAnim");
		}
		if (normalBgImage == null) {
			normalBgImage = new ImageViewCompat(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			normalBgImage.setLayoutParams(params);
			normalBgImage.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		initNormalAnim();
	}

	private void initBigBgAnim() {
		if (bigBgImage == null) {
			bigBgImage = new ImageViewCompat(context);
			// The big background is a fixed 650 x 650 px, centred in the 800 px container.
			LayoutParams params = new LayoutParams(650, 650);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			bigBgImage.setLayoutParams(params);
			bigBgImage.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (bigAnimSet == null) {
			initBigAnim();
		}
	}

	/**
	 * Cancels every animation and drops all views. After this, play() returns early, so a new
	 * instance is needed to play again.
	 */
	public void release() {
		if (inAnimation != null) {
			inAnimation.cancel();
			inAnimation = null;
		}
		if (scaleAnim != null) {
			scaleAnim.cancel();
			scaleAnim = null;
		}
		if (normalAnimSet != null) {
			normalAnimSet.cancel();
			normalAnimSet = null;
		}
		if (bigAnimSet != null) {
			bigAnimSet.cancel();
			bigAnimSet = null;
		}
		if (fadeAnimSet != null) {
			fadeAnimSet.cancel();
			fadeAnimSet = null;
		}

		if (textAnimSet != null) {
			textAnimSet.cancel();
			textAnimSet = null;
		}

		fadeImage = null;
		currentBgImage = null;
		normalBgImage = null;
		bigBgImage = null;
		giftImage = null;

		if (textLayout != null) {
			// Removing the pending show-text runnable stops it from running after the fields below
			// are nulled.
			if (showTextRunnable != null)
				textLayout.removeCallbacks(showTextRunnable);
		}
		textLayout = null;
		showTextRunnable = null;
		numberText = null;

		if (frameAnimator != null) {
			frameAnimator.stop();
			frameAnimator = null;
		}

		if (containerLayout != null) {
			containerLayout.removeAllViews();
			containerLayout = null;
		}
		rootLayout = null;
	}

}
