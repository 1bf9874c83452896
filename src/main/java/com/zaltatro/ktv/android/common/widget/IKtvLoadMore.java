package com.zaltatro.ktv.android.common.widget;

/**
 * A list widget with a load-more footer at its end.
 */
public interface IKtvLoadMore {

	void setLoadMoreEnable(boolean enable);

	void loadFinish(boolean finish);

	/** Hides the footer's loading spinner (e.g. after a failed load of a further page). */
	default void hiddenFootLoading() {
	}
}
