/*
 * Carries one page of recommended works with a count and a hot-page flag, and opusCount is set
 * separately rather than derived from the list size.
 */
package com.zaltatro.dto.sing.ads;

import java.util.List;

public class ContributeRecommendOpusList {

	/** 作品列表 */
	private List<ContributeRecommendOpus> opusList;

	private int opusCount;

	/** 1：这一页是热门投稿 */
	private int isHot;

	public List<ContributeRecommendOpus> getOpusList() {
		return opusList;
	}

	public void setOpusList(List<ContributeRecommendOpus> opusList) {
		this.opusList = opusList;
	}

	public int getIsHot() {
		return isHot;
	}

	public int getOpusCount() {
		return opusCount;
	}

	public void setOpusCount(int opusCount) {
		this.opusCount = opusCount;
	}
}
