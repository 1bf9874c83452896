// Stand-in for the host app's SkinColorProvider (the host app is not part of this project).
package com.zaltatro.common.skinpro.engine;

public class SkinColorProvider {

	private static final SkinColorProvider sInstance = new SkinColorProvider();

	public static SkinColorProvider getInstance() {
		return sInstance;
	}

	public int getColor(Object obj) {
		return com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor(obj);
	}
}
