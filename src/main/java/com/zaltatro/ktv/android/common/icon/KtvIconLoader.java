package com.zaltatro.ktv.android.common.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Loads the module's icons by id.
 */
public class KtvIconLoader {

	private static final KtvIconLoader INSTANCE = new KtvIconLoader();

	public static KtvIconLoader getInstance() {
		return INSTANCE;
	}

	/** The icon drawable, or null when no resource has that id. */
	public Drawable getDrawable(Context context, int iconId) {
		try {
			Drawable drawable = context.getResources().getDrawable(iconId);
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			return drawable;
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
