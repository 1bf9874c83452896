/*
 * A mutable pair of a string data value and an int status, each with a getter and a setter and no
 * checks on what is stored.
 */
package com.zaltatro.dto.sing.opus;

public class ShortLinkData {
	private String data;
	private int status;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
