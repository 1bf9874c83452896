package com.zaltatro.ktv.android.record.entity;

/**
 * An entry of the record page's song menu grid.
 */
public class SongChoiceItem extends ChoiceItem {

	public SongChoiceItem(String text, int iconRes, int value) {
		super(text, iconRes, value);
	}
}
