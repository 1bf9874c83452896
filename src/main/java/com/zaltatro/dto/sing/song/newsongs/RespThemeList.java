/*
 * Wraps one list of ThemeInfo items; the list is null until set and is returned as the same
 * reference.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.List;

public class RespThemeList {
    private List<ThemeInfo> themeInfo;

    public List<ThemeInfo> getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(List<ThemeInfo> themeInfo) {
        this.themeInfo = themeInfo;
    }
}
