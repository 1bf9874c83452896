/*
 * Pairs a PlayerBase with a long count; the count's accessors put a lowercase k after get and set,
 * as in getkNum.
 */
package com.zaltatro.dto.sing.withdraw;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class WithdrawFans {

    private PlayerBase playerBase; //粉丝信息

    private long kNum; //粉丝花掉的K币数

    public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public long getkNum() {
        return kNum;
    }

    public void setkNum(long kNum) {
        this.kNum = kNum;
    }
}
