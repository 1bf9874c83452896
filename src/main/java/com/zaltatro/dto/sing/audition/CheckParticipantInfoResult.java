/*
 * Reports canMatch and needRegister as int codes, together with an organization id and name.
 */
package com.zaltatro.dto.sing.audition;

public class CheckParticipantInfoResult {
	private int canMatch;
	private int needRegister;
	private int organizationId;
	private String organizationName;

	public int getCanMatch() {
		return canMatch;
	}

	public int getNeedRegister() {
		return needRegister;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}
}
