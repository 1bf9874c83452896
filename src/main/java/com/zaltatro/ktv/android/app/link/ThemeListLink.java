/*
 * Launches the theme list page with no arguments whenever the link matches. apply has an empty
 * body, so the parameters are not read.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.song.activity.ThemeListFragment;

import java.util.Map;

/**
 * @功能描述: 主题列表页面
 **/
public class ThemeListLink extends KanchangIdRule{
	
	public ThemeListLink() {
		super(2004);
	}
	
	@Override
	protected void apply(Map<String, String> params) {
		
	}
	
	@Override
	protected void onMatched() {
		FragmentLauncher.startFragment(ThemeListFragment.class, null);
	}

}
