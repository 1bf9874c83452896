// Stand-in for the host app's KtvProgressView (the host app is not part of this project).
package com.zaltatro.common.base.ktvplayingbar;

public class KtvProgressView extends android.view.View {

	public KtvProgressView(android.content.Context context) {
		super(context);
	}

	public KtvProgressView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvProgressView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void finish() {
		
	}

	public void refresh() {
		
	}

	public void setInnerCircleColor(int i) {
		
	}

	public void setNeedDrawText(boolean b) {
		
	}

	public void setProgress(float f) {
		
	}

	public void setOutCircleColor(int i) {
		
	}
}
