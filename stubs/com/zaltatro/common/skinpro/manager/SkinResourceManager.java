// Stand-in for the host app's SkinResourceManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.manager;

public class SkinResourceManager {

	public static android.graphics.ColorFilter createColorFilter(int i) {
		return SkinManager.createColorFilter(i);
	}

	private static final SkinResourceManager sInstance = new SkinResourceManager();

	public static SkinResourceManager getInstance() {
		return sInstance;
	}

	public android.graphics.Bitmap getBitmap(Object obj) {
		return null;
	}

	public int getColor(Object obj) {
		return SkinManager.defaultColor(obj);
	}

	public android.graphics.ColorFilter getColorFilter(int i) {
		return SkinManager.createColorFilter(i);
	}

	public android.graphics.drawable.Drawable getDrawable(Object obj) {
		return null;
	}

	/** The default skin's drawable: the module's own resource of that id. */
	public android.graphics.drawable.Drawable getDrawable(String name, int resId) {
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		return context == null || resId == 0 ? null : context.getResources().getDrawable(resId, context.getTheme());
	}

	/** The skin's colour of that name; the stand-in has one skin: the app's colour resource given. */
	public int getSkinColor(String name, int defaultColorRes) {
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		try {
			return context == null ? 0 : context.getResources().getColor(defaultColorRes);
		} catch (android.content.res.Resources.NotFoundException e) {
			return 0;
		}
	}
}
