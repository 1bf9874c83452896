// Stand-in for the host app's AbsSkinCheckBox (the host app is not part of this project).
package com.zaltatro.common.skinpro.widget.base;

public class AbsSkinCheckBox extends android.widget.CheckBox {

	public AbsSkinCheckBox(android.content.Context context) {
		super(context);
	}

	public AbsSkinCheckBox(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSkinCheckBox(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateSkin() {
		
	}

	/** The box drawn unchecked and the check mark, as the skin gives them. */
	protected android.graphics.drawable.Drawable normalDrawable;
	protected android.graphics.drawable.Drawable buttonDrawable;
	/** Own copies of the two, so tinting them leaves the shared skin drawables alone. */
	protected android.graphics.drawable.BitmapDrawable normalBitmapDrawable;
	protected android.graphics.drawable.BitmapDrawable buttonBitmapDrawable;

	/** The play-style icons (checked and unchecked) and own copies of them for tinting. */
	protected android.graphics.drawable.Drawable checkedIcon;
	protected android.graphics.drawable.Drawable normalIcon;
	protected android.graphics.drawable.Drawable checkedIconCopy;
	protected android.graphics.drawable.Drawable normalIconCopy;

	/** Tints the box with the skin's colours: line (unchecked), spec (checked) and fill (pressed). */
	public void applySkinColors(int lineColor, int specColor, int fillColor) {
		setStateColors(lineColor, specColor, fillColor);
	}

	/** Tints the check box: unchecked, checked and pressed colours. */
	public void setStateColors(int normalColor, int checkedColor, int pressedColor) {
		android.content.res.ColorStateList colors = new android.content.res.ColorStateList(
				new int[][] {new int[] {android.R.attr.state_pressed}, new int[] {android.R.attr.state_checked}, new int[0]},
				new int[] {pressedColor, checkedColor, normalColor});
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			setButtonTintList(colors);
		}
	}
}
