/*
 * Shows the song center with an empty Bundle whenever the link matches; apply ignores the
 * parameters.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import java.util.Map;

/**
 * @功能描述:歌曲中心
 **/
public class SongMainLink extends KanchangIdRule{
	public SongMainLink() {
		super(2003);
	}
	@Override
	protected void apply(Map<String, String> params) {
	}

	@Override
	protected void onMatched() {
		FragmentLauncher.showFragment(SongMainFragment.class, new Bundle());
	}
}
