package com.zaltatro.ktv.android.common.adapter.listener;

import android.view.View;

import com.zaltatro.common.filemanager.entity.MusicFileInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Told when the user sings a song from a list row: the tapped view and the downloaded file may be
 * null, and the position is -1 when the row is not known.
 */
public interface OnSongClickListener {
	void onSongClick(View view, SongInfo songInfo, MusicFileInfo musicFileInfo, int position);
}
