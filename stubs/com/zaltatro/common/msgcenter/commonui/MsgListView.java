// Stand-in for the host app's com.zaltatro.common.msgcenter.commonui.MsgListView (the host app is not part of this project).
package com.zaltatro.common.msgcenter.commonui;

public class MsgListView extends android.widget.ListView {
	public MsgListView(android.content.Context context) {
		super(context);
	}

	public MsgListView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MsgListView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void disablePullRefresh() {
	}

	public void setMsgListViewListener(java.lang.Object obj) {
	}

	public void enablePullRefresh() {
	}

	public void setMySelection(int value) {
	}

	public void setMySelection(java.lang.Object obj) {
	}

	public interface MsgListViewListener {
		default void onRefresh() {
		}

		default void showToast(java.lang.String text) {
		}
	}
}
