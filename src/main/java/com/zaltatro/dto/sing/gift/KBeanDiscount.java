/*
 * Pairs a content text and an address with an int type code.
 */
package com.zaltatro.dto.sing.gift;

public class KBeanDiscount {
	private String content;
	private int type;
	private String url;

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
