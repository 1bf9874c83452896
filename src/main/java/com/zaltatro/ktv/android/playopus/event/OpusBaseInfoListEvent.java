/*
 * Event constructed with a list of OpusBaseInfo entries, which it keeps by reference in a private
 * field.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.android.common.event.BaseEvent;

import java.util.List;

/**
 * 作品简略信息列表事件
 * 
 * 
 */
public class OpusBaseInfoListEvent extends BaseEvent {

	private List<OpusBaseInfo> opusBaseInfoList;

	public OpusBaseInfoListEvent(List<OpusBaseInfo> opusBaseInfoList) {
		this.opusBaseInfoList = opusBaseInfoList;
	}
}
