// Stand-in for the host app's com.zaltatro.common.prompt.PromptHelper (the host app is not part of this project).
package com.zaltatro.common.prompt;

public class PromptHelper {
	public static java.lang.Object from(java.lang.Object obj) {
		return null;
	}
}
