/*
 * Wraps the list of ReferralOpus entries under the name baseInfo.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SReferralOpus {
	private List<ReferralOpus> baseInfo;

	public List<ReferralOpus> getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(List<ReferralOpus> baseInfo) {
		this.baseInfo = baseInfo;
	}
}
