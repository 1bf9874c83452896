package com.zaltatro.ktv.android.common.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * The module's icons by their numeric icon id (badges, opus kinds, level marks). Each icon is the
 * drawable resource named "ktv_icon_" + id; an id without one gives null. Loaded icons are kept,
 * and each caller gets its own copy (a drawable's state is per view).
 */
public class IconManager {

	private static final String NAME_PREFIX = "ktv_icon_";
	/** The package of the module's own resources (R). */
	private static final String MODULE_PACKAGE = "com.zaltatro.ktv";

	private static volatile IconManager instance;

	private final SparseArray<Drawable.ConstantState> cache = new SparseArray<>();

	public static IconManager getInstance() {
		if (instance == null) {
			synchronized (IconManager.class) {
				if (instance == null) {
					instance = new IconManager();
				}
			}
		}
		return instance;
	}

	public Drawable getIcon(Context context, int iconId) {
		if (context == null) {
			return null;
		}
		Drawable.ConstantState state;
		synchronized (cache) {
			state = cache.get(iconId);
		}
		if (state == null) {
			Resources res = context.getResources();
			int resId = res.getIdentifier(NAME_PREFIX + iconId, "drawable", context.getPackageName());
			if (resId == 0) {
				resId = res.getIdentifier(NAME_PREFIX + iconId, "drawable", MODULE_PACKAGE);
			}
			if (resId == 0) {
				return null;
			}
			Drawable drawable = res.getDrawable(resId, context.getTheme());
			if (drawable == null) {
				return null;
			}
			state = drawable.getConstantState();
			if (state == null) {
				return drawable;
			}
			synchronized (cache) {
				cache.put(iconId, state);
			}
		}
		return state.newDrawable(context.getResources()).mutate();
	}

	public Drawable getDrawable(Context context, int iconId) {
		return getIcon(context, iconId);
	}
}
