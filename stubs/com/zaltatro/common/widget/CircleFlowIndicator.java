// Stand-in for the host app's CircleFlowIndicator (the host app is not part of this project).
package com.zaltatro.common.widget;

public class CircleFlowIndicator extends android.view.View {

	public CircleFlowIndicator(android.content.Context context) {
		super(context);
	}

	public CircleFlowIndicator(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleFlowIndicator(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Every setter here has an empty body in this stub, so the indicator draws nothing and keeps
	 * no state.
	 */
	public void setActiveType(int i) {
		
	}

	public void setCircleFlowIndicatorCommonBitmap(android.graphics.Bitmap bitmap) {
		
	}

	public void setCircleFlowIndicatorCurrentBitmap(android.graphics.Bitmap bitmap) {
		
	}

	public void setCount(int i) {
		
	}

	public void setFillColor(int i) {
		
	}

	public void setInactiveType(int i) {
		
	}

	public void setIndicatorOffset(int i) {
		
	}

	public void setIndicatorPadding(float f) {
		
	}

	public void setStrokeColor(int i) {
		
	}
}
