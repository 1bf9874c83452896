/*
 * An event with no fields of its own; its type alone is the signal, and all other state comes from
 * AlbumInfoCache.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.AlbumInfoCache;

public class LoadGiftListEvent extends AlbumInfoCache{
}
