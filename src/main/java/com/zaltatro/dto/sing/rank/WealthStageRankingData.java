/*
 * Holds a list of players' wealth rows together with one separate row, myWealth. Both fields are
 * package-private, so classes in this package may also set them directly.
 */
package com.zaltatro.dto.sing.rank;

import java.util.ArrayList;

/**阶段财富排行榜
 */
public class WealthStageRankingData
{
    /** 玩家财富排行榜列表 */
    ArrayList<UserRankingInfo> playerWealthList;
    /** 用户排行信息 */
    UserRankingInfo myWealth;
    
    public void setPlayerWealthList(ArrayList<UserRankingInfo> playerWealthList)
    {
        this.playerWealthList = playerWealthList;
    }
    public void setMyWealth(UserRankingInfo myWealth)
    {
        this.myWealth = myWealth;
    }
    public ArrayList<UserRankingInfo> getPlayerWealthList()
    {
        return playerWealthList;
    }
    public UserRankingInfo getMyWealth()
    {
        return myWealth;
    }

    
}
