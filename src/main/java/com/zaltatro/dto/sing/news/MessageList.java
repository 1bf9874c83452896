/*
 * Holds one list of Message items, stored by reference and null until set.
 */
package com.zaltatro.dto.sing.news;

import java.util.List;

public class MessageList {
	private List<Message> sDynamicMes;

	public List<Message> getsDynamicMes() {
		return sDynamicMes;
	}

	public void setsDynamicMes(List<Message> sDynamicMes) {
		this.sDynamicMes = sDynamicMes;
	}
}
