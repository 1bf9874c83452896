/*
 * Holds a child id, a father id and a title string, all exposed only through getters.
 */
package com.zaltatro.dto.sing.audition;

public class SchoolCompetitionBaseEntity {
	private int childId;
	private int fatherId;
	private String schoolCompetitonTitle;

	public int getChildId() {
		return childId;
	}

	public int getFatherId() {
		return fatherId;
	}

	public String getSchoolCompetitonTitle() {
		return schoolCompetitonTitle;
	}
}
