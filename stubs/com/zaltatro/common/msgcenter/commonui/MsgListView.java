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

	/** Whether a pull at the top asks the listener for more (older) messages. */
	private boolean pullRefresh = true;
	private java.lang.Object listener;
	private float downY;

	public void disablePullRefresh() {
		pullRefresh = false;
	}

	public void setMsgListViewListener(java.lang.Object obj) {
		listener = obj;
	}

	public void enablePullRefresh() {
		pullRefresh = true;
	}

	public void setMySelection(int value) {
		setSelection(value);
	}

	public void setMySelection(java.lang.Object obj) {
		setSelection(((Number) obj).intValue());
	}

	/** A finger pulled down while the list is at its top: the listener refreshes (loads what is older). */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP && pullRefresh
				&& !canScrollVertically(-1)
				&& event.getY() - downY > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()
				&& listener instanceof MsgListViewListener) {
			((MsgListViewListener) listener).onRefresh();
		}
		return super.onTouchEvent(event);
	}

	public interface MsgListViewListener {
		default void onRefresh() {
		}

		/** Tells the user about the list (no more older messages) with a toast. */
		default void showToast(java.lang.String text) {
			com.zaltatro.common.utils.ToastUtils.showToast(com.zaltatro.common.app.KGCommonApplication.getContext(), text);
		}
	}
}
