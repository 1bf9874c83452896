package com.zaltatro.ktv.android.record.entity;

/**
 * An entry of the record page menu. Its id is the action it triggers, so switching an entry's
 * action (for example ear-back on or off) also changes the id the adapter reads.
 */
public class MenuItemEntity {

	private int actionType;
	private String name;
	private int iconRes;

	public MenuItemEntity(int actionType, String name, int iconRes) {
		this.actionType = actionType;
		this.name = name;
		this.iconRes = iconRes;
	}

	public int getId() {
		return actionType;
	}

	public int getType() {
		return actionType;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconResId(int iconRes) {
		this.iconRes = iconRes;
	}
}
