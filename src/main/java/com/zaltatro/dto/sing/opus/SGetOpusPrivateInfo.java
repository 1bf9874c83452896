/*
 * Pairs an int isFavorite with a boolean praise, both read-only.
 */
package com.zaltatro.dto.sing.opus;

public class SGetOpusPrivateInfo {
	private int isFavorite;
	private boolean praise;

	public int getIsFavorite() {
		return isFavorite;
	}

	public boolean isPraise() {
		return praise;
	}
}
