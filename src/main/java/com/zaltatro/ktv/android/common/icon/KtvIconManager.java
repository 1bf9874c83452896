package com.zaltatro.ktv.android.common.icon;

/**
 * The module's icons by id under the name some pages use; see {@link IconManager}.
 */
public class KtvIconManager extends IconManager {

	private static volatile KtvIconManager instance;

	public static KtvIconManager getInstance() {
		if (instance == null) {
			synchronized (KtvIconManager.class) {
				if (instance == null) {
					instance = new KtvIconManager();
				}
			}
		}
		return instance;
	}
}
