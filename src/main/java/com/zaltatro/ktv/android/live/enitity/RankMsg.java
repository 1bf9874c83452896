/*
 * Chat message holding a rich level, which it also reports as its wealth level id through
 * IWealthLevel.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.player.IWealthLevel;

/**
 * 排名消息
 */

public class RankMsg extends BaseChatMsg implements IWealthLevel {

    private int rich_level;

    public int getRich_level() {
        return rich_level;
    }

    public void setRich_level(int rich_level) {
        this.rich_level = rich_level;
    }

    @Override
    public int getWealthLevelId() {
        return rich_level;
    }
}
