package com.zaltatro.ktv.android.common.icon.drawable.tag;

/**
 * The tags after a song's or chorus's name in the download list; see
 * {@link com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable}.
 */
public class IconTag extends com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable {
}
