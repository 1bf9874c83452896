/*
 * Wraps the list of MyMessage rows, stored by reference and null until set.
 */
package com.zaltatro.dto.sing.news;

import java.util.List;

public class SMyMessage {
	private List<MyMessage> myMsg;

	public List<MyMessage> getMyMsg() {
		return myMsg;
	}

	public void setMyMsg(List<MyMessage> myMsg) {
		this.myMsg = myMsg;
	}

}
