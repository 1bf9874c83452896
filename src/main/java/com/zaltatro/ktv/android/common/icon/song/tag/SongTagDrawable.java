package com.zaltatro.ktv.android.common.icon.song.tag;

/**
 * The tags after a song's name, under the name these lists use; see
 * {@link com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable}.
 */
public class SongTagDrawable extends com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable {
}
