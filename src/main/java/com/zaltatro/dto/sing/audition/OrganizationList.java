/*
 * Wraps a list of Organization; the getter returns null if the list was never set.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;

public class OrganizationList {
	private List<Organization> organizationList;

	public List<Organization> getOrganizationList() {
		return organizationList;
	}
}
