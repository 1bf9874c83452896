/*
 * Carries a singer name, a count and a clue card to event subscribers.
 */
package com.zaltatro.ktv.android.upload;

import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ClueEvent extends BaseEvent{
	
	public String name;
	public int count;
	public ClueKcard clue;
	
	public ClueEvent(String name, int count, ClueKcard clue){
		this.name = name;
		this.count = count;
		this.clue = clue;
	}
}
