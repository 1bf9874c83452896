// Stand-in for the host app's com.zaltatro.framework.lyric3.BaseLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric3;

public class BaseLyricView extends android.view.View {
	public BaseLyricView(android.content.Context context) {
		super(context);
	}

	public BaseLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public BaseLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}
}
