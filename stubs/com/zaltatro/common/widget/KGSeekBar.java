// Stand-in for the host app's KGSeekBar (the host app is not part of this project).
package com.zaltatro.common.widget;

public class KGSeekBar extends android.widget.SeekBar {

	public KGSeekBar(android.content.Context context) {
		super(context);
	}

	public KGSeekBar(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public KGSeekBar(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void correctThumbColor() {
		
	}

	public void setPlayedProgressColor(int i) {
		
	}

	/** Re-reads the skin's colours; the stand-in has one look, so the bar only redraws. */
	public void onSkinChanged(android.content.Context context) {
		invalidate();
	}
}
