/*
 * Sizes an image view so its height follows its width: the height is the width times a ratio read
 * from the view's XML attributes, with 1.0 when the attribute is absent.
 */
package com.zaltatro.ktv.android.discover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.widget.RoundImageView2;

public class ScaleImageView extends RoundImageView2 {
	/* 图片的宽高比(高/宽) */
	private float aspectRatio = 0.0f;

	public ScaleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,
				AppResources.styleable.ktv_scale_imageview, defStyle, 0);
		aspectRatio = ta.getFloat(AppResources.styleable.ktv_scale_imageview_ratio, 1.0f);
		ta.recycle();
	}

	/**
	 * 用户选择的宽度为准则,高度用固定宽高比进行计算
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored and the result is truncated, e.g. width 300 with ratio 0.75
		// gives height 225.
		int measuredHeight = (int) (width * aspectRatio);
		setMeasuredDimension(width, measuredHeight);
	}
}
