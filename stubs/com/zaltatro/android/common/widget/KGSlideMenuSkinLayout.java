// Stand-in for the host app's com.zaltatro.android.common.widget.KGSlideMenuSkinLayout (the host app is not part of this project).
package com.zaltatro.android.common.widget;

/**
 * A plain RelativeLayout that only remembers the checked flag; every skin and palette method does
 * nothing.
 */
public class KGSlideMenuSkinLayout extends android.widget.RelativeLayout {
	public KGSlideMenuSkinLayout(android.content.Context context) {
		super(context);
	}

	public KGSlideMenuSkinLayout(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public KGSlideMenuSkinLayout(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	private boolean checked;

	public void setSpecialPagePaletteEnable(boolean flag) {
	}

	public void setChecked(boolean flag) {
		this.checked = flag;
	}

	public void updateSkin() {
	}

	public void setNormalDb(java.lang.Object obj) {
	}

	public void refreshSkin() {
	}

	public void setSkinEnable(boolean flag) {
	}

	public void refreshState() {
	}

	public boolean isChecked() {
		return checked;
	}
}
