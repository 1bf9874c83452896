/*
 * Pairs an accompany id with a content text and an address, all exposed only through getters.
 */
package com.zaltatro.dto.sing.ads;

public class AdsAccompanyDownload {
	private int accompanyId;
	private String content;
	private String url;

	public int getAccompanyId() {
		return accompanyId;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
