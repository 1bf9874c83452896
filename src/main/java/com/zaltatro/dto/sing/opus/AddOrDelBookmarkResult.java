/*
 * Read-only holder of a single int result code; nothing sets it here.
 */
package com.zaltatro.dto.sing.opus;

public class AddOrDelBookmarkResult {
	private int result;

	public int getResult() {
		return result;
	}
}
