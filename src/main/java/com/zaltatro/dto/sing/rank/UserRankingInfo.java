/*
 * Describes one user's row in a ranking: identity, rank and rank change, wealth total, level and
 * type codes, and a list of PlayerAuthInfo badges. WealthRankingData, WealthRankingInfo and
 * WealthStageRankingData all hold these rows.
 */
package com.zaltatro.dto.sing.rank;

import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;

import java.util.ArrayList;
import java.util.List;

/**排行榜用户信息
 */
public class UserRankingInfo {
    /**
     * These seven fields have no access modifier, so classes in this package can read and write
     * them directly, not only through the accessors.
     */
    int gender;//性别
    String headimg;//头像
    String nickname;//昵称
    int playerId;//用户ID
    int rank;//排名
    int rankChange;//排名变化
    long totalKB;//财富值
    
    /** 勋章列表 */
	private List<PlayerAuthInfo> honorAuthInfolist = new ArrayList<PlayerAuthInfo>();
    
    
    public int getGender() {
        return gender;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    public int getRankChange() {
        return rankChange;
    }

    public long getTotalKB() {
        return totalKB;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankChange(int rankChange) {
        this.rankChange = rankChange;
    }

    public void setTotalKB(long totalKB) {
        this.totalKB = totalKB;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

	/**
	 * vipType through starLevel are read only by getters here; each stays 0 unless code outside
	 * these methods writes the field.
	 */
	private int vipType;
	private int yearType;
	private int musicpackType;
	private int richLevel;
	private int starLevel;

	public int getVipType() {
		return vipType;
	}

	public int getYearType() {
		return yearType;
	}

	public int getMusicpackType() {
		return musicpackType;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getStarLevel() {
		return starLevel;
	}

	/**
	 * Returns an empty ArrayList until replaced, since the field starts that way;
	 * setHonorAuthInfolist can still store null in it.
	 */
	public List<PlayerAuthInfo> getHonorAuthInfolist() {
		return honorAuthInfolist;
	}

	public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
		this.honorAuthInfolist = honorAuthInfolist;
	}

   
}
