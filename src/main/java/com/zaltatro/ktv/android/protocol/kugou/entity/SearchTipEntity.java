package com.zaltatro.ktv.android.protocol.kugou.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One keyword suggestion of the search service (its "HintInfo" text).
 */
public class SearchTipEntity {
	@SerializedName("HintInfo")
	private String hintInfo;

	public String getHintInfo() {
		return hintInfo;
	}

	public void setHintInfo(String hintInfo) {
		this.hintInfo = hintInfo;
	}
}
