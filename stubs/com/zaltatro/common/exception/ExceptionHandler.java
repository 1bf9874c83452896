// Stand-in for the host app's ExceptionHandler (the host app is not part of this project).
package com.zaltatro.common.exception;

public class ExceptionHandler {

	public static ExceptionHandler getInstance(android.content.Context context) {
		return null;
	}

	public Object handle() {
		return null;
	}
}
