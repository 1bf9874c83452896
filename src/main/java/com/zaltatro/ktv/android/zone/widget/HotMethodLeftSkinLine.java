/*
 * Gives a view a horizontal skin-colour gradient background that is solid primary colour at its
 * right edge and fades to transparent at its left. Nothing here runs at construction, so the
 * background stays unset until updateSkin is called. Each call builds a new drawable from the
 * colour SkinManager currently returns, so calling it again after a skin change picks up the new
 * colour.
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

public class HotMethodLeftSkinLine extends View implements SkinWidget {
	
	

	public HotMethodLeftSkinLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HotMethodLeftSkinLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void updateSkin() {
		GradientDrawable mDrawable;
		// The first array entry is the start colour. With RIGHT_LEFT the start is the right edge,
		// so the view is opaque on the right and transparent on the left.
		int mSkinColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
		int[] mColorList = { mSkinColor, Color.TRANSPARENT };
		// setOrientation and setColors exist on GradientDrawable only from API 16, so older
		// devices use the two-argument constructor. Both branches produce the same gradient.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mDrawable = new GradientDrawable();
			mDrawable.setOrientation(Orientation.RIGHT_LEFT);
			mDrawable.setColors(mColorList);
		} else {
			mDrawable = new GradientDrawable(Orientation.RIGHT_LEFT, mColorList);
		}
		ViewCompat.setBackground(this, mDrawable);
	}

}
