// Stand-in for the host app's Action (the host app is not part of this project).
package com.zaltatro.common.permission;

public interface Action<T> {

	void onAction(T data);
}
