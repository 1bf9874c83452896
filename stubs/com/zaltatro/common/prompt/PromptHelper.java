// Stand-in for the host app's com.zaltatro.common.prompt.PromptHelper (the host app is not part of this project).
package com.zaltatro.common.prompt;

public class PromptHelper {
	public PromptHelper() {
	}

	public static com.zaltatro.common.prompt.PromptHelper from(java.lang.Object obj) {
		return INSTANCE;
	}

	public void show() {
	}

	private static final PromptHelper INSTANCE = new PromptHelper();
}
