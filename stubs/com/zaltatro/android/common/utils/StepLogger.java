// Stand-in for the host app's com.zaltatro.android.common.utils.StepLogger (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class StepLogger {
	public StepLogger(java.lang.String text) {
	}

	public void mark(int value) {
	}
}
