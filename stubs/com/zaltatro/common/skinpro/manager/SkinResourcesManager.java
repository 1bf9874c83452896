// Stand-in for the host app's SkinResourcesManager (the host app is not part of this project).
package com.zaltatro.common.skinpro.manager;

public class SkinResourcesManager {

	private static final SkinResourcesManager sInstance = new SkinResourcesManager();

	public static SkinResourcesManager getInstance() {
		return sInstance;
	}
}
