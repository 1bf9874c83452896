package com.zaltatro.ktv.android.record.entity;

/**
 * An entry of the earphone / track menu: the action type it posts, its name and icon.
 */
public class EarphoneMenuItem {

	private int type;
	private String name;
	private int icon;

	public EarphoneMenuItem(int type, String name, int icon) {
		this.type = type;
		this.name = name;
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
