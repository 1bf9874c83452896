/*
 * Plays a one-shot send-gift effect inside an 800px container that the constructor adds to the
 * parent layout. playGift resets the per-play timing and chooses a path: the big path when giftId
 * equals specialGiftId, otherwise the normal path, where giftId 54 gets slower timing and a fixed
 * text. It then rebuilds the label and glow sets and loads the gift image with Glide. Only when
 * the image is ready does it start the frame background, flash, label pop and icon set together.
 * The icon set's end listener, or a failed load, clears playing and calls the listener's onFinish;
 * after release, parent is null, so later plays return at once.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.animation.Animator;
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
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.ResourceIds.AnimRes;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.FontRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringRes;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.log.ImageRotator;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;

public class SendGiftAnimation {
	private ImageRotator frameAnimator;
	private ImageViewCompat giftIcon;
	/**
	 * Set true by playGift and cleared only by a failed image load or the end of the normal or big
	 * icon set; while it is true, playGift ignores new requests.
	 */
	public boolean playing = false;
	private Handler handler;
	private int iconSizePx;



	/** 动画容器布局 */
	private RelativeLayout container;
	private Context context;
	private ImageViewCompat flashView;
	private Animation flashInAnim;
	private AnimatorSet glowAnimSet;
	private ScaleAnimation textScaleAnim;
	private View labelLayout;
	private TextView tipText;
	private TextView numberText;
	private AnimatorSet labelAnimSet;
	RelativeLayout.LayoutParams iconParams;
	private Runnable labelStartTask;
	/**
	 * Read by startFrameAnim, the icon-set end listeners and the frame completion listener, so
	 * playNormalGift and playBigGift set it before starting anything.
	 */
	private ImageViewCompat currentView; // normalBg or bigBg
	private RelativeLayout parent;
	private int[] frameIds;

	/** 普通礼物动画 */
	private ImageViewCompat normalBg;
	private final int[] normalFrames = new int[] { DrawableRes.ktv_gift_btn_numbg_1, DrawableRes.ktv_gift_btn_numbg_2,
			DrawableRes.ktv_gift_btn_numbg_3, DrawableRes.ktv_gift_btn_numbg_4, DrawableRes.ktv_gift_btn_numbg_5,
			DrawableRes.ktv_gift_btn_numbg_6, DrawableRes.ktv_gift_btn_numbg_7, DrawableRes.ktv_gift_btn_numbg_8,
			DrawableRes.ktv_gift_btn_numbg_9, DrawableRes.ktv_gift_click_bg_18, DrawableRes.ktv_gift_click_bg_19,
			DrawableRes.ktv_gift_click_bg_20, DrawableRes.ktv_gift_click_bg_21, DrawableRes.ktv_gift_click_bg_22,
			DrawableRes.ktv_gift_click_bg_23 };

	private AnimatorSet normalAnimSet;

	/** 大礼物动画 */
	private ImageViewCompat bigBg;
	private final int[] bigFrames = new int[] { DrawableRes.ktv_gift_click_bg_1, DrawableRes.ktv_gift_click_bg_2,
			DrawableRes.ktv_gift_click_bg_3, DrawableRes.ktv_gift_click_bg_4, DrawableRes.ktv_gift_click_bg_5,
			DrawableRes.ktv_gift_click_bg_6, DrawableRes.ktv_gift_click_bg_7, DrawableRes.ktv_gift_click_bg_8,
			DrawableRes.ktv_gift_click_bg_9, DrawableRes.ktv_gift_click_bg_10, DrawableRes.ktv_gift_click_bg_11, DrawableRes.ktv_gift_click_bg_12,
			DrawableRes.ktv_gift_click_bg_13, DrawableRes.ktv_gift_click_bg_14, DrawableRes.ktv_gift_click_bg_15, DrawableRes.ktv_gift_click_bg_16,
			DrawableRes.ktv_gift_click_bg_17, DrawableRes.ktv_gift_click_bg_18, DrawableRes.ktv_gift_click_bg_19, DrawableRes.ktv_gift_click_bg_20,
			DrawableRes.ktv_gift_click_bg_21, DrawableRes.ktv_gift_click_bg_22,DrawableRes.ktv_gift_click_bg_23 };

	private AnimatorSet bigAnimSet;

	private SendGiftAnimationManager.AnimationCallback listener;
	/**
	 * Copied into startFrame by the play methods and from there handed to ImageRotator, through
	 * its constructor or through setInterval.
	 */
	private int normalStartFrame = 10;
	private int bigStartFrame = 15;
	private int startFrame = 0;
	/**
	 * These four are reset to these same values at the start of every playGift, because the giftId
	 * 54 branch overrides them and the change would otherwise carry into later plays.
	 */
	private float textScale = 3.3f;
	private int labelDelay = 1600;
	private int glowDelay = 1400;
	private int glowDuration = 200;
	/**
	 * A giftId equal to this takes the big path with bigFrames and bigAnimSet.
	 */
	private int specialGiftId = 27;



	public SendGiftAnimation(Context context, RelativeLayout parent, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.parent = parent;
		// The icon is a fixed 100dp square centred in the container; its id is what the BELOW rule
		// on labelLayout refers to, which places the label under it.
		iconSizePx = DisplayUtils.dip2px(context, 100);
		giftIcon = new ImageViewCompat(context);
		giftIcon.setLayerType(View.LAYER_TYPE_NONE, null);
		// 初始化礼物图标参数
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(iconSizePx, iconSizePx);
		iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		giftIcon.setLayoutParams(iconLp);
		giftIcon.setId(ViewIds.ktv_send_gift_big_anim_gift_icon);
		// initViews must run first because it creates container and the label views used by
		// buildLabelAnim and the play methods.
		initViews();
		initNormalBg();
	}

	/**
	 *
	 * @param url 礼物图片
	 */
	public void playGift(final int giftId, String url, int num) {
		if (LogUtils.DEBUG) {
			LogUtils.d("SendGiftAnimation: playWith: giftId:" + giftId + " imgurl:" + url + " num:" + num);
		}
		// parent is null only after release, so this check also turns calls made after release
		// into no-ops.
		if (playing || parent == null) {
			return;
		}
		parent.setVisibility(View.VISIBLE);

		//初始化数量动画参数
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
		numberText.setText("" + num);
		textScale = 3.3f;
		labelDelay = 1600;
		glowDelay = 1400;
		glowDuration = 200;

		playing = true;
		tipText.setVisibility(View.VISIBLE);

		//初始化底板
		if (giftId == specialGiftId) {
			// This branch only runs with the default timing, so bigAnimSet, which is built once
			// inside, always starts the icon fade-out at 1600ms.
			initBigBg();
		} else if (giftId == 54){
            // Slower timing for this gift: the label fade starts at 3000ms, and the glow fades in
            // and out over 400ms each, with the fade-out starting at 2800ms.
            textScale = 1.3f;
            labelDelay = 3000;
            glowDuration = 400;
            glowDelay = 2800;
            tipText.setVisibility(View.GONE);
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            numberText.setText(StringRes.ktv_send_gift_special_num_text);
            initNormalBg();
		} else {
			initNormalBg();
		}

		// These are rebuilt on every call so the label and glow sets use this call's textScale,
		// labelDelay, glowDelay and glowDuration; before the load, as a cached image can report
		// ready inside the load call.
		buildLabelAnim();
		buildGlowAnim();

		com.bumptech.glide.Glide.with(context).load(url).placeholder(DrawableRes.ktv_gift_default_icon).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
			@Override
			public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
				// giftIcon is null after release, so a load that finishes late starts nothing.
				if (giftIcon != null) {
					giftIcon.setImageDrawable(resource);
					if (giftId == specialGiftId) { //大礼物动画
						if (bigBg != null) {
							playBigGift();
						}
					} else { //普通小礼物动画
						if (normalBg != null) {
							playNormalGift();
						}
					}
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				// Without this reset, the flag would stay true and block every later play; the
				// listener hears onFinish so it can clear its own flag as well.
				playing = false;
				if (listener != null) {
					listener.onFinish();
				}
			}
		});

	}

	private void initViews() {
		// 容器
		int screenHeight = DisplayUtils.getScreenHeight(context);
		if (container == null) {
			container = new RelativeLayout(context);
			RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
					800,
					800);
			containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Places the 800px container two-sevenths of the spare height down, minus 150px; for
			// example, a 1920px screen gives (1920 - 800) * 2 / 7 - 150 = 170, and screens shorter
			// than 1325px give a negative margin.
			containerLp.topMargin = ((screenHeight - 800) * 2 / 7) - 150;
			container.setLayoutParams(containerLp);
			// With clipping off, children can draw outside the 800px bounds, such as the sliding
			// icon and the label at 3.3x scale.
			container.setClipChildren(false);
			container.setClipToPadding(false);
			container.setLayerType(View.LAYER_TYPE_NONE, null);
			container.setGravity(Gravity.CENTER);
			parent.addView(container);
			parent.setLayerType(View.LAYER_TYPE_NONE, null);

			LayoutInflater inflater = LayoutInflater.from(context);
			if (inflater != null) {
				// The label is inflated here, but the play methods add it to the container only
				// after the background and icon, so it draws on top of them.
				labelLayout = inflater.inflate(LayoutIds.ktv_send_gift_anim_label, null);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, ViewIds.ktv_send_gift_big_anim_gift_icon);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				labelLayout.setLayoutParams(layoutParams);
				numberText = (TextView) labelLayout.findViewById(ViewIds.ktv_anim_gift_num);
				Typeface typeface = AudioFileHelper.getAvenirTypeface(context, FontRes.AVENIR);
				numberText.setTypeface(typeface);
				tipText = (TextView) labelLayout.findViewById(ViewIds.ktv_anim_gift_tip);
			}
		}

		// 闪光动画
		flashView = new ImageViewCompat(context);
		flashView.setImageResource(DrawableRes.ktv_gift_flash_light);
		flashInAnim = AnimationUtils.loadAnimation(context, AnimRes.ktv_gift_btn_flash);

		iconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		flashView.setLayoutParams(iconParams);
		flashView.setLayerType(View.LAYER_TYPE_NONE, null);
		// flashView becomes the container's first child; the play methods insert the background at
		// index 1, which is a valid index only because this child exists, so the background draws
		// above the flash and below the icon and label.
		container.addView(flashView);
		flashView.setAlpha(0f);

	}

	private void buildLabelAnim() {
		// 礼物数字动画
		textScaleAnim = new ScaleAnimation(textScale, 1f, textScale, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		textScaleAnim.setDuration(180);
		textScaleAnim.setInterpolator(new AnticipateOvershootInterpolator());
		labelAnimSet = new AnimatorSet();
		// 任务：显示Label + 文本动画
		labelStartTask = new Runnable() {
			@Override
			public void run() {
				if (labelLayout != null && textScaleAnim != null) {
					labelLayout.setAlpha(1f);
					textScaleAnim.cancel();
					labelLayout.startAnimation(textScaleAnim);
				}
			}
		};

		// Label渐隐
		ObjectAnimator labelFadeOut = ObjectAnimator.ofFloat(labelLayout, "alpha", 1f, 0f);
		labelFadeOut.setDuration(200);
		// The fade-out runs from labelDelay to labelDelay + 200ms after the start, for example
		// 1600 to 1800ms with default timing.
		labelAnimSet.play(labelFadeOut).after(labelDelay);
	}

	private void buildGlowAnim() {
		// 闪光动画
		glowAnimSet = new AnimatorSet();
		ObjectAnimator glowFadeIn = ObjectAnimator.ofFloat(flashView, "alpha", 0f, 1f);
		glowFadeIn.setDuration(glowDuration);
		ObjectAnimator glowFadeOut = ObjectAnimator.ofFloat(flashView, "alpha", 1f, 0f);
		glowFadeOut.setDuration(glowDuration);
		// The fade-out waits for both a glowDelay pause and the fade-in; with default timing the
		// flash rises over 0-200ms and falls over 1400-1600ms, and for giftId 54 it rises over
		// 0-400ms and falls over 2800-3200ms.
		glowAnimSet.play(glowFadeOut).after(glowDelay).after(glowFadeIn);

	}

	/** 普通礼物动画 */
	private void buildNormalAnim() {
		// 图标动画：出现 -> 消失
		ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(giftIcon, "scaleX", 0.2f, 1f);
		iconScaleX.setDuration(200);
		ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(giftIcon, "scaleY", 0.2f, 1f);
		iconScaleY.setDuration(200);
		ObjectAnimator iconFadeOut = ObjectAnimator.ofFloat(giftIcon, "alpha", 1f, 0f);
		iconFadeOut.setDuration(200);
		normalAnimSet = new AnimatorSet();
		normalAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 清理
				if (currentView != null) {
					currentView.clearAnimation();
				}
				if (labelLayout != null) {
					labelLayout.clearAnimation();
				}
				if (flashInAnim != null) {
					flashInAnim.cancel();
				}
				if (flashInAnim != null) {
					flashInAnim.cancel();
				}
				// This end listener fires when the whole set finishes, at labelDelay + 200ms (for
				// example 1800ms), and clearing playing here is what allows the next play;
				// cancelling a running set, as release does, also reaches this listener.
				playing = false;
				if (listener != null) {
					listener.onFinish();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		normalAnimSet.play(iconScaleX).with(iconScaleY).after(200);
		// The icon fade-out starts at labelDelay and is the last child to finish, so it decides
		// when the end listener fires.
		normalAnimSet.play(iconFadeOut).after(labelDelay);
	}

	/** 大礼物动画 */
	private void buildBigAnim() {
		// 图标动画：右入 -> 左出
		int slideDistance = DisplayUtils.dip2px(context, 80);
		int floatDistance = DisplayUtils.dip2px(context, 30);

		ObjectAnimator iconFadeIn = ObjectAnimator.ofFloat(giftIcon, "alpha", 0f, 1f);
		iconFadeIn.setDuration(300);
		ObjectAnimator iconFadeOut = ObjectAnimator.ofFloat(giftIcon, "alpha", 1f, 0f);
		iconFadeOut.setDuration(500);

		ObjectAnimator iconSlideInX = ObjectAnimator.ofFloat(giftIcon, "translationX", slideDistance, 0f);
		iconSlideInX.setDuration(300);
		ObjectAnimator iconSlideInY = ObjectAnimator.ofFloat(giftIcon, "translationY", -floatDistance, 0f);
		iconSlideInY.setDuration(300);

		ObjectAnimator iconSlideOutX = ObjectAnimator.ofFloat(giftIcon, "translationX", 0f, -slideDistance);
		iconSlideOutX.setDuration(500);
		ObjectAnimator iconSlideOutY = ObjectAnimator.ofFloat(giftIcon, "translationY", 0f, floatDistance);
		iconSlideOutY.setDuration(500);

		bigAnimSet = new AnimatorSet();
		bigAnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 重置图标位置到容器中心
				int iconW = giftIcon.getWidth();
				int iconH = giftIcon.getHeight();
				int containerW = container.getWidth();
				int containerH = container.getHeight();
				// Setting the centred position brings the translation back to zero while the icon
				// is laid out centred, which undoes the slide-out; for example, an 800px container
				// and a 300px icon give (800 - 300) >> 1 = 250.
				giftIcon.setX((containerW - iconW) >> 1);
				giftIcon.setY((containerH - iconH) >> 1);

				// 清理
				if (currentView != null) {
					currentView.clearAnimation();
				}
				if (labelLayout != null) {
					labelLayout.clearAnimation();
				}
				if (flashInAnim != null) {
					flashInAnim.cancel();
				}
				if (flashInAnim != null) {
					flashInAnim.cancel();
				}
				playing = false;
				if (listener != null) {
					listener.onFinish();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});


		bigAnimSet.play(iconFadeIn).with(iconSlideInX).with(iconSlideInY).after(300);
		bigAnimSet.play(iconFadeOut).with(iconSlideOutX).with(iconSlideOutY).after(labelDelay);
	}


	private void playNormalGift() {
		if (LogUtils.DEBUG) {
			LogUtils.d("sendGiftAnimation:playNormalGift");
		}
		// currentView, startFrame and frameIds must be set before startFrameAnim runs, because it
		// reads all three.
		currentView = normalBg;
		startFrame = normalStartFrame;
		frameIds = normalFrames;
		// 重置组件状态
		flashView.setAlpha(0f);
		labelLayout.setAlpha(0f);
		// A scale of 0 hides the icon until the scale animators begin; alpha is restored because a
		// previous play faded it to 0.
		giftIcon.setScaleX(0f);
		giftIcon.setScaleY(0f);
		giftIcon.setAlpha(1f);
		// 添加到布局
		if (currentView.getParent() == null) {
			container.addView(currentView, 1);
		}
		if (giftIcon.getParent() == null) {
			container.addView(giftIcon);
		}
		if (labelLayout.getParent() == null) {
			container.addView(labelLayout);
		}
		// 启动动画
		if (labelStartTask != null) {
			// The label pops at 500ms, and labelAnimSet, started below, fades it out at
			// labelDelay.
			labelLayout.postDelayed(labelStartTask, 500); //500ms后开始数量动画
		}
		if (glowAnimSet != null) {
			glowAnimSet.start();
		}
		if (labelAnimSet != null) {
			labelAnimSet.start();
		}
		// 闪光动画需要特殊处理
		flashView.startAnimation(flashInAnim);
		startFrameAnim();

		if (normalAnimSet != null) {
			normalAnimSet.start();
		}

	}

	private void playBigGift() {
		currentView = bigBg;
		startFrame = bigStartFrame;
		frameIds = bigFrames;
		
		flashView.setAlpha(0f);
		labelLayout.setAlpha(0f);
		// Alpha is set to 0 here rather than scale, because the big set fades the icon in from 0
		// after 300ms.
		giftIcon.setAlpha(0f);
		
		if (currentView.getParent() == null) {
			container.addView(currentView, 1);
		}
		if (giftIcon.getParent() == null) {
			container.addView(giftIcon);
		}
		if (labelLayout.getParent() == null) {
			container.addView(labelLayout);
		}
		
		glowAnimSet.start();
		
		if (labelStartTask != null) {
			labelLayout.postDelayed(labelStartTask, 700); //700ms后开始数量动画
		}
		if (labelAnimSet != null) {
			labelAnimSet.start();
		}
		
		flashView.startAnimation(flashInAnim);
		startFrameAnim();

		if (bigAnimSet != null) {
			bigAnimSet.start();
		}
	}

	public void setListener(SendGiftAnimationManager.AnimationCallback listener) {
		this.listener = listener;
	}

	private void startFrameAnim() {
		if (currentView == null) return;
		
		// The software layer is used while frames rotate; alpha 1 undoes the hiding done by the
		// completion listener on the previous play.
		currentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		currentView.setAlpha(1f);
		if (frameAnimator == null) {
			// The rotator is created once, with the first background; its completion listener
			// reads the currentView field when it fires, so it hides whichever background is
			// current at that moment.
			frameAnimator = new ImageRotator(currentView, 1, frameIds, startFrame, handler);
			frameAnimator.setListener(new ImageRotator.CompletionListener() {
				@Override
				public void onCompletion() {
					// 隐藏背景
					if (currentView != null) {
						currentView.setAlpha(0f);
					}
				}
			});
		} else {
			// 更换不同的View
			frameAnimator.setImageView(currentView);
			frameAnimator.setResourceIds(frameIds);
			frameAnimator.setInterval(startFrame);
		}
		frameAnimator.start();
	}


	/**
	 * Called from the constructor and on every non-big play. The background is created only once;
	 * its set is rebuilt so it takes this play's labelDelay.
	 */
	private void initNormalBg() {
		if (LogUtils.DEBUG) {
			LogUtils.d("SendGiftAnimation:initNormalBgAnim");
		}
		if (normalBg == null) {
			normalBg = new ImageViewCompat(context);
			RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			normalBg.setLayoutParams(bgLp);
			normalBg.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		buildNormalAnim();
	}

	private void initBigBg() {
		if (bigBg == null) {
			// A fixed 650px square, unlike the wrap-content normal background.
			bigBg = new ImageViewCompat(context);
			RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(
					650,
					650);
			bgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			bigBg.setLayoutParams(bgLp);
			bigBg.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		// bigAnimSet is built only once and then reused, unlike normalAnimSet, which is rebuilt on
		// every normal play.
		if (bigAnimSet == null) {
			buildBigAnim();
		}
	}

	/**
	 * Cancels every animation, then drops the view references; the container is emptied and parent
	 * is nulled, so playGift ignores any later call.
	 */
	public void release() {
		// 取消动画
		if (flashInAnim != null) {
			flashInAnim.cancel();
			flashInAnim = null;
		}
		
		if (textScaleAnim != null) {
			textScaleAnim.cancel();
			textScaleAnim = null;
		}
		
		if (normalAnimSet != null) {
			normalAnimSet.cancel();
			normalAnimSet = null;
		}
		
		if (bigAnimSet != null) {
			bigAnimSet.cancel();
			bigAnimSet = null;
		}
		
		if (glowAnimSet != null) {
			glowAnimSet.cancel();
			glowAnimSet = null;
		}
		
		if (labelAnimSet != null) {
			labelAnimSet.cancel();
			labelAnimSet = null;
		}
		
		// 释放视图引用
		flashView = null;

		currentView = null;
		normalBg = null;
		bigBg = null;
		giftIcon = null;

		// The pending label task must be removed before labelLayout is nulled, because
		// removeCallbacks needs the view it was posted to.
		if (labelLayout != null && labelStartTask != null) {
			labelLayout.removeCallbacks(labelStartTask);
		}
		labelLayout = null;
		labelStartTask = null;

		numberText = null;


		// 停止帧动画
		if (frameAnimator != null) {
			frameAnimator.stop();
			frameAnimator = null;
		}
		
		// 清理容器
		if (container != null) {
			container.removeAllViews();
			container = null;
		}

		parent = null;
	}

	public void onResume() {

	}
	public void onPause() {

	}

}
