/*
 * Carries an event's dynamic data around one address: EventInfo lists for works on the event,
 * works shared at the address and nearby recommendations, plus PlayerBase entries, an address text
 * and addrPlayerNum, all through plain getters and setters.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class EventDynamicInfo {
	private List<EventInfo> eventOpusInfo; //直接棒该事件的作品详情列表
	private List<EventInfo>	addrOpusInfo;//该地址共享但没有棒该事件的作品
	private List<EventInfo> recommendOpusInfo;//该地址周边正在直播的共享人及该期共享的基本信息
	private List<PlayerBase> addrPlayerBaseList;
	private String addrContent; //地址描述
	private int addrPlayerNum;
	
	
	public List<EventInfo> getEventOpusInfo() {
		return eventOpusInfo;
	}
	public void setEventOpusInfo(List<EventInfo> eventOpusInfo) {
		this.eventOpusInfo = eventOpusInfo;
	}
	public List<EventInfo> getAddrOpusInfo() {
		return addrOpusInfo;
	}
	public void setAddrOpusInfo(List<EventInfo> addrOpusInfo) {
		this.addrOpusInfo = addrOpusInfo;
	}
	public List<EventInfo> getRecommendOpusInfo() {
		return recommendOpusInfo;
	}
	public void setRecommendOpusInfo(List<EventInfo> recommendOpusInfo) {
		this.recommendOpusInfo = recommendOpusInfo;
	}
	public List<PlayerBase> getAddrPlayerBaseList() {
		return addrPlayerBaseList;
	}
	public void setAddrPlayerBaseList(List<PlayerBase> addrPlayerBaseList) {
		this.addrPlayerBaseList = addrPlayerBaseList;
	}
	public String getAddrContent() {
		return addrContent;
	}
	public void setAddrContent(String addrContent) {
		this.addrContent = addrContent;
	}
	public int getAddrPlayerNum() {
		return addrPlayerNum;
	}
	/**
	 * addrPlayerNum is an independent int, and no code here keeps it equal to the size of
	 * addrPlayerBaseList, so callers set both.
	 */
	public void setAddrPlayerNum(int addrPlayerNum) {
		this.addrPlayerNum = addrPlayerNum;
	}
	
}
