/*
 * Holds a list of PlayerBase records. The field is package-private, so same-package code can read
 * it without the getter.
 */
package com.zaltatro.dto.sing.friend;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SFansList {
    List<PlayerBase> player;

    public List<PlayerBase> getPlayer() {
        return player;
    }

    public void setPlayer(List<PlayerBase> player) {
        this.player = player;
    }

}
