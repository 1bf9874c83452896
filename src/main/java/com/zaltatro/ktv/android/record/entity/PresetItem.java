package com.zaltatro.ktv.android.record.entity;

/**
 * One preset of the equalizer or sound-filter lists.
 */
public class PresetItem {
    public int iconRes;
    public String name;
    public int type;
    public String desc;
    /** Shows the "new" badge until the user has picked the preset once. */
    public boolean isNew;

    public PresetItem(int iconRes, String name, int type) {
        this(iconRes, name, type, null, false);
    }

    public PresetItem(int iconRes, String name, int type, String desc, boolean isNew) {
        this.iconRes = iconRes;
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.isNew = isNew;
    }
}
