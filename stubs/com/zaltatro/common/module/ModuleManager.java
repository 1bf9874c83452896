// Stand-in for the host app's com.zaltatro.common.module.ModuleManager (the host app is not part of this project).
package com.zaltatro.common.module;

public class ModuleManager {
	public ModuleManager() {
	}

	public static com.zaltatro.common.module.ModuleManager getInstance() {
		return INSTANCE;
	}

	public void enterModule(int value) {
	}

	public void exitModule(int value) {
	}

	private static final ModuleManager INSTANCE = new ModuleManager();
}
