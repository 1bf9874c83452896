// Stand-in for the host app's com.zaltatro.framework.common.utils.stacktrace.TraceHandler (the host app is not part of this project).
package com.zaltatro.framework.common.utils.stacktrace;

public class TraceHandler extends android.os.Handler {
	public TraceHandler() {
	}

	public TraceHandler(android.os.Looper looper) {
		super(looper);
	}

	public void handleMessage(android.os.Message message) {
	}
}
