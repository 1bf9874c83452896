package com.zaltatro.ktv.android.match.model;

public class MatchResult extends com.zaltatro.ktv.android.common.base.KtvBaseEntity {
	/** The match the work took part in; empty when it joined none. */
	public String matchName;
	/** 1 when the match timed out. */
	public int matchType;
	/** The clue card won with the result, if any. */
	public com.zaltatro.dto.sing.match.ClueKcard clueKcard;
}
