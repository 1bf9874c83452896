/*
 * Groups nearby tang data for an event: a feed of NearbyDynamicEntity items, an LBSOpus list and
 * one GroupTangInfo, exposed through plain getters and setters with no checks, so any field stays
 * null until it is set.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.rank.LBSOpus;

import java.util.List;

public class EventDynamicNearbyInfo {
	private List<NearbyDynamicEntity> tangFeedList; //周围正在唱糖的用户动态信息列表，该期作品展开
	private List<LBSOpus> opusInfo; //该期作品列表
	private GroupTangInfo tangInfo; //唱糖进度及人数。
	
	public GroupTangInfo getTangInfo() {
		return tangInfo;
	}
	public void setTangInfo(GroupTangInfo tangInfo) {
		this.tangInfo = tangInfo;
	}
	public List<NearbyDynamicEntity> getTangFeedList() {
		return tangFeedList;
	}
	public void setTangFeedList(List<NearbyDynamicEntity> tangFeedList) {
		this.tangFeedList = tangFeedList;
	}
	public List<LBSOpus> getOpusInfo() {
		return opusInfo;
	}
	public void setOpusInfo(List<LBSOpus> opusInfo) {
		this.opusInfo = opusInfo;
	}
}
