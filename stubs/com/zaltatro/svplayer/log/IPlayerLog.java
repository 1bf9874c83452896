// Stand-in for the host app's com.zaltatro.svplayer.log.IPlayerLog (the host app is not part of this project).
package com.zaltatro.svplayer.log;

public interface IPlayerLog {
	default void e(java.lang.String text, java.lang.String text2) {
	}

	default void d(java.lang.String text, java.lang.String text2) {
	}

	default void i(java.lang.String text, java.lang.String text2) {
	}

	default void w(java.lang.String text, java.lang.String text2) {
	}

	default void v(java.lang.String text, java.lang.String text2) {
	}
}
