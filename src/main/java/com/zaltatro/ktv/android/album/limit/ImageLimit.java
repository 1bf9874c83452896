package com.zaltatro.ktv.android.album.limit;

import android.content.Context;

import com.zaltatro.ktv.android.album.manager.AlbumSelectManager;
import com.zaltatro.common.utils.ToastUtils;

/**
 * Selection limit of the device album and its preview.
 */
public class ImageLimit {
	/**
	 * True while fewer than max images are selected (a non-positive max means 9).
	 */
	public static boolean check(int max) {
		int limit = max > 0 ? max : 9;
		return AlbumSelectManager.getInstance().getSelectedCount() < limit;
	}

	public static void showLimit(Context context, int max) {
		ToastUtils.show(context, "最多选择" + (max > 0 ? max : 9) + "张图片");
	}
}
