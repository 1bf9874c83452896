package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.rank.LBSOpus;
import java.util.List;

/**
 * The feed card that shows a row of nearby opuses.
 */
public class DynamicPeopleListEventInfo extends EventInfo {
	private List<LBSOpus> opusInfo;

	public void setOpusInfo(List<LBSOpus> opusInfo) {
		this.opusInfo = opusInfo;
	}
}
