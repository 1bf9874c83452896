// Stand-in for the host app's com.zaltatro.framework.lyric4.FixLineLyricView (the host app is not part of this project).
package com.zaltatro.framework.lyric4;

/**
 * An Android View whose setters all have empty bodies, ignoring every setting passed in.
 */
public class FixLineLyricView extends android.view.View {
	public FixLineLyricView(android.content.Context context) {
		super(context);
	}

	public FixLineLyricView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public FixLineLyricView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setLanguage(java.lang.Object obj) {
	}

	public void setTextHighLightColor(int value) {
	}

	public void setTextSize(java.lang.Object obj) {
	}

	public void setCellRowMargin(java.lang.Object obj) {
	}

	public void setDisableTouchEvent(boolean flag) {
	}

	public void setCellAlignMode(int value) {
	}

	public void setDefaultMsg(java.lang.String text) {
	}

	public void setLanguage(int value) {
	}

	public void setTextSize(int value) {
	}

	public void setCellRowMargin(int value) {
	}
}
