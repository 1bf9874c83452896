/*
 * Holds a player's achievement summary: a count, a head image string, three RankInfo tallies, a
 * list of PlayerAuthInfo entries and an optional FamilyAuthInfo. Callers fill it through the
 * setters and read it back through the getters. No method derives one field from another.
 */
package com.zaltatro.dto.sing.achievement;


import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class AchievementInfo
{

	private int count;
	private String headimg;
    /**
     * The rank tallies start as empty RankInfo objects with every counter at zero, so their
     * getters return non-null until a setter passes null.
     */
    private RankInfo richRankInfo = new RankInfo();
    private RankInfo honorRankInfo = new RankInfo();
    //比赛荣誉墙
    private RankInfo competitionRankInfo = new RankInfo();
    //荣誉列表
    private List <PlayerAuthInfo>honorAuthInfolist= new ArrayList<PlayerAuthInfo>();
    /**
     * Unlike the other reference fields, this one starts null, so readers must check it before
     * use.
     */
    private FamilyAuthInfo familyAuthInfo;


    public RankInfo getRichRankInfo() {
        return richRankInfo;
    }

    public void setRichRankInfo(RankInfo richRankInfo) {
        this.richRankInfo = richRankInfo;
    }

    public RankInfo getHonorRankInfo() {
        return honorRankInfo;
    }

    public void setHonorRankInfo(RankInfo honorRankInfo) {
        this.honorRankInfo = honorRankInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

	public RankInfo getCompetitionRankInfo() {
		return competitionRankInfo;
	}

	public void setCompetitionRankInfo(RankInfo competitionRankInfo) {
		this.competitionRankInfo = competitionRankInfo;
	}
	/**
	 * Returns the live list rather than a copy, so adding to it changes this object.
	 */
	public List<PlayerAuthInfo> getHonorAuthInfolist() {
		return honorAuthInfolist;
	}

	/**
	 * Stores the given reference as is; passing null replaces the default empty list.
	 */
	public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
		this.honorAuthInfolist = honorAuthInfolist;
	}

    public FamilyAuthInfo getFamilyAuthInfo() {
        return familyAuthInfo;
    }

    public void setFamilyAuthInfo(FamilyAuthInfo familyAuthInfo) {
        this.familyAuthInfo = familyAuthInfo;
    }


    /**
     * Holds four place counters and one flag-like int, all zero by default; nothing here keeps
     * them consistent with each other.
     */
    public  static class RankInfo 
	{
	  private int firstNum;
	  private int secondNum;
	  private int thirdNum;
	  private int fourthNum;

      /**
       * Stored as an int rather than a boolean, and this class attaches no meaning to particular
       * values.
       */
      private int isHasAchievement;

	  
	public int getFirstNum() {
		return firstNum;
	}
	public void setFirstNum(int firstNum) {
		this.firstNum = firstNum;
	}
	public int getSecondNum() {
		return secondNum;
	}
	public void setSecondNum(int secondNum) {
		this.secondNum = secondNum;
	}
	public int getThirdNum() {
		return thirdNum;
	}
	public void setThirdNum(int thirdNum) {
		this.thirdNum = thirdNum;
	}

    public int getIsHasAchievement() {
        return isHasAchievement;
    }

    public void setIsHasAchievement(int isHasAchievement) {
        this.isHasAchievement = isHasAchievement;
    }

    public int getFourthNum() {
        return fourthNum;
    }

    public void setFourthNum(int fourthNum) {
        this.fourthNum = fourthNum;
    }
}

}
