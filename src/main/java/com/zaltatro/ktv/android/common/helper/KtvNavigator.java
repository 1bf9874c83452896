package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.util.KtvJumpUtil;

/**
 * 打开模块内的页面
 */
public class KtvNavigator {

	private KtvNavigator() {
	}

	/** 打开作品播放页 */
	public static void openOpus(OpusBaseInfo opus) {
		KtvJumpUtil.jumpToOpus(opus);
	}
}
