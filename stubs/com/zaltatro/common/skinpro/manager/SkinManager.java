// Stand-in for the host app's skin manager (the host app is not part of this project).
package com.zaltatro.common.skinpro.manager;


public class SkinManager {

	/** The default skin's colour for a key: text dark, secondary text grey, backgrounds white, theme blue. */
	static int defaultColor(Object key) {
		String name = String.valueOf(key).toUpperCase(java.util.Locale.US);
		if (name.contains("SECONDARY") || name.contains("TERTIARY") || name.contains("HINT")) {
			return 0xff999999;
		}
		if (name.contains("BACKGROUND") || name.contains("_BG") || name.endsWith("BG")) {
			return 0xffffffff;
		}
		if (name.contains("THEME") || name.contains("HIGHLIGHT") || name.contains("MAIN") || name.contains("CHECKED")
				|| name.contains("SELECTED")) {
			return 0xff00a9ff;
		}
		if (name.contains("LINE") || name.contains("DIVIDER")) {
			return 0xffe5e5e5;
		}
		return 0xff333333;
	}

	public static android.graphics.ColorFilter createColorFilter(int color) {
		return new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
	}

	public int getColor(Object key) {
		return defaultColor(key);
	}

	/** A named skin colour; the default skin takes it from the resource id. */
	public int getColor(String name, int resId) {
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		if (context != null) {
			try {
				return context.getResources().getColor(resId);
			} catch (RuntimeException e) {
				// not a colour resource of this build
			}
		}
		return defaultColor(name);
	}

	public static android.graphics.ColorFilter getColorFilter(int color) {
		return createColorFilter(color);
	}

	private static final SkinManager sInstance = new SkinManager();

	public static SkinManager getInstance() {
		return sInstance;
	}

	public android.graphics.Bitmap getBackgroundBitmap(Object obj) {
		return null;
	}

	public int getBackgroundColor(Object key) {
		return defaultColor(key);
	}

	public android.graphics.drawable.Drawable getBackgroundDrawable(Object obj) {
		return null;
	}

	/** The default skin's image for a key: a screen-shaped bitmap filled with the key's default colour. */
	public android.graphics.Bitmap getBitmap(Object obj) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(108, 192, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(defaultColor(obj));
		return bitmap;
	}

	public android.graphics.Bitmap getCachedBitmap(Object obj) {
		return null;
	}

	public int getColorByKey(Object obj) {
		return defaultColor(obj);
	}

	public int getColorByName(String string, int i) {
		return getColor(string, i);
	}

	public android.graphics.drawable.Drawable getCommonBackground() {
		return null;
	}

	/** Skin drawables are not part of the stand-in: none. */
	public <T extends android.graphics.drawable.Drawable> T getDrawable(Object key) {
		return null;
	}

	/** The default skin's drawable: the module's own resource of that id. */
	public android.graphics.drawable.Drawable getDrawable(String string, int i) {
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		return context == null || i == 0 ? null : context.getResources().getDrawable(i, context.getTheme());
	}

	public Object getFallback(Object obj) {
		return null;
	}

	public int getSkinColor(Object key) {
		return defaultColor(key);
	}

	public int getSkinColor(String name, int resId) {
		return getColor(name, resId);
	}

	/** Skin drawables are not part of the stand-in: none. */
	public <T extends android.graphics.drawable.Drawable> T getSkinDrawable(Object key) {
		return null;
	}

	public android.graphics.drawable.Drawable getTitleBackground() {
		return null;
	}
}
