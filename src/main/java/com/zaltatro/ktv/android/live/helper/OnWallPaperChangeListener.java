package com.zaltatro.ktv.android.live.helper;

import com.zaltatro.ktv.android.live.enitity.WallPaper;

/**
 * Told when the wallpaper of the live room changes.
 */
public interface OnWallPaperChangeListener {
	void onWallPaperChange(WallPaper wallPaper);
}
