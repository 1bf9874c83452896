package com.zaltatro.ktv.android.record.entity;

/**
 * A text with an icon drawn above it.
 */
public class DrawableTextEntity {

	private String text;
	private int iconRes;

	public DrawableTextEntity(String text, int iconRes) {
		this.text = text;
		this.iconRes = iconRes;
	}

	public String getText() {
		return text;
	}

	public int getIconRes() {
		return iconRes;
	}
}
