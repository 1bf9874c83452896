/*
 * Opens a theme song list. apply reads theme type, name, description and image URL from the map,
 * and onMatched starts ThemeSongFragment only for a theme type above 0.
 */
package com.zaltatro.ktv.android.app.enter;

import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

/**
 * 进入主题歌曲
 */
public class ThemeSongEnterLogic extends TypeRule {
    private int themeType = 0;
    private String themeName = null;
    private String description = null;
    private String imgUrl = null;

    public ThemeSongEnterLogic() {
        super("3");
    }

    @Override
    protected void apply(Map<String, String> map) {
        themeType = StringUtils.parseInt(map.get("themetype"),0);
        themeName = map.get("themename");
        description = map.get("description");
        imgUrl = map.get("");
    }

    @Override
    protected void onMatched() {
        if (themeType > 0) {
            // If any of the three texts is null or empty, the page gets only the theme type;
            // otherwise a full ThemeInfo is built and passed. Example: themetype "3" with a name
            // but no description takes the type-only branch.
            if (TextUtils.isEmpty(themeName) || TextUtils.isEmpty(description) ||TextUtils.isEmpty(imgUrl)){
                FragmentLauncher.startFragment(ThemeSongFragment.class, ThemeSongFragment.newArguments(themeType));
            }else {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.setThemeType(themeType);
                themeInfo.setThemeName(themeName);
                themeInfo.setDescription(description);
                themeInfo.setImgUrl(imgUrl);
                FragmentLauncher.startFragment(ThemeSongFragment.class, ThemeSongFragment.newArguments(themeInfo));
            }
        }
    }
}
