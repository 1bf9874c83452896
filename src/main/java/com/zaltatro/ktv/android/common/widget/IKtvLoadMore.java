package com.zaltatro.ktv.android.common.widget;

/**
 * A list widget with a load-more footer at its end.
 */
public interface IKtvLoadMore {

	void setLoadMoreEnable(boolean enable);

	void loadFinish(boolean finish);
}
