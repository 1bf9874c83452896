/*
 * Opens the opus player page for the long opus id in kanchangparams, which is passed under
 * PLAY_OPUS_ID_KEY.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;

import java.util.Map;

/**
 * @类名: PlayOpusLink
 * @描述: 作品播放页面跳转规则
 */
public class PlayOpusLink extends KanchangIdRule {
	private long opusId = 0;

	public PlayOpusLink() {
		super(2001);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			// Long.parseLong throws NumberFormatException for null or non-numeric text. Any such
			// value leaves opusId at 0, and onMatched then launches nothing.
			opusId = Long.parseLong(params.get("kanchangparams"));
		} catch (Exception e) {
			opusId = 0;
		}
	}

	@Override
	protected void onMatched() {
		if (opusId > 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
		}
	}
}
