package com.zaltatro.ktv.android.record.entity;

/**
 * An item of an effect or sound filter list: icon, name, its type value and an optional
 * description. isNew marks an item not seen yet, vip one that needs a membership.
 */
public class ItemEntity {

	public int iconRes;
	public String name;
	public int type;
	public String description;
	public boolean isNew;
	public boolean vip;

	public ItemEntity(int iconRes, String name, int type) {
		this.iconRes = iconRes;
		this.name = name;
		this.type = type;
	}

	public ItemEntity(int iconRes, String name, int type, String description, boolean isNew) {
		this(iconRes, name, type);
		this.description = description;
		this.isNew = isNew;
	}
}
