/*
 * Public-field level record: rich and star levels, each with its current value held as a long.
 */
package com.zaltatro.ktv.android.live.enitity;

public class PersonalCardUserLevel {
    public int rich_level;
    public long rich_current_value;
    public int star_level;
    public long star_current_value;

    // {"rich_level":1,"rich_current_value":300,"star_level":0,"star_current_value":1}
}
