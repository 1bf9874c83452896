// Stand-in for the host app's com.zaltatro.framework.common.utils.stacktrace.StackTraceHandler (the host app is not part of this project).
package com.zaltatro.framework.common.utils.stacktrace;

public class StackTraceHandler extends android.os.Handler {
	public StackTraceHandler() {
	}

	public StackTraceHandler(android.os.Looper looper) {
		super(looper);
	}

	public void handleMessage(android.os.Message message) {
	}
}
