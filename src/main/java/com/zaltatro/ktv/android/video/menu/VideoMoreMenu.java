package com.zaltatro.ktv.android.video.menu;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.android.video.dialog.VideoMenuPopup;

/**
 * The "more" menu of the video page (share, private or public, delete, report), under the more
 * button.
 */
public class VideoMoreMenu extends VideoMenuPopup {
	public VideoMoreMenu(Context context) {
		super(context);
	}

	public void show(View anchor) {
		showAtAnchor(anchor);
	}
}
