/*
 * Wraps the list of ForwardData entries for an opus; null until set.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class SGetOpusForwardList {
	private List<ForwardData> forward;

	public List<ForwardData> getForward() {
		return forward;
	}

	public void setForward(List<ForwardData> forward) {
		this.forward = forward;
	}
}
