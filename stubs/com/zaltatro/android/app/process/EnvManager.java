// Stand-in for the host app's com.zaltatro.android.app.process.EnvManager (the host app is not part of this project).
package com.zaltatro.android.app.process;

public class EnvManager {
	public static boolean isOnline() {
		return false;
	}
}
