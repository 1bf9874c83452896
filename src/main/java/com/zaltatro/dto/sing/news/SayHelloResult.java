/*
 * Read-only holder of one int result code; no setter exists.
 */
package com.zaltatro.dto.sing.news;

public class SayHelloResult {
	private int result;

	public int getResult() {
		return result;
	}
}
