// Stand-in for the host app's com.zaltatro.common.datacollect.view.KgListView: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect.view;

public class KgListView extends android.widget.ListView {
	/**
	 * Hides AdapterView.INVALID_POSITION, which is -1: this instance field starts at 0, and
	 * nothing here sets it.
	 */
	public int INVALID_POSITION;

	public KgListView(android.content.Context context) {
		super(context);
	}

	public KgListView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KgListView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int value, int value2) {
		super.onMeasure(value, value2);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent motionEvent) {
		return super.onTouchEvent(motionEvent);
	}

	public void updateSkin() {
		com.zaltatro.common.statistics.LocalStatRecorder.record("KgListView.updateSkin");
	}
}
