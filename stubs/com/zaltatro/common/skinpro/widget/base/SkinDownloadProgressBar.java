// Stand-in for the host app's SkinDownloadProgressBar (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget.base;

public class SkinDownloadProgressBar extends android.widget.ProgressBar {

	public SkinDownloadProgressBar(android.content.Context context) {
		super(context);
	}

	public SkinDownloadProgressBar(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinDownloadProgressBar(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Object refreshDrawable() {
		return null;
	}

	public void refreshSkin() {
		
	}

	public void updateProgressDrawable() {
		
	}
}
