/*
 * Holds day, week and month wealth rankings as three lists of UserRankingInfo; getInfosBy picks
 * one by index.
 */
package com.zaltatro.dto.sing.rank;

import java.util.ArrayList;

public class WealthRankingData
{
    ArrayList<UserRankingInfo> dayWealth;
    ArrayList<UserRankingInfo> monthWealth;
    ArrayList<UserRankingInfo> weekWealth;
    
    
    public ArrayList<UserRankingInfo> getDayWealth()
    {
        return dayWealth;
    }
    public ArrayList<UserRankingInfo> getMonthWealth()
    {
        return monthWealth;
    }
    public ArrayList<UserRankingInfo> getWeekWealth()
    {
        return weekWealth;
    }
    public void setDayWealth(ArrayList<UserRankingInfo> dayWealth)
    {
        this.dayWealth = dayWealth;
    }
    public void setMonthWealth(ArrayList<UserRankingInfo> monthWealth)
    {
        this.monthWealth = monthWealth;
    }
    public void setWeekWealth(ArrayList<UserRankingInfo> weekWealth)
    {
        this.weekWealth = weekWealth;
    }
    
    /** 0：day排行榜；1：week排行榜；其他：monthWealth */
    public ArrayList<UserRankingInfo> getInfosBy(int position)
    {
    	// Any index other than 0 or 1 lands on monthWealth, so 2, -1 and 7 all return the month
    	// list; the chosen list is null if its setter was never called.
    	return (position == 0) ? dayWealth: (position == 1) ? weekWealth: monthWealth;
    }
    
    
}
