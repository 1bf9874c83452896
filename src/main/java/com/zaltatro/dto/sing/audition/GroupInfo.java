/*
 * Pairs a group id with a group name, both exposed only through getters.
 */
package com.zaltatro.dto.sing.audition;

public class GroupInfo {
	private int groupId;
	private String groupName;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
