/*
 * Wraps the list of PraiseInfo records for an opus; null until set.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class SGetOpusPraise {
	private List<PraiseInfo> praiseInfo;

	public List<PraiseInfo> getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(List<PraiseInfo> praiseInfo) {
		this.praiseInfo = praiseInfo;
	}
}
