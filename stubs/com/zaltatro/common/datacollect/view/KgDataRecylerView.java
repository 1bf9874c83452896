// Stand-in for the host app's com.zaltatro.common.datacollect.view.KgDataRecylerView: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.datacollect.view;

public class KgDataRecylerView extends android.support.v7.widget.RecyclerView {
	public KgDataRecylerView(android.content.Context context) {
		super(context);
	}

	public KgDataRecylerView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KgDataRecylerView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	@Override
	protected boolean overScrollBy(int value, int value2, int value3, int value4, int value5, int value6, int value7, int value8, boolean flag) {
		return super.overScrollBy(value, value2, value3, value4, value5, value6, value7, value8, flag);
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		super.dispatchDraw(canvas);
		com.zaltatro.common.statistics.LocalStatRecorder.record("KgDataRecylerView.dispatchDraw", canvas);
	}
}
