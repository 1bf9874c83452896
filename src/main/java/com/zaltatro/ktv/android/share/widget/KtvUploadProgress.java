/*
 * Upload progress view: a RelativeLayout holding a horizontal ProgressBar (0 to 100) and an
 * indicator image aligned to the bar's bottom, whose left margin follows the progress. The bar and
 * indicator colours come from the skin theme colour. setProgress animates only upward, over 100
 * ms. Each animation frame updates the progress field, the bar and the indicator position.
 * resetProgress cancels any animation and returns to zero. onSizeChanged repositions the indicator
 * once the bar has a width.
 */
package com.zaltatro.ktv.android.share.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;

/**
 * KTV上传进度条，带随进度移动的指示图标
 */
public class KtvUploadProgress extends RelativeLayout {
	private Context context;
	private ImageView indicator = null;
	private ProgressBar progressBar = null;
	/**
	 * Mirrors what is shown; during an animation it holds the current frame value, not the target.
	 */
	private int progress = 0;

	public KtvUploadProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public KtvUploadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		progressBar = new ProgressBar(context);
		progressBar.setId(R.id.ktv_upload_progress_bar);
		// 通过反射关闭仅不确定模式
		com.zaltatro.common.reflect.FieldHelper.setFieldValue(progressBar, "mOnlyIndeterminate", false);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(
				android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));
		progressBar.setMax(100);
		progressBar.setProgress(progress);
		progressBar.setBackgroundResource(R.drawable.yf);
		// The 8dp left and right padding is subtracted twice in updateIndicatorPosition to get the
		// track width.
		int padding8 = NetworkUtils2.dip2px(context, 8);
		int padding4 = NetworkUtils2.dip2px(context, 4);
		progressBar.setPadding(padding8, padding4, padding8, padding4);
		LayoutParams progressParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, NetworkUtils2.dip2px(context,
						12));
		// Raw pixels, not dp. The left margin of 15 matches the +15 offset in
		// updateIndicatorPosition, and the top margin leaves room above the bar.
		progressParams.setMargins(15, 50, 15, 15);
		addView(progressBar, progressParams);

		indicator = new ImageView(context);
		indicator.setImageResource(R.drawable.a7v);
		LayoutParams indicatorParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				R.id.ktv_upload_progress_bar);
		addView(indicator, indicatorParams);

		// 更新进度的颜色
		Drawable progressDrawable = createProgressDrawable(context);
		if (progressDrawable != null) {
			progressBar.setProgressDrawable(progressDrawable);
		}
		updateIndicatorColor();
	}

	/**
	 * Layer 0 is a grey rounded background and layer 1 a theme-colour ClipDrawable clipped from
	 * the left. The android ids let ProgressBar find the progress layer and set its clip level.
	 */
	public static Drawable createProgressDrawable(Context context) {
		int progressColor = SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR);
		ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(
				progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(4);
		gd.setColor(Color.parseColor("#dbdbdb"));
		LayerDrawable layer = new LayerDrawable(new Drawable[] { gd,
				clipDrawable });
		layer.setId(0, android.R.id.background);
		layer.setId(1, android.R.id.progress);
		return layer;
	}

	public void updateIndicatorColor() {
		if (indicator != null) {
			SkinManager skinManager = SkinManager.getInstance();
			ColorFilter progressColorFilter = skinManager.getColorFilter(
					skinManager.getColor(SkinColorKeys.THEME_COLOR));
			if (progressColorFilter != null) {
				indicator.setColorFilter(progressColorFilter);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the zero-size passes before layout.
		if (w > 0 && h > 0) {
			updateIndicatorPosition();
		}
	}

	/**
	 * 设置进度条的进度
	 * 
	 * @param progress
	 *            0到100之间，且只会增大
	 */
	public void setProgress(int progress) {
		// Always a 100 ms animation.
		animateProgress(progress, 100);
	}

	public void resetProgress() {
		cancelAnimation();
		progress = 0;
		progressBar.setProgress(progress);
		updateIndicatorPosition();
	}

	public void animateProgress(int progress, int duration) {
		// Values outside 0 to 100, equal to the current one, or lower than it are ignored, so only
		// resetProgress can move the bar back.
		if (progress < 0 || progress > 100)
			return;
		if (this.progress == progress)
			return;
		if (progress > this.progress) {
			// 开启动画
			if (progressAnimator != null && progressAnimator.isRunning()) {
				// 取消上一个动画
				progressAnimator.cancel();
				progressAnimator = null;
			}
			progressAnimator = ValueAnimator.ofInt(this.progress, progress);
			progressAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int currentProgress = (Integer) valueAnimator
									.getAnimatedValue();
							KtvUploadProgress.this.progress = currentProgress;
							progressBar.setProgress(currentProgress);
							updateIndicatorPosition();
						}
					});
			progressAnimator.setDuration(duration);
			progressAnimator.start();
		}
	}

	private void updateIndicatorPosition() {
		// Example: bar width 300 px with 8dp = 16 px gives a track of 268. At progress 50 the
		// margin is 268*50/100 + 15 = 149. Multiplying before dividing keeps integer precision.
		int width = progressBar.getWidth();
		width = width - NetworkUtils2.dip2px(context, 8) * 2;
		// Before layout the width is 0 and the method returns; onSizeChanged calls it again later.
		if (width <= 0)
			return;
		int leftMargin = width * progress / 100 + 15;
		LayoutParams layoutParams = (LayoutParams) indicator
				.getLayoutParams();
		layoutParams.setMargins(leftMargin, 0, 0, 0);
		indicator.setLayoutParams(layoutParams);
	}

	private ValueAnimator progressAnimator;

	public void cancelAnimation() {
		// Only a running animator is cancelled and cleared; a finished one stays referenced until
		// the next animation replaces it.
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.cancel();
			progressAnimator = null;
		}
	}
}
