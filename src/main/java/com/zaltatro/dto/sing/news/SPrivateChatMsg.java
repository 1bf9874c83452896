/*
 * Carries one comparisonvalue, the same kind of long that ChatMsg compares in equals; it stays 0
 * until set.
 */
package com.zaltatro.dto.sing.news;

public class SPrivateChatMsg {
	
	private long comparisonvalue;

	public long getComparisonvalue() {
		return comparisonvalue;
	}

	public void setComparisonvalue(long comparisonvalue) {
		this.comparisonvalue = comparisonvalue;
	}

}
