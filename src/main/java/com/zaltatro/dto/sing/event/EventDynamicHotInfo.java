/*
 * Holds an event's hot-dynamic results: live-room and work counts, EventInfo detail lists and int
 * ID arrays, with plain getters and setters and no other logic. Setters store the given list or
 * array reference as is, so changing an array after setting it also changes what the getter
 * returns.
 */
package com.zaltatro.dto.sing.event;

import java.util.List;

public class EventDynamicHotInfo {
	private int liveRoomCount; //直播房间数
	private int opusCount;     //事件包含的作品总数
	private List<EventInfo> eventOpusInfo; //直接棒该事件的作品详情列表
	private List<EventInfo> liveRoomInfos; //正在直播该事件的，该期共享，
	private int[] opusIds; //直接棒该事件的作品ID列表，用于与客户端维护的状态列表做对比

	private int[] reqOpusIds; //请求的直接棒该事件的作品列表（直播的不从DB重取）
	private int[] liveRoomIds; //直播的房间列表
	private int[] reqLiveRoomIds; //请求的直播房间列表（直播的不从DB重取）

	public int getOpusCount() {
		return opusCount;
	}

	/**
	 * opusCount is kept apart from eventOpusInfo and opusIds, and setting one never updates the
	 * others, so the count can differ from the list size or array length.
	 */
	public void setOpusCount(int opusCount) {
		this.opusCount = opusCount;
	}

	public int getLiveRoomCount() {
		return liveRoomCount;
	}

	public void setLiveRoomCount(int liveRoomCount) {
		this.liveRoomCount = liveRoomCount;
	}

	public List<EventInfo> getEventOpusInfo() {
		return eventOpusInfo;
	}

	public void setEventOpusInfo(List<EventInfo> eventOpusInfo) {
		this.eventOpusInfo = eventOpusInfo;
	}

	public List<EventInfo> getLiveRoomInfos() {
		return liveRoomInfos;
	}

	public void setLiveRoomInfos(List<EventInfo> liveRoomInfos) {
		this.liveRoomInfos = liveRoomInfos;
	}

	public int[] getOpusIds() {
		return opusIds;
	}

	public void setOpusIds(int[] opusIds) {
		this.opusIds = opusIds;
	}

	public int[] getReqOpusIds() {
		return reqOpusIds;
	}

	public void setReqOpusIds(int[] reqOpusIds) {
		this.reqOpusIds = reqOpusIds;
	}

	public int[] getLiveRoomIds() {
		return liveRoomIds;
	}

	public void setLiveRoomIds(int[] liveRoomIds) {
		this.liveRoomIds = liveRoomIds;
	}

	public int[] getReqLiveRoomIds() {
		return reqLiveRoomIds;
	}

	public void setReqLiveRoomIds(int[] reqLiveRoomIds) {
		this.reqLiveRoomIds = reqLiveRoomIds;
	}

}
