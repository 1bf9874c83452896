/*
 * Opens an opus's playback page through ActivityNavigator, or hands a jump address to UrlOpener.
 */
package com.zaltatro.ktv.android.common.util;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

/**
 * 页面跳转：打开作品播放页，或按跳转地址打开页面
 */
public class KtvJumpUtil {

	private KtvJumpUtil() {
	}

	/** 打开作品播放页 */
	public static void jumpToOpus(OpusBaseInfo opus) {
		if (opus == null) {
			return;
		}
		// An opus without a player opens with player id 0.
		PlayerBase player = opus.getPlayer();
		ActivityNavigator.openOpus(opus.getOpusId(), opus.getOpusName(),
				player != null ? player.getPlayerId() : 0, opus.getOpusHash());
	}

	/** 按跳转地址打开页面 */
	public static boolean jumpTo(String target) {
		// A null or empty target returns false without calling UrlOpener; otherwise UrlOpener's
		// answer is returned.
		return target != null && target.length() > 0 && UrlOpener.open(target);
	}
}
