// Stand-in for the host app's com.zaltatro.framework.setting.store.SettingsStore (the host app is not part of this project).
package com.zaltatro.framework.setting.store;

public class SettingsStore {
	public SettingsStore() {
	}

	public static com.zaltatro.framework.setting.store.SettingsStore getInstance() {
		return INSTANCE;
	}

	public void setChildGuideShown(boolean flag) {
	}

	private static final SettingsStore INSTANCE = new SettingsStore();
}
