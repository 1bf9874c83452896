// Stand-in for the host app's SkinResourceManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.engine;

public class SkinResourceManager {

	private static final SkinResourceManager sInstance = new SkinResourceManager();

	public static SkinResourceManager getInstance() {
		return sInstance;
	}
}
