/*
 * Read-only pair of an int isShow flag and a TangLeadOpusEntity list.
 */
package com.zaltatro.dto.sing.nearby;

import java.util.List;

public class GetTangLeadOpusInfo {
	private int isShow;
	private List<TangLeadOpusEntity> opusInfoList;

	public int getIsShow() {
		return isShow;
	}

	public List<TangLeadOpusEntity> getOpusInfoList() {
		return opusInfoList;
	}
}
