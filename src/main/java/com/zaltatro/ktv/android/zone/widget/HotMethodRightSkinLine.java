/*
 * Gives a view a horizontal skin-colour gradient that is solid primary colour at its left edge and
 * fades to transparent toward its right. It mirrors HotMethodLeftSkinLine and differs only in
 * orientation. The background is set only when updateSkin is called, and each call rebuilds it
 * from the current primary colour.
 */
package com.zaltatro.ktv.android.zone.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.widget.listview.extra.ViewCompat;

public class HotMethodRightSkinLine extends View implements SkinWidget {
	public HotMethodRightSkinLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HotMethodRightSkinLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void updateSkin() {
		GradientDrawable mDrawable;
		int mSkinColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		// The primary colour comes first. LEFT_RIGHT draws the first colour at the left edge, so
		// the fade runs rightward to fully transparent.
		int[] mColorList = { mSkinColor, Color.TRANSPARENT };
		// The no-argument constructor with setOrientation and setColors needs API 16 (JELLY_BEAN).
		// Earlier versions get the equivalent drawable from the constructor that takes orientation
		// and colours.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mDrawable = new GradientDrawable();
			mDrawable.setOrientation(Orientation.LEFT_RIGHT);
			mDrawable.setColors(mColorList);
		} else {
			mDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, mColorList);
		}
		ViewCompat.setBackground(this, mDrawable);
	}

}
