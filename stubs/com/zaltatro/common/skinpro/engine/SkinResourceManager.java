// Stand-in for the host app's SkinResourceManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.engine;

public class SkinResourceManager {

	private static final SkinResourceManager sInstance = new SkinResourceManager();

	public static SkinResourceManager getInstance() {
		return sInstance;
	}

	/** The skin's colour of that name; the stand-in has one skin: the app's colour resource given. */
	public int getColor(String name, int defaultColorRes) {
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		return context == null ? 0 : context.getResources().getColor(defaultColorRes);
	}
}
