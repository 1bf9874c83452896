/*
 * Holds three hash strings, accOriginHash, composeHash and hashKey, each read-only through a
 * getter.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class HashRs {
	private String accOriginHash;
	private String composeHash;
	private String hashKey;

	public String getAccOriginHash() {
		return accOriginHash;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public String getHashKey() {
		return hashKey;
	}
}
