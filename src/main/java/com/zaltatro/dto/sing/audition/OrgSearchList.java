/*
 * Holds a hot list and a full list of organization search items, and converts the whole object to
 * and from JSON with Gson.
 */
package com.zaltatro.dto.sing.audition;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * 主会场查询组织列表
 *
 */
public class OrgSearchList {

	private List<OrgSearchItem> hotList;// 热门列表
	private List<OrgSearchItem> allList;// 全部组织列表

	public List<OrgSearchItem> getHotList() {
		return hotList;
	}

	public void setHotList(List<OrgSearchItem> hotList) {
		this.hotList = hotList;
	}

	public List<OrgSearchItem> getAllList() {
		return allList;
	}

	public void setAllList(List<OrgSearchItem> allList) {
		this.allList = allList;
	}
	
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public static OrgSearchList parseJson(String json){
		// Null or empty input yields a fresh instance whose two lists are null, instead of handing
		// the empty text to Gson.
		if(TextUtils.isEmpty(json)){
			return new OrgSearchList();
		}
		Gson gson = new Gson();
		return gson.fromJson(json, OrgSearchList.class);
	}
	
}
