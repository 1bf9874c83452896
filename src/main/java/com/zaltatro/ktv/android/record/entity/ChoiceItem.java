package com.zaltatro.ktv.android.record.entity;

/**
 * An entry of a choice grid: its text and icon, and the value posted when it is chosen.
 */
public class ChoiceItem extends DrawableTextEntity {

	private final int value;

	public ChoiceItem(String text, int iconRes, int value) {
		super(text, iconRes);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
