/*
 * Holds a hash and a local_display string that callers can only set; the class has no getters.
 */
package com.zaltatro.dto.sing.opus;

public class SGetAblum {
	private String hash;
	private String local_display;

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setLocal_display(String local_display) {
		this.local_display = local_display;
	}
}
