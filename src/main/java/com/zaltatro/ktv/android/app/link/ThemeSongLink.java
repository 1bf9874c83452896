/*
 * Opens the songs of one theme whose id comes from kanchangparams. The launch happens inside apply
 * itself, so onMatched is left empty.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

/**
 * 主题歌曲页面
 */
public class ThemeSongLink extends KanchangIdRule{
	private int themeId = 0 ;
	public ThemeSongLink() {
		super(2005);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			themeId = Integer.valueOf(params.get("kanchangparams")) ;
		} catch (Exception e) {
			themeId = 0 ;
			// Returning here skips the launch when the value is missing or not a number.
			return;
		}
		showThemeSong();
	}
	
	private void showThemeSong(){
		if(themeId>0){
			FragmentLauncher.startFragment(ThemeSongFragment.class,
					ThemeSongFragment.newArguments(themeId));
		}
	}

	@Override
	protected void onMatched() {
		
	}

}
