/*
 * Wraps a single list of HostOpus entries under the name hostOpus.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SGetHostOpusList {
	private List<HostOpus> hostOpus;

	public List<HostOpus> getHostOpus() {
		return hostOpus;
	}

	public void setHostOpus(List<HostOpus> hostOpus) {
		this.hostOpus = hostOpus;
	}
}
