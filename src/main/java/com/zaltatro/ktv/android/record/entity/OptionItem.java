package com.zaltatro.ktv.android.record.entity;

/**
 * One option of the record page's option lists (name, icon above it, and its type code).
 */
public class OptionItem {

    private String name;
    private int iconRes;
    private int type;

    public OptionItem(String name, int iconRes, int type) {
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }
}
