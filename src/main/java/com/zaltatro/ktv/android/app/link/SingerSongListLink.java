/*
 * Opens a singer's song list for a singer id and name taken from the link. They are passed as a
 * SingerLocal parcelable under SINGER_KEY.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

/**
 * @类名: SingerSongListLink
 * @描述: 歌手歌曲列表跳转规则
 */
public class SingerSongListLink extends KanchangIdRule {
	private int singerId = 0;
	private String singerName = null;

	public SingerSongListLink() {
		super(2007);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			String kanchangparams = params.get("kanchangparams");
			// kanchangparams wins unless it is empty or "0", in which case singerid is used. For
			// example, kanchangparams "0" with singerid "12" gives 12.
			singerId = Integer.valueOf(TextUtils.isEmpty(kanchangparams)
					|| TextUtils.equals(kanchangparams, "0") ? params.get("singerid") : kanchangparams);
			singerName = params.get("singername");
		} catch (Exception e) {
			singerId = 0;
			singerName = null;
		}
	}

	@Override
	protected void onMatched() {
		// Both a positive id and a non-empty name are required, so a link with an id but no
		// singername opens nothing.
		if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
			SingerLocal singer = new SingerLocal();
			singer.singerId = singerId;
			singer.singerName = singerName;
			Bundle bundle = new Bundle();
			bundle.putParcelable("SINGER_KEY", singer);
			FragmentLauncher.startFragment(SingerSongListFragment.class, bundle);
		}
	}
}
