/*
 * Pairs a player id with an int follow-relation code. Both default to 0, and no relation constants
 * are defined here.
 */
package com.zaltatro.dto.sing.match;

public class JudgesRelations {
	private int 		playerId	;		// 用户ID
	private int 		relation	;		// 关注关系
	public int getPlayerId() {
		return playerId;
	}
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
}
