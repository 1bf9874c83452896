package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.List;

/**
 * 作品列表的播放：从点到的那一首起把列表交给全局播放器（见 {@link OpusPlayHelper}）
 */
public class OpusListHelper {

	private OpusListHelper() {
	}

	public static void setPlayList(Activity activity, List<? extends KtvGenericOpus> opusList, int start) {
		OpusPlayHelper.setPlayList(activity, opusList, start);
	}
}
