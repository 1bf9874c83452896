/*
 * Holds a birthday string and three lists, with getters that never return null: a null list
 * becomes a new empty ArrayList and a null birthday becomes an empty string.
 */
package com.zaltatro.dto.sing.song.newsongs;

import java.util.ArrayList;

public class SingerEntranceList {
	private String birthday;
	private ArrayList<SingerTypeInfo> mySingerList;
	private ArrayList<SingerTypeInfo> hotSingerList;
	private ArrayList<ClassifyDetailInfo> typeList;

	public ArrayList<SingerTypeInfo> getMySingerList() {
		// The empty list is a new object that is not stored in the field, so items added to it are
		// lost; the setter is the only way to keep a list here.
		return mySingerList == null ? new ArrayList<SingerTypeInfo>(): mySingerList ;
	}

	public void setMySingerList(ArrayList<SingerTypeInfo> mySingerList) {
		this.mySingerList = mySingerList;
	}

	public ArrayList<SingerTypeInfo> getHotSingerList() {
		return hotSingerList == null ? new ArrayList<SingerTypeInfo>(): hotSingerList ;
	}

	public void setHotSingerList(ArrayList<SingerTypeInfo> hotSingerList) {
		this.hotSingerList = hotSingerList;
	}

	public ArrayList<ClassifyDetailInfo> getTypeList() {
		return typeList == null ? new ArrayList<ClassifyDetailInfo>(): typeList ;
	}

	public void setTypeList(ArrayList<ClassifyDetailInfo> typeList) {
		this.typeList = typeList;
	}

	public String getBirthday() {
		return birthday == null ? "" : birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


}
