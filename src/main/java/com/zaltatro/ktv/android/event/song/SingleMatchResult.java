/*
 * Carries one int match result, 0 when built without arguments.
 */
package com.zaltatro.ktv.android.event.song;

public class SingleMatchResult {
	public int matchResult;

	public SingleMatchResult() {
	}

	public SingleMatchResult(int matchResult) {
		this.matchResult = matchResult;
	}
}
