// Stand-in for the host app's com.zaltatro.common.sns.sina.auth.AuthListener (the host app is not part of this project).
package com.zaltatro.common.sns.sina.auth;

public interface AuthListener {
	default void onError(java.lang.Exception exception) {
	}

	default void onComplete(android.os.Bundle bundle) {
	}

	default void onCancel() {
	}
}
