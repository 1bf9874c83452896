/*
 * Opens the achievement page of a player. apply copies a player id, a source id, a head image and
 * a nickname out of the parameter map into fields. onMatched packs them into a
 * KtvPlayerInfoEntity, puts it under "playerInfo" in a Bundle and starts ZoneAchievementFragment
 * with it. Nothing starts unless the parsed player id is above 0.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;

import java.util.Map;

/**
 * 成就路由
 */

public class AchievementEnterLogic extends TypeRule {
    @Override
    protected void apply(Map<String, String> map) {
        playerId = StringUtils.parseInt(map.get("playerId"), 0);
        sourceId = StringUtils.parseInt(map.get(""), 0);
        // String.valueOf on a missing key gives the four-letter text "null", not an empty string,
        // and that text is what reaches headImg and nickName.
        authorHead = String.valueOf(map.get("authorHead"));
        authorName = String.valueOf(map.get("authorName"));
    }

    @Override
    protected void onMatched() {
        if (playerId > 0) {
            Bundle bundle = new Bundle();
            KtvPlayerInfoEntity ktvPlayerInfoEntity = KtvPlayerInfoEntity.newInstance();
            ktvPlayerInfoEntity.playerId = playerId;
            ktvPlayerInfoEntity.headImg = authorHead;
            ktvPlayerInfoEntity.nickName = authorName;
            ktvPlayerInfoEntity.sourceId = sourceId;
            bundle.putParcelable("playerInfo", ktvPlayerInfoEntity);
            FragmentLauncher.startFragment(ZoneAchievementFragment.class, bundle);
        }
    }

    private int playerId = 0;
    private String authorHead = "";
    private String authorName = "";
    private int sourceId = 0;

    public AchievementEnterLogic() {
        super("11");
    }
}
