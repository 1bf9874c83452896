/*
 * Wraps one int isDel value, read through its getter only.
 */
package com.zaltatro.dto.sing.opus;

public class SDelOpusComment {
	private int isDel;

	public int getIsDel() {
		return isDel;
	}
}
