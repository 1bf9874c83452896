// Stand-in for the host app's SkinResourcesUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.engine;

public class SkinResourcesUtils {

	private static final SkinResourcesUtils sInstance = new SkinResourcesUtils();

	public static SkinResourcesUtils getInstance() {
		return sInstance;
	}

	public int getColor(Object obj) {
		return com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(obj);
	}
}
