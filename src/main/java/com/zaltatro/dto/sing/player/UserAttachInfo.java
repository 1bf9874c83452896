/*
 * Gathers extra profile data for a user: album and achievement counts, scores, medals and judge
 * grade, coordinates, share count, honour and level lists, and family details. All accessors are
 * plain stores or returns, except hasLongitude and hasLatitude, which derive flags from the
 * coordinates. The honour list starts as an empty list, while levelInfoList and familyAuthInfo
 * start null. Callers therefore need a null check only on those two.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.dto.sing.scommon.FamilyAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class UserAttachInfo {
	//作品相册
	private int albumNum;
	//成就
	private int achievementNum;
	private int competitionMedal;
	//KTV评分
	private int pkScore;
	private int judgeScore;
	//经度
	private float longitude;
	//纬度
	private float latitude;
	private int showDist;
	/**
	 * Text that goes with the int competitionMedal value.
	 */
	private String compMedalDescr;
	//评委等级
	private int judgeGrade;
	//评委勋章
	private int judgeMedal;
	//评委勋章剩余天数
	private String judgeMedalDay;
	//首富勋章等级
	private int richMedal;
	//KTV分享量
	private int forwardNum;
	//荣誉勋章
	private int honorMedal;
	//荣誉认证列表
	private List<PlayerAuthInfo> honorAuthInfolist = new ArrayList<PlayerAuthInfo>();
	/** 成长等级：唱歌等级（类型 1）与贡献等级（类型 2） */
	private List<com.zaltatro.dto.sing.scommon.PlayerRichLevelInfo> levelInfoList;
	//全民家族成员信息
	private FamilyAuthInfo familyAuthInfo;
	
	
	public int getShowDist() {
		return showDist;
	}

	public void setShowDist(int showDist) {
		this.showDist = showDist;
	}
	
	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public int getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}

	
	public int getAchievementNum() {
		return achievementNum;
	}

	public void setAchievementNum(int achievementNum) {
		this.achievementNum = achievementNum;
	}
	public int getCompetitionMedal() {
		return competitionMedal;
	}

	public void setCompetitionMedal(int competitionMedal) {
		this.competitionMedal = competitionMedal;
	}
	//判断是否有经纬度
	public boolean hasLongitude(){
		// A coordinate of exactly 0 counts as missing. For example, latitude 0.0f gives false and
		// 39.9f gives true.
		return longitude == 0 ? false : true;
	}
		
	public boolean hasLatitude(){
		return latitude == 0 ? false : true; 
	}
	
	public String getCompMedalDescr() {
		return compMedalDescr;
	}

	public void setCompMedalDescr(String compMedalDescr) {
		this.compMedalDescr = compMedalDescr;
	}

	// 评委等级
	public int getJudgeGrade() {
		return judgeGrade;
	}

	public void setJudgeGrade(int judgeGrade) {
		this.judgeGrade = judgeGrade;
	}

	// 评委勋章
	public int getJudgeMedal() {
		return judgeMedal;
	}

	public void setJudgeMedal(int judgeMedal) {
		this.judgeMedal = judgeMedal;
	}

	/**
	 * Kept as a String even though it holds a remaining day count, so callers must parse it if
	 * they need a number.
	 */
	public String getJudgeMedalDay() {
		return judgeMedalDay;
	}

	public void setJudgeMedalDay(String judgeMedalDay) {
		this.judgeMedalDay = judgeMedalDay;
	}

	public int getRichMedal() {
		return richMedal;
	}

	public void setRichMedal(int richMedal) {
		this.richMedal = richMedal;
	}

	public int getPkScore() {
		return pkScore;
	}

	public int getJudgeScore() {
		return judgeScore;
	}

	public void setPkScore(int pkScore) {
		this.pkScore = pkScore;
	}

	public void setJudgeScore(int judgeScore) {
		this.judgeScore = judgeScore;
	}

	 
	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public int getHonorMedal() {
		return honorMedal;
	}

	public void setHonorMedal(int honorMedal) {
		this.honorMedal = honorMedal;
	}

	/**
	 * Null until set, unlike honorAuthInfolist; the getter returns the stored list.
	 */
	public List<com.zaltatro.dto.sing.scommon.PlayerRichLevelInfo> getLevelInfoList() {
		return levelInfoList;
	}

	public void setLevelInfoList(List<com.zaltatro.dto.sing.scommon.PlayerRichLevelInfo> levelInfoList) {
		this.levelInfoList = levelInfoList;
	}

	/**
	 * Starts as an empty ArrayList, but setHonorAuthInfolist can replace it with null. The getter
	 * returns the live list, so changes made by callers alter this object.
	 */
	public List<PlayerAuthInfo> getHonorAuthInfolist() {
		return honorAuthInfolist;
	}

	public void setHonorAuthInfolist(List<PlayerAuthInfo> honorAuthInfolist) {
		this.honorAuthInfolist = honorAuthInfolist;
	}

	/**
	 * Null until setFamilyAuthInfo is called.
	 */
	public FamilyAuthInfo getFamilyAuthInfo() {
		return familyAuthInfo;
	}

	public void setFamilyAuthInfo(FamilyAuthInfo familyAuthInfo) {
		this.familyAuthInfo = familyAuthInfo;
	}
	
}
