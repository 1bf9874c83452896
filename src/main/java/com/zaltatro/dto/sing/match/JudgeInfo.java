/*
 * Holds a judge's profile and progress figures (name, images, experience, counts, growth values,
 * level data and medal fields) and implements Android's Parcelable so instances can be passed
 * between components. writeToParcel and the Parcel constructor work as a pair. The constructor
 * must read the same fields, in the same order, with matching read methods, because a Parcel
 * stores values by position rather than by name. CREATOR lets the platform rebuild an instance
 * through that constructor. Getters and setters store and return values unchanged.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.song.newsongs.JudgeLevel;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevelKeyNote;

import java.util.List;

public class JudgeInfo implements Parcelable {

	private String nickname;
	private String headimg;
	private String icon;
	private int experience;
	private int totalNum;
	/**
	 * The win rate is kept as text, so any formatting comes from whoever fills it. It is parceled
	 * as a String.
	 */
	private String winRate;
	private int growth; // 总成长值
	private int growthOfLastQuery;// 上次查询时的成长值
	private int seniorRemainDayNum; // 高级到期剩余天数
	private int growthWhenBecomeLifelong;// 成为终身裁判时的成长值
	private int nextJudgeLevelId;// 下一个裁判等级Id
	private String nextJudgeLevelName;// 下一个裁判等级名称
	/**
	 * List elements are parceled through JudgeLevelKeyNote.CREATOR, so that type must keep a
	 * matching CREATOR for this class to round-trip.
	 */
	private List<JudgeLevelKeyNote> keyNodeList;
	private int voteWeight;// 投票权重
	private int judgeLevelIdOfLastQuery;// 上次查询时的等级ID
	private int judgeGrade;//裁判在這段時間內的評定等級
	private int monthExp;//當月經驗
	private int judgeMedal;//裁判勳章
	private String judgeMedalDay;//裁判勳章佩戴時效
	/**
	 * Nested level object written with writeParcelable, so JudgeLevel must itself be Parcelable.
	 */
	private JudgeLevel judgeLevel;

	public int getJudgeGrade() {
		return judgeGrade;
	}

	public void setJudgeGrade(int judgeGrade) {
		this.judgeGrade = judgeGrade;
	}

	public int getMonthExp() {
		return monthExp;
	}

	public void setMonthExp(int monthExp) {
		this.monthExp = monthExp;
	}

	public int getJudgeMedal() {
		return judgeMedal;
	}

	public void setJudgeMedal(int judgeMedal) {
		this.judgeMedal = judgeMedal;
	}

	public String getJudgeMedalDay() {
		return judgeMedalDay;
	}

	public void setJudgeMedalDay(String judgeMedalDay) {
		this.judgeMedalDay = judgeMedalDay;
	}

	public JudgeLevel getJudgeLevel() {
		return judgeLevel;
	}

	public void setJudgeLevel(JudgeLevel judgeLevel) {
		this.judgeLevel = judgeLevel;
	}

	/**
	 * No-arg constructor for building an instance directly and filling it through setters. Fields
	 * start at 0 or null.
	 */
	public JudgeInfo() {
		super();
	}

	/**
	 * Reads fields in the order writeToParcel writes them, which differs from the declaration
	 * order: icon comes after winRate, and the medal fields come before growth. A new field needs
	 * a read here and a write there at the same position. Otherwise every later value is read from
	 * the wrong slot.
	 */
	protected JudgeInfo(Parcel in) {
		nickname = in.readString();
		headimg = in.readString();
		experience = in.readInt();
		totalNum = in.readInt();
		winRate = in.readString();
		icon = in.readString();
		judgeGrade = in.readInt();
		monthExp = in.readInt();
		judgeMedal = in.readInt();
		judgeMedalDay = in.readString();
		growth = in.readInt();
		growthOfLastQuery = in.readInt();
		seniorRemainDayNum = in.readInt();
		growthWhenBecomeLifelong = in.readInt();
		nextJudgeLevelId = in.readInt();
		nextJudgeLevelName = in.readString();
		// Passes JudgeLevel's own class loader so the platform can find that class when recreating
		// the nested object. A null written by writeParcelable comes back as null.
		judgeLevel = in.readParcelable(JudgeLevel.class.getClassLoader());
		// Builds a new list of key notes using the element CREATOR. This read pairs with
		// writeTypedList in writeToParcel.
		keyNodeList = in.createTypedArrayList(JudgeLevelKeyNote.CREATOR);
		voteWeight = in.readInt();
		judgeLevelIdOfLastQuery = in.readInt();
	}

	/**
	 * The platform looks up this factory by the field name CREATOR. createFromParcel delegates to
	 * the Parcel constructor, and newArray allocates an array of the requested size whose slots
	 * start null.
	 */
	public static final Creator<JudgeInfo> CREATOR = new Creator<JudgeInfo>() {

		@Override
		public JudgeInfo[] newArray(int size) {
			return new JudgeInfo[size];
		}

		@Override
		public JudgeInfo createFromParcel(Parcel source) {
			return new JudgeInfo(source);
		}
	};

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getWinRate() {
		return winRate;
	}

	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getGrowth() {
		return growth;
	}

	public void setGrowth(int growth) {
		this.growth = growth;
	}

	public int getGrowthOfLastQuery() {
		return growthOfLastQuery;
	}

	public void setGrowthOfLastQuery(int growthOfLastQuery) {
		this.growthOfLastQuery = growthOfLastQuery;
	}

	public int getSeniorRemainDayNum() {
		return seniorRemainDayNum;
	}

	public void setSeniorRemainDayNum(int seniorRemainDayNum) {
		this.seniorRemainDayNum = seniorRemainDayNum;
	}

	public int getGrowthWhenBecomeLifelong() {
		return growthWhenBecomeLifelong;
	}

	public void setGrowthWhenBecomeLifelong(int growthWhenBecomeLifelong) {
		this.growthWhenBecomeLifelong = growthWhenBecomeLifelong;
	}

	public int getNextJudgeLevelId() {
		return nextJudgeLevelId;
	}

	public void setNextJudgeLevelId(int nextJudgeLevelId) {
		this.nextJudgeLevelId = nextJudgeLevelId;
	}

	public String getNextJudgeLevelName() {
		return nextJudgeLevelName;
	}

	public void setNextJudgeLevelName(String nextJudgeLevelName) {
		this.nextJudgeLevelName = nextJudgeLevelName;
	}

	public List<JudgeLevelKeyNote> getKeyNodeList() {
		return keyNodeList;
	}

	public void setKeyNodeList(List<JudgeLevelKeyNote> keyNodeList) {
		this.keyNodeList = keyNodeList;
	}

	public int getVoteWeight() {
		return voteWeight;
	}

	public void setVoteWeight(int voteWeight) {
		this.voteWeight = voteWeight;
	}

	public int getJudgeLevelIdOfLastQuery() {
		return judgeLevelIdOfLastQuery;
	}

	public void setJudgeLevelIdOfLastQuery(int judgeLevelIdOfLastQuery) {
		this.judgeLevelIdOfLastQuery = judgeLevelIdOfLastQuery;
	}

	/**
	 * Returns 0 because none of the written fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the fixed order the Parcel constructor reads them. flags is passed on only
	 * to the nested JudgeLevel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickname);
		dest.writeString(headimg);
		dest.writeInt(experience);
		dest.writeInt(totalNum);
		dest.writeString(winRate);
		dest.writeString(icon);
		dest.writeInt(judgeGrade);
		dest.writeInt(monthExp);
		dest.writeInt(judgeMedal);
		dest.writeString(judgeMedalDay);
		dest.writeInt(growth);
		dest.writeInt(growthOfLastQuery);
		dest.writeInt(seniorRemainDayNum);
		dest.writeInt(growthWhenBecomeLifelong);
		dest.writeInt(nextJudgeLevelId);
		dest.writeString(nextJudgeLevelName);
		// Writes the class name and then the contents of judgeLevel, which readParcelable needs in
		// order to recreate it.
		dest.writeParcelable(judgeLevel, flags);
		dest.writeTypedList(keyNodeList);
		dest.writeInt(voteWeight);
		dest.writeInt(judgeLevelIdOfLastQuery);
	}

}
