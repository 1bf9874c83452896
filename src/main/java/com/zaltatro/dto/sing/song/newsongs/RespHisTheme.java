/*
 * Wraps a list of ThemeInfo entries; the field is null until setThemeInfo runs.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class RespHisTheme {

	private List<ThemeInfo> themeInfo;

	public List<ThemeInfo> getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(List<ThemeInfo> themeInfo) {
		this.themeInfo = themeInfo;
	}
}
