/*
 * Same shape as SGetHostOpusList: one list of HostOpus entries.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SGetNewOpusList {
	private List<HostOpus> hostOpus;

	public List<HostOpus> getHostOpus() {
		return hostOpus;
	}

	public void setHostOpus(List<HostOpus> hostOpus) {
		this.hostOpus = hostOpus;
	}
}
