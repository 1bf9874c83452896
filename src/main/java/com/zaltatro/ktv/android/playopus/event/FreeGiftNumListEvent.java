/*
 * Event carrying one FreeGiftNumList in a public field; the constructor calls the BaseEvent
 * constructor first and then stores the list as given.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 
 * @Description: 免费花礼物数量列表事件
 *
 */
public class FreeGiftNumListEvent extends BaseEvent {

	public FreeGiftNumList freeGiftNumList;
	
	public FreeGiftNumListEvent(FreeGiftNumList freeGiftNumList) {
		super();
		this.freeGiftNumList = freeGiftNumList;
	}

}
