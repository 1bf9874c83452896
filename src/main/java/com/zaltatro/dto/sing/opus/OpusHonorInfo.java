/*
 * Pairs an int cache time with an int rank, both read-only through getters.
 */
package com.zaltatro.dto.sing.opus;

public class OpusHonorInfo {
	private int cacheTime;
	private int rank;

	public int getCacheTime() {
		return cacheTime;
	}

	public int getRank() {
		return rank;
	}
}
