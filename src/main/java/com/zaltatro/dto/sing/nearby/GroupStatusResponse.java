/*
 * Read-only wrapper around one int status; it has no setter or constructor.
 */
package com.zaltatro.dto.sing.nearby;

public class GroupStatusResponse {
	private int status;

	public int getStatus() {
		return status;
	}
}
