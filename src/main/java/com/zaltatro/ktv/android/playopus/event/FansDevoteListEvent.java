/*
 * Event carrying a list of FansDevote entries; the constructor stores the given reference in the
 * public field without copying it.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.ktv.android.common.event.BaseEvent;

import java.util.List;

public class FansDevoteListEvent extends BaseEvent {
	
	public List<FansDevote> devoteList;
	
	public FansDevoteListEvent(List<FansDevote> devoteList) {
		this.devoteList = devoteList;
	}

}
