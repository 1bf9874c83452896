/*
 * Passes the tapped list and start index straight to OpusPlayHelper.playFrom; the class keeps no
 * state and has no instances.
 */
package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;

import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;

import java.util.List;

/**
 * 从列表里点到的作品起播放整个列表（见 {@link OpusPlayHelper}）
 */
public class OpusPlayUtil {

	private OpusPlayUtil() {
	}

	public static void playOpusList(Activity activity, List<? extends KtvGenericOpus> opusList, int start) {
		OpusPlayHelper.playFrom(activity, opusList, start);
	}
}
