/*
 * Wraps a list of JudgesRelations. The list is null until setRelationList is called and is
 * returned by reference.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgesRelationsList {
	private 	List<JudgesRelations>		relationList	;		// 关注关系列表
	public List<JudgesRelations> getRelationList() {
		return relationList;
	}
	public void setRelationList(List<JudgesRelations> relationList) {
		this.relationList = relationList;
	}


}
