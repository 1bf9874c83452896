/*
 * Animates icons that fly from a given point toward the bottom of the screen, shrinking and
 * fading. Each start event adds a new 100dp ImageView to the container at the event's x and y,
 * loads the icon with Glide or a default drawable, and starts the move after 300 ms. When a flight
 * ends, the shared listener cleans up the container.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.animation.Animator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.ActionEvent;

import de.greenrobot.event.EventBus;

/**
 * 播放详情中从指定位置向屏幕底部飞行并缩小的 icon
 * 
 */
public class FlyingIconDelegate extends BaseDelegate {
	private FrameLayout container;
	/**
	 * The shared listener posts event 292 and removes the oldest icon, hiding the container once
	 * no icon is left, so the next flight starts with no leftover icon.
	 */
	private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// 292: 飞行结束
			EventBus.getDefault().post(
					new ActionEvent(292));
			// Every flight has the same delay and duration, so flights end in the order they were added.
			if (container.getChildCount() > 0) {
				container.removeViewAt(0);
			}
			if (container.getChildCount() == 0) {
				container.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	};

	public FlyingIconDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onViewCreated(View rootView) {
		super.onViewCreated(rootView);
		container = (FrameLayout) rootView
				.findViewById(ResourceIds.ViewIds.flying_icon_container);
	}

	public void onEventMainThread(ActionEvent event) {
		// Events after destroy are dropped, so no icon is added to a torn-down view.
		if (onDestroy) {
			return;
		}
		switch (event.event) {
		// 291: 开始飞行
		case 291:
			int x = event.x;
			int y = event.y;
			final String icon = event.iconUrl;
			// A new ImageView per event lets several flights overlap in the same container.
			ImageView flyImage = new ImageView(context);
			flyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (TextUtils.isEmpty(icon)) {
				flyImage.setImageResource(ResourceIds.DrawableRes.default_flying_icon);
			} else {
				// Glide shows the default icon as a placeholder until the URL built from the icon
				// string loads.
				Glide.with(context).load(ImageUrlUtils.buildUrl(icon))
						.placeholder(ResourceIds.DrawableRes.default_flying_icon)
						.into(flyImage);
			}
			int size=DisplayUtils.dipToPx(context, 100.0F);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
			params.leftMargin = x;
			params.topMargin = y;
			int height = DisplayUtils.getScreenHeight(context);
			container.setVisibility(View.VISIBLE);
			container.addView(flyImage, params);
			// The move is screen height minus y minus 100dp, so y plus the move falls 100dp short
			// of the screen height; e.g. with a 1920 px screen, 100dp = 300 px and y = 600, it
			// moves 1020 px while scale and alpha halve over 500 ms.
			ViewPropertyAnimator animator = flyImage.animate()
					.translationYBy(height - y - DisplayUtils.dipToPx(context, 100.0F))
					.scaleX(0.5f).scaleY(0.5f).alpha(0.5f).setDuration(500L);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			// One listener serves every flight and keeps no per-animation state, so each end
			// removes the child at index 0, not this view.
			animator.setListener(animationListener);
			animator.setStartDelay(300L);
			animator.start();
			break;
		}
	}

}
