// Stand-in for the host app's com.zaltatro.common.userinfo.relation.RelationProtocol (the host app is not part of this project).
package com.zaltatro.common.userinfo.relation;

public class RelationProtocol {
	public static com.zaltatro.common.userinfo.relation.RelationProtocol.RelationResult modifyRelation(java.lang.String text, int value, int value2, int value3, java.lang.String text2, int value4) {
		return null;
	}

	public static class RelationResult {
		public int status;
		public int errorCode;
	}
}
