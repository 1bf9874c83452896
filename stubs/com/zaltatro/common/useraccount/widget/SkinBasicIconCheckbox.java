// Stand-in for the host app's com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox (the host app is not part of this project).
package com.zaltatro.common.useraccount.widget;

/**
 * A plain Android CheckBox in which every icon and colour setter has an empty body and ignores its
 * arguments, so calling them leaves the box drawn as CheckBox draws it.
 */
public class SkinBasicIconCheckbox extends android.widget.CheckBox {
	public SkinBasicIconCheckbox(android.content.Context context) {
		super(context);
	}

	public SkinBasicIconCheckbox(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SkinBasicIconCheckbox(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public void setIconsAndColors(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value, int value2) {
	}

	public void setDrawables(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, java.lang.Object obj) {
	}

	public void a(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, java.lang.Object obj) {
	}

	public void setStateStyle(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value, int value2) {
	}

	public void setIconDrawables(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, java.lang.Object obj) {
	}

	public void setIcons(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, java.lang.Object obj) {
	}

	public void setIconDrawables(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value) {
	}

	public void setSkinIcons(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value) {
	}

	public void setSkinIcons(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, java.lang.Object obj) {
	}

	public void setCheckDrawables(java.lang.Object obj, android.graphics.drawable.Drawable drawable, java.lang.Object obj2) {
	}

	public void setCheckIcons(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value, int value2) {
	}

	public void setIcons(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value) {
	}

	public void setCheckDrawables(java.lang.Object obj, android.graphics.drawable.Drawable drawable, int value) {
	}

	public void a(android.graphics.drawable.Drawable drawable, android.graphics.drawable.Drawable drawable2, int value) {
	}
}
