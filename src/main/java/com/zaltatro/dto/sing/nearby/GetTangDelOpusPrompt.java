/*
 * Read-only holder of a single int status code; nothing here sets it.
 */
package com.zaltatro.dto.sing.nearby;

public class GetTangDelOpusPrompt {
	private int status;

	public int getStatus() {
		return status;
	}
}
