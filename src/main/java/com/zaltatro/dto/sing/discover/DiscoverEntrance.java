/*
 * Holds one entry of a discover screen (id, title, subtitle, icon URL-or-name string and an
 * entrance code), together with two sets of integer entrance codes and a class-wide lookup of
 * which song entrance codes are enabled. The lookup is filled once by the static block when the
 * class loads, and the getters and setters only copy plain fields.
 */
package com.zaltatro.dto.sing.discover;

import android.util.SparseBooleanArray;

public class DiscoverEntrance {
    /**
     * Discover entrance codes; the numbering skips 9 and 11.
     */
    public static final int ENTRANCE_PK = 1;
    public static final int ENTRANCE_CHORUS = 2;
    public static final int ENTRANCE_INVITE = 3;
    public static final int ENTRANCE_JUDGE = 4;
    public static final int ENTRANCE_AUDITION = 5;
    public static final int ENTRANCE_LIVE = 6;
    public static final int ENTRANCE_KROOM = 7;
    public static final int ENTRANCE_SHORT_VIDEO = 8;
    public static final int ENTRANCE_RANK_LIST = 10;
    public static final int ENTRANCE_TEACH = 12;

    /**
     * Song entrance codes form a separate set whose values overlap the discover codes, so an int
     * means different things depending on which set it is read against.
     */
    public static final int SONG_ENTRANCE_PK = 1;
    public static final int SONG_ENTRANCE_CHORUS = 2;
    public static final int SONG_ENTRANCE_QINGCHANG = 3;
    public static final int SONG_ENTRANCE_SELECTED = 4;
    public static final int SONG_ENTRANCE_LIVE = 6;
    public static final int SONG_ENTRANCE_KROOM = 7;
    public static final int SONG_ENTRANCE_SHORT_VIDEO = 8;
    public static final int SONG_ENTRANCE_ONLINE = 9;
    public static final int SONG_ENTRANCE_ENTER_KROOM = 11;
    public static final int SONG_ENTRANCE_SEGUE = 12;

    /**
     * SparseBooleanArray.get returns false for keys never put, so only the nine codes added below
     * answer true; SONG_ENTRANCE_SEGUE (12) answers false. The array stays mutable, since final
     * only fixes the reference.
     */
    public static final SparseBooleanArray SONG_ENTRANCE_VALID = new SparseBooleanArray();

    /**
     * Both totals equal the highest code in their set, not the ten constants each set declares.
     */
    public static final int DISCOVER_TOTAL_ENTRANCES = 12;
    public static final int SONG_TOTAL_ENTRANCES = 12;

    static {
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_PK, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_CHORUS, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_KROOM, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_LIVE, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_ONLINE, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_ENTER_KROOM, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_SELECTED, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_SHORT_VIDEO, true);
        SONG_ENTRANCE_VALID.put(SONG_ENTRANCE_QINGCHANG, true);//清唱发布
    }

    private int id;
    private String title;
    private String subTitle;
    private String icon;
    private int entrance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getEntrance() {
        return entrance;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public String getIcon() {
        // A null icon comes back as an empty string, while the setter still stores null.
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
