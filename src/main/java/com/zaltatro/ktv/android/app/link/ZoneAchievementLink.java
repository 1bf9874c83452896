/*
 * Opens a player's achievement page. The player id, author id, head image and nickname from the
 * link parameters are wrapped in a KtvPlayerInfoEntity and passed as the playerInfo parcelable.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;

import java.util.Map;

/**
 * @功能描述:封装成就objrect的路由对象
 **/
public class ZoneAchievementLink extends KanchangIdRule {

    private int playerId = 0;
    private String authorHead = "";
    private String authorName = "";
    private int authorId = 0;

    public ZoneAchievementLink(){
        super(2018);
    }

    @Override
    protected void apply(Map<String, String> params) {
        // Each call overwrites all four fields, so nothing carries over from an earlier link. An
        // absent authorHead or authorName key gives null from Map.get.
        playerId = StringUtils.parseInt(params.get("kanchangparams"),0);
        authorId= StringUtils.parseInt(params.get(""),0);
        authorHead = params.get("authorHead");
        authorName = params.get("authorName");
    }

    @Override
    protected void onMatched() {
        // Only the player id gates the launch. The author id, head and name are passed even when
        // they are 0, empty or null.
        if (playerId > 0) {
            final KtvPlayerInfoEntity infoEntity = new KtvPlayerInfoEntity();
            infoEntity.playerId = playerId;
            infoEntity.headImg = authorHead;
            infoEntity.nickname = authorName;
            infoEntity.authorId = authorId;
            Bundle bundle = new Bundle();
            bundle.putParcelable("playerInfo", infoEntity);
            FragmentLauncher.startFragment(ZoneAchievementFragment.class, bundle);
        }
    }

}
