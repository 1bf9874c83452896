/*
 * Wraps a list of GroupInfo; the getter returns null if the list was never set.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;

public class GroupList {
	private List<GroupInfo> groupList;

	public List<GroupInfo> getGroupList() {
		return groupList;
	}
}
