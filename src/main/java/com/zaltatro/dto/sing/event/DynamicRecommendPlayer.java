/*
 * Pairs a recommended PlayerBase with an OpusBaseInfo, an int source code with a sourceContent
 * string, and an int status. Either object reference is null when it was never set.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class DynamicRecommendPlayer {
	private OpusBaseInfo opusBaseInfo;
	private PlayerBase player;
	private int source;
	private String sourceContent;
	private int status;

	public OpusBaseInfo getOpusBaseInfo() {
		return opusBaseInfo;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public int getSource() {
		return source;
	}

	public String getSourceContent() {
		return sourceContent;
	}

	public int getStatus() {
		return status;
	}
}
