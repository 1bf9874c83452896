package com.zaltatro.ktv.android.record.entity;

/**
 * One entry of the record page's more-menu: title, icon and the action id handled on click.
 */
public class RecordMenuItem {
    public String title;
    public int iconRes;
    public int action;

    public RecordMenuItem(String title, int iconRes, int action) {
        this.title = title;
        this.iconRes = iconRes;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getAction() {
        return action;
    }
}
