/*
 * Lookup result: lyric file path, lyric id, and default-record flag.
 */
package com.zaltatro.ktv.android.song;

public class LyricResult {

    public String path;
    public String lyricId;
    public boolean isDefault;

}
